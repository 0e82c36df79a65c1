/*
 * Installs itself as the JVM's default uncaught-exception handler and remembers the handler that
 * was there before init. On a crash it writes the stack text from ZCLog.getStackInfo to a new file
 * under the FilePathConfig error directory on external storage. It then passes the same thread and
 * throwable on to the remembered handler, so init must run before a crash for that hand-on to
 * happen.
 */
package com.cz.foundation.exception;

import android.content.Context;
import android.os.Environment;

import com.cz.foundation.constant.FilePathConfig;
import com.cz.foundation.util.DateUtils;
import com.cz.foundation.util.ZCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 全局异常捕获：把崩溃堆栈写入外部存储的 Qile/error 目录，再交给原来的处理器。
 */
public class CZExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static CZExceptionHandler _instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CZExceptionHandler() {
    }

    public static CZExceptionHandler getInstance() {
        if (_instance == null) {
            _instance = new CZExceptionHandler();
        }
        return _instance;
    }

    public void init(Context context) {
        // Captured before this instance replaces it, so the earlier handler (the platform's, or a
        // test's) still receives the crash after it is logged.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while writing, such as missing storage or an unwritable directory, is
        // printed and swallowed so the crash still reaches the earlier handler.
        try {
            File dir = new File(Environment.getExternalStorageDirectory(),
                    FilePathConfig.APP_FILE_PATH + File.separator + FilePathConfig.APP_FILE_PATH_ERROR);
            dir.mkdirs();
            // Named by time down to the millisecond, so crashes in different milliseconds get
            // separate files.
            String name = DateUtils.toString(new Date(), "yyyyMMddHHmmssSSS") + ".log";
            try (FileOutputStream fos = new FileOutputStream(new File(dir, name))) {
                fos.write(ZCLog.getStackInfo(ex).getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no default handler existed at init; then handling ends after the file is
        // written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
