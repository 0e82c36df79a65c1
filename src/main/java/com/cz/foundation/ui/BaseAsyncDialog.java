/*
 * Dialog base that owns one ProgressDialog, created on the first showLoadingGroup and reused after
 * that. Dismissing the dialog dismisses the loading box first, so it cannot be left showing over
 * the activity.
 */
package com.cz.foundation.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 带网络请求的对话框基类：请求期间显示加载框，对话框关闭时加载框一并关闭。
 */
public class BaseAsyncDialog extends BaseDialog {

    private ProgressDialog loading;

    public BaseAsyncDialog(Activity context, int theme) {
        super(context, theme);
    }

    public void showLoadingGroup() {
        if (loading == null) {
            // Built on the owning activity, and not cancelable, so the back key does not close it
            // while a request runs.
            loading = new ProgressDialog(_context);
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void showLoadingGroup(String message) {
        showLoadingGroup();
        // The message is set after show; the reused box keeps the last message if plain
        // showLoadingGroup() is called later.
        loading.setMessage(message);
    }

    public void dismissLoadingGroup() {
        // Does nothing if loading was never shown.
        if (loading != null) {
            loading.dismiss();
        }
    }

    public void showToast(String message) {
        toast(message);
    }

    @Override
    public void dismiss() {
        dismissLoadingGroup();
        super.dismiss();
    }
}
