// A small stand-in for the TalkingData game analytics SDK, written from this project's callers; the service is not rebuilt.
package com.tendcloud.tenddata;

import android.content.Context;

public class TalkingDataGA {

    /**
     * The same id as TalkingDataSDK.getDeviceId.
     */
    public static String getDeviceId(Context context) {
        return TalkingDataSDK.getDeviceId(context);
    }
}
