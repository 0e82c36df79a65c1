// A small stand-in for the TalkingData analytics SDK, written from this project's callers; the service is not rebuilt.
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TalkingDataSDK {

    private static final String PREFS = "tenddata";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * One id per install: a random UUID made on the first call and kept in the app's preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }
}
