/*
 * Shows short messages as a full-screen translucent dialog with a success or failure image behind
 * the text, closing it after one second, and in debug mode also appends each message with a
 * timestamp to a log file on external storage. Every show overload ends in the five-argument show,
 * which builds the dialog through createDialog, sizes its root view to the screen, picks a
 * background by style number and posts the timed close on a Handler. The static dialog field is
 * shared by show, dismiss and the timed callback. dialogIsValid guards each dismissal, so a dialog
 * that is already closed, or whose owner activity is gone or finishing, is left alone.
 */
package com.cz.foundation.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cz.foundation.QlApplication;
import com.cz.foundation.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a full-screen dialog used as a toast. Only the most recently created dialog is held in the
 * static field; each toast's own timer closes that toast.
 */
public class QlToastUtils {
    /**
     * Newest dialog from createDialog, or null after dismiss() or after that dialog's own timer
     * fires; show reads its views through this field right after creating it.
     */
    private static Dialog dialog;

    /**
     * @param bgStyle   取四种背景样式。1：透明背景；2：浅色背景；3：黑色背景；4：黑色背景。
     * @param message   提示文字
     * @param isSuccess 是否是成功提示（是否显示成功图片，对应true:成功；false:失败；）
     */
    public static void show(Context context, int bgStyle, CharSequence message, boolean isSuccess, ToastDismissListener listener) {
        // createDialog overwrites the static field, so a later dismiss() only reaches the newest
        // dialog.
        final Dialog toast = createDialog(context);
        // The dialog is shown first; the layout is then set and its views are looked up on the
        // same dialog that createDialog just stored in the field.
        toast.show();
        dialog.setContentView(R.layout.dialog_toast);
        View toastLy = dialog.findViewById(R.id.ll_dialog_toast);
        // The root view is stretched to full screen width and height so the chosen background
        // colour covers the whole screen, not just the message.
        toastLy.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
        toastLy.getLayoutParams().height = ScreenUtils.getScreenHeight(context);
        TextView tv_message = dialog.findViewById(R.id.tv_dialog_toast);
        // Any bgStyle outside 1 to 4 keeps the layout's own background; every overload without a
        // style argument passes 2.
        switch (bgStyle) {
            case 1:
                toastLy.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.transparent));
                break;
            case 2:
                toastLy.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.transparent_bg_light));
                break;
            case 3:
                toastLy.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.transparent_bg));
                toastLy.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.black));
                break;
            case 4:
                toastLy.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.black));
                break;
        }
        // The success or fail image is set as the TextView's background, so the message text is
        // drawn on top of it.
        if (isSuccess) {
            tv_message.setBackgroundResource(R.drawable.icon_toast_success);
        } else {
            tv_message.setBackgroundResource(R.drawable.icon_toast_fail);
        }
        tv_message.setText(message);
        // 一秒后自动关闭
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each callback closes only the dialog it captured in toast, so overlapping toasts
                // each close on their own timer.
                if (dialogIsValid(toast))
                    toast.dismiss();
                // The shared field is cleared only if no newer toast has replaced it; e.g. toast A
                // at 0 ms and toast B at 500 ms: A's callback at 1000 ms closes A but leaves the
                // field pointing at B until 1500 ms.
                if (dialog == toast)
                    dialog = null;
                // The listener is called after the delay even if the dialog was closed earlier
                // through dismiss() or failed the validity check.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }, 1000);
    }

    public static void show(Context context, CharSequence message, ToastDismissListener listener) {
        show(context, 2, message, true, listener);
    }

    public static void show(Context context, CharSequence message) {
        show(context, 2, message, true, null);
    }

    public static void show(Context context, CharSequence message, boolean isSuccess, ToastDismissListener listener) {
        show(context, 2, message, isSuccess, listener);
    }

    public static void show(Context context, CharSequence message, boolean isSuccess) {
        show(context, 2, message, isSuccess, null);
    }


    private static Dialog createDialog(Context context) {
        // The new dialog is stored in the static field before it is returned, which is how show
        // and dismiss() reach it.
        dialog = new Dialog(context, R.style.translucent_dialog);//背景窗透明样式
        // The owner activity is set only for Activity contexts; with any other Context,
        // dialogIsValid returns false, so neither the timer nor dismiss() calls dismiss on that
        // dialog.
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }
        return dialog;
    }

    /**
     * Closes the newest toast ahead of its timer; the field is cleared even when the dialog did
     * not pass the validity check.
     */
    public static void dismiss() {
        if (dialogIsValid(dialog))
            dialog.dismiss();
        dialog = null;
    }

    @SuppressLint("NewApi")
    private static boolean dialogIsValid(Dialog dialog) {
        if (dialog == null)
            return false;
        if (!dialog.isShowing())
            return false;
        if (dialog.getOwnerActivity() == null)
            return false;
        if (dialog.getOwnerActivity().isFinishing())
            return false;
        if (dialog.getWindow() == null)
            return false;
        // A dialog's window is never made active (only an Activity's own window is, in
        // onPostResume), so Window.isActive() is no test here.
        return true;
    }

    public interface ToastDismissListener {
        void onDismiss();
    }

    /**
     * 显示报错Toast
     */
    public static void showError(Context context, int code, String message) {
        // The error code goes only to the log, never onto the screen.
        show(context, message);
        ZCLog.e("错误码：" + code);
    }


    public static void showError(Context context, String message, Exception e) {
        // The message is prefixed with the connect_error string resource; the exception is only
        // logged.
        show(context, context.getString(R.string.connect_error) + message);
        ZCLog.e("连接失败：" + e.toString());
    }

    public static void show(Context context, int resId) {
        show(context, 2, context.getString(resId), true, null);
    }

    /**
     * Returns without showing or writing anything when IS_DEBUG_MODE is false.
     */
    public static void debugApp(Context context, String message) {
        if (!QlApplication.IS_DEBUG_MODE) {
            return;
        }
        show(context, message);
        FileOutputStream fos = null;
        try {
            // Creates the YZlog folder under the external storage root when it is absent.
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + "YZlog" + "/");
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/" + "YZlog" + "/" + "ToastLog" + ".txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode, so each call adds one line: for message "ok", the formatted time in the
            // pattern [yyyy-MM-dd HH:mm:ss], a space, then "ok" and \r\n.
            fos = new FileOutputStream(file, true);// 以追加方式打开文件
            Date currentTime = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss] ");
            String str = formatter.format(currentTime);
            fos.write(str.getBytes());
            // getBytes() with no argument encodes using the platform default charset.
            fos.write(message.getBytes());// 写入提示内容
            fos.write("\r\n".getBytes());
            fos.flush();// 刷新缓存向文件中写入
        } catch (FileNotFoundException e) {
        } catch (Exception e) {// 捕获异常
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();// 关闭文件
                } catch (IOException e) {
                }
            }
        }
    }
}
