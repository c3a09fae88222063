package com.hyphenate;

/** Stand-in for the Easemob chat SDK: result callback of a request. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
