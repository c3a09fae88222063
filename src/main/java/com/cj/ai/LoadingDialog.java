/*
 * Non-cancelable progress dialog cached per context in a weak map, so getInstance returns the same
 * dialog for a context until that context is garbage-collected.
 */
package com.cj.ai;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/** 加载中的进度框，每个界面一个 */
public class LoadingDialog extends ProgressDialog {
    private static final Map<Context, LoadingDialog> dialogs = new WeakHashMap<>();

    private LoadingDialog(Context context) {
        super(context);
        setMessage("加载中...");
        setCancelable(false);
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        LoadingDialog dialog = dialogs.get(context);
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            dialogs.put(context, dialog);
        }
        return dialog;
    }
}
