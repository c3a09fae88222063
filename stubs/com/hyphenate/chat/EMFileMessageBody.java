package com.hyphenate.chat;

import java.io.File;

/** Stand-in for the Easemob chat SDK: a file kept locally and on the in-memory server. */
public abstract class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus { DOWNLOADING, SUCCESSED, FAILED, PENDING }

    final String name;
    /**
     * remoteUrl and thumbUrl hold file paths on this device here, not server URLs as in the SDK.
     */
    String localUrl, remoteUrl, thumbLocal, thumbUrl;
    EMDownloadStatus status = EMDownloadStatus.SUCCESSED;
    final int length;

    EMFileMessageBody(String localPath, String thumbPath, int length) {
        name = localPath == null ? null : new File(localPath).getName();
        localUrl = localPath;
        thumbLocal = thumbPath;
        this.length = length;
    }

    @Override
    EMMessageBody copy() {
        EMFileMessageBody b = (EMFileMessageBody) super.copy();
        b.localUrl = b.thumbLocal = null;
        b.status = EMDownloadStatus.PENDING;
        return b;
    }

    public String displayName() {
        return name;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return status;
    }
}
