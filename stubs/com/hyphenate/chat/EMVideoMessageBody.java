package com.hyphenate.chat;

/** Stand-in for the Easemob chat SDK: a video with a thumbnail image. */
public class EMVideoMessageBody extends EMFileMessageBody {
    EMVideoMessageBody(String path, String thumbPath, int length) {
        super(path, thumbPath, length);
    }

    public String getLocalThumb() {
        return thumbLocal;
    }

    public String getThumbnailUrl() {
        return thumbUrl;
    }

    public int getLength() {
        return length;
    }
}
