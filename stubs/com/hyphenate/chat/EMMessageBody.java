package com.hyphenate.chat;

/** Stand-in for the Easemob chat SDK: the content of a message. */
public abstract class EMMessageBody implements Cloneable {
    /** The body as the recipient gets it. */
    EMMessageBody copy() {
        try {
            return (EMMessageBody) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
