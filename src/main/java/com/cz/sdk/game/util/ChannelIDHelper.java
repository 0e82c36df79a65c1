/*
 * Reads the GAME_CHANNEL meta-data once and caches it in a static field.
 */
package com.cz.sdk.game.util;

import com.cz.foundation.util.extend.QileApkInfoHelper;

public class ChannelIDHelper {
    private static String HISTORY_CID = null;

    private ChannelIDHelper() {

    }

    public static String getChannelID() {
        // A null lookup result is not cached, so the meta-data is read again on the next call.
        if (HISTORY_CID == null) {
            HISTORY_CID = QileApkInfoHelper.getMetaData("GAME_CHANNEL");
        }
        return HISTORY_CID;
    }


}
