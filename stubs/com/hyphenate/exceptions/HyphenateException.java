package com.hyphenate.exceptions;

/** Stand-in for the Easemob chat SDK: a failed request. */
public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
