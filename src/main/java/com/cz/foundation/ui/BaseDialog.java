/*
 * Dialog base that keeps the Activity it was opened on, so toasts and string lookups go through
 * that activity rather than through the dialog's themed context.
 */
package com.cz.foundation.ui;

import android.app.Activity;
import android.app.Dialog;

import com.cz.foundation.util.QlToastUtils;

/**
 * SDK 对话框基类，_context 为打开它的 Activity。
 */
public class BaseDialog extends Dialog {

    protected Activity _context;

    public BaseDialog(Activity context, int theme) {
        super(context, theme);
        _context = context;
    }

    public void toast(String message) {
        QlToastUtils.show(_context, message);
    }

    public String getString(int resId) {
        return _context.getString(resId);
    }
}
