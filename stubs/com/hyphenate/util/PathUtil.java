package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

/** Stand-in for the Easemob chat SDK: per-user download folders under the app's files dir. */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }

    private File dir(String kind) {
        EMClient c = EMClient.getInstance();
        File d = new File(c.getContext().getFilesDir(), "hx/" + c.getCurrentUser() + "/" + kind);
        d.mkdirs();
        return d;
    }
}
