/*
 * Static logging helpers that send messages to the Android log, either under a shared tag or under
 * the caller's tag. Most calls print only when QlApplication.IS_DEBUG_MODE is on; state() checks
 * SHOW_ACTIVITY_STATE instead. The i() and e() paths also append each message, with a timestamp,
 * to a log file on external storage through writeLogToSdCard.
 */
package com.cz.foundation.util;

import android.os.Environment;
import android.util.Log;

import com.cz.foundation.QlApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ZCLog {
	/**
	 * Tag for every call that does not take its own; debugLog and state put the caller's tag in
	 * front of the message, e.g. tag "Main" and s ": onResume" give "Main: onResume".
	 */
	private static String TAG = "QILE-LOG";
	/**
	 * Switch read only by state(); it does not depend on debug mode, so state lines print even
	 * with debug mode off unless this is set false.
	 */
	public static boolean SHOW_ACTIVITY_STATE = true;


	public static void debug(String msg) {
		if (QlApplication.IS_DEBUG_MODE) {
			Log.i(TAG, msg);
		}
	}

	public static void debug(String subTag, String msg) {
		if (QlApplication.IS_DEBUG_MODE) {
			Log.i(subTag, msg);
		}
	}

	public static void log(String tag, String s) {
		debugLog(tag, s);
	}

	public static final void debug(String s, Throwable tr) {
		if (QlApplication.IS_DEBUG_MODE) {
			Log.i(TAG, s, tr);
		}
	}

	public static void state(String tag, String s) {
		if (SHOW_ACTIVITY_STATE)
			Log.d(TAG, tag + s);
	}

	public static void debugLog(String tag, String s) {
		if (QlApplication.IS_DEBUG_MODE)
			Log.d(TAG, tag + s);
	}

	public static void exception(Exception e) {
		if (QlApplication.IS_DEBUG_MODE) {
			e.printStackTrace();
		}
	}

	public static void debug(String string, Object... args) {

		// With exactly one String argument this resolves to debug(String), so the formatted text
		// goes out under TAG.
		debug(String.format(string, args));
	}

	public static String getStackInfo(Throwable aThrowable) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		aThrowable.printStackTrace(printWriter);
		// Closing flushes the printed trace into the StringWriter before its text is read.
		printWriter.close();
		return result.toString();
	}

	public static void i(String msg) {
		if (QlApplication.IS_DEBUG_MODE) {
			if (msg == null)
				return;
			Log.i(TAG, msg);
			writeLogToSdCard(msg);
		}
	}

	private static void writeLogToSdCard(String msg) {
		FileOutputStream fos = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/YzLog/");
			// mkdir creates only the last level; a failure here, or anywhere in the write, is
			// swallowed so logging never throws to the caller.
			if (!file.exists()) {
				file.mkdir();
			}

			File target = new File(Environment.getExternalStorageDirectory()
					+ "/YzLog/yz.log");
			if (!target.exists()) {
				target.createNewFile();
			}

			// Append mode keeps earlier entries; each entry is written as "[yyyy-MM-dd HH:mm:ss] "
			// plus the message plus CRLF.
			fos = new FileOutputStream(target, true);

			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat(
					"[yyyy-MM-dd HH:mm:ss] ");
			String str = format.format(date);
			// getBytes uses the platform default charset.
			fos.write(str.getBytes());

			fos.write(msg.getBytes());
			fos.write("\r\n".getBytes());

			fos.flush();
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void e(String msg) {
		if (QlApplication.IS_DEBUG_MODE) {
			if (msg == null)
				return;
			Log.e(TAG, msg);
			writeLogToSdCard(msg);
		}

	}

	public static void logException(Object obj, Exception e) {
		// Goes through e(), so it is logged at error level and written to the file only in debug
		// mode; obj must be non-null for getClass().
		e(obj.getClass().getName() + "发生了异常:" + e.toString());
	}

}
