package com.hyphenate.chat;

/** Stand-in for the Easemob chat SDK: an image, its own thumbnail. */
public class EMImageMessageBody extends EMFileMessageBody {
    EMImageMessageBody(String path) {
        super(path, path, 0);
    }

    public String thumbnailLocalPath() {
        return thumbLocal;
    }

    public String getThumbnailUrl() {
        return thumbUrl;
    }
}
