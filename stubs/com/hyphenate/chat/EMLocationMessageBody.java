package com.hyphenate.chat;

/** Stand-in for the Easemob chat SDK: a location (never sent here). */
public class EMLocationMessageBody extends EMMessageBody {
}
