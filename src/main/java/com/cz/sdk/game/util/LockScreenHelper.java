/*
 * Keeps the screen on but dimmed. obtain acquires a wake lock, and the same object must later be
 * passed to release.
 */
package com.cz.sdk.game.util;

import android.content.Context;
import android.os.PowerManager;

import com.cz.foundation.CZContextHelper;

public class LockScreenHelper {

    public static PowerManager.WakeLock obtain() {
        PowerManager pm = (PowerManager) CZContextHelper.getContext().getSystemService(Context.POWER_SERVICE);
        // The lock is acquired with no timeout, so it stays held until release is called with it.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "KeepScreenOn");
        wakeLock.acquire();
        return wakeLock;
    }

    public static void release(PowerManager.WakeLock wakeLock) {
        if (wakeLock != null) {
            wakeLock.release();
        }
    }
}
