package com.hyphenate.chat;

/** Stand-in for the Easemob chat SDK: a voice recording. */
public class EMVoiceMessageBody extends EMFileMessageBody {
    EMVoiceMessageBody(String path, int length) {
        super(path, null, length);
    }

    public int getLength() {
        return length;
    }
}
