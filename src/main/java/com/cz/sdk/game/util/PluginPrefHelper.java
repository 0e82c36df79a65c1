/*
 * Stores three timestamps in the "game_setting" preferences through one lazily created instance:
 * last game launch, last launch notification and last launch broadcast. Getters return -1 for a
 * key never written, and setters ignore non-positive times so -1 keeps meaning never. Two checks
 * read these values: one compares the last launch with the current calendar day, the other
 * compares the last broadcast with a ten-minute interval.
 */
package com.cz.sdk.game.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cz.foundation.CZContextHelper;

import java.util.Calendar;

public class PluginPrefHelper {

    private static final String PREF_NAME = "game_setting";
    private static final String KEY_LAST_LAUNCH_GAME_TIME = "last_launch_game_time";
    private static final String KEY_LAST_SEND_LAUNCH_GAME_NOTIFICATION_TIME = "last_send_launch_game_notification_time";
    private static final String KEY_LAST_SEND_LAUNCH_GAME_BROADCAST_TIME = "last_send_launch_game_broadcast_time";
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long INTERVAL_SEND_LAUNCH_GAME_BROADCAST = 10 * 60 * 1000;

    private static PluginPrefHelper mInstance;
    private SharedPreferences mPref;

    private PluginPrefHelper() {
        mPref = CZContextHelper.getContext().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
    }

    public static PluginPrefHelper alloc() {
        // The first call creates the instance and opens the preferences. Later calls return the
        // same object.
        if (mInstance == null) {
            mInstance = new PluginPrefHelper();
        }
        return mInstance;
    }

    public long getlastLaunchGameTime() {
        return mPref.getLong(KEY_LAST_LAUNCH_GAME_TIME, -1);
    }

    public void setLastLaunchGameTime(long time) {
        // Rejecting zero and negatives keeps the stored value positive, so -1 from the getter
        // always means unset.
        if (time <= 0) {
            return;
        }
        mPref.edit().putLong(KEY_LAST_LAUNCH_GAME_TIME, time).commit();
    }

    public void setLastSendLaunchGameNotificationTime(long time) {
        if (time <= 0) {
            return;
        }
        mPref.edit().putLong(KEY_LAST_SEND_LAUNCH_GAME_NOTIFICATION_TIME, time).commit();
    }

    public long getlastSendLaunchGameNotificationTime() {
        return mPref.getLong(KEY_LAST_SEND_LAUNCH_GAME_NOTIFICATION_TIME, -1);
    }

    /**
     * Returns true when no launch is stored, or when the stored launch falls on a different
     * calendar day than now. It is false only for a launch earlier on the same day in the default
     * time zone.
     */
    public boolean isLaunchGameToday() {
        long lastLaunchTime = getlastLaunchGameTime();
        if (lastLaunchTime <= 0) {
            return true;
        }

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(lastLaunchTime);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(System.currentTimeMillis());
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);

        // Checking the year as well keeps day 40 of one year from matching day 40 of the next.
        return nowDay != day || calendar.get(Calendar.YEAR) != year;
    }

    public long getLastSendLaunchGameBroadcastTime() {
        return mPref.getLong(KEY_LAST_SEND_LAUNCH_GAME_BROADCAST_TIME, -1);
    }

    public void setLastSendLaunchGameBroadcastTime(long time) {
        if (time <= 0) {
            return;
        }
        mPref.edit().putLong(KEY_LAST_SEND_LAUNCH_GAME_BROADCAST_TIME, time).commit();
    }

    public boolean isNeedToSendLaunchGameBroadcast() {
        long last = mPref.getLong(KEY_LAST_SEND_LAUNCH_GAME_BROADCAST_TIME, -1);
        long cur = System.currentTimeMillis();
        // An unset value of -1 makes the difference larger than the interval, so it returns true.
        // A broadcast five minutes ago gives 300000, which is not above 600000, so it returns
        // false.
        return cur - last > INTERVAL_SEND_LAUNCH_GAME_BROADCAST;
    }
}
