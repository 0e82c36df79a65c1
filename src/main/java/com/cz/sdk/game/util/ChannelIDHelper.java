package com.cz.sdk.game.util;

import com.cz.foundation.util.extend.QileApkInfoHelper;

public class ChannelIDHelper {
    private static String HISTROY_CID = null;

    private ChannelIDHelper() {

    }

    public static String getChannelID() {
        // Read once and cached; if the lookup returns null it is read again on the next call.
        if (HISTROY_CID == null) {
            HISTROY_CID = QileApkInfoHelper.getMetaData("GAME_CHANNEL");
        }
        return HISTROY_CID;
    }


}
