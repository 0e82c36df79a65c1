/*
 * Turns a millisecond duration into day, hour, minute and second text.
 */
package com.cz.foundation.util.extend;

public class QileTransformHelper {

    /**
     * 毫秒转为可读时长，如 90061000 -> "1天1小时1分1秒"
     */
    public static String transform2ReadableTime(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        // Leading zero units are dropped, but once a larger unit is shown every smaller one
        // follows: 3600000 gives "1小时0分0秒", while 5000 gives "5秒".
        if (days > 0) sb.append(days).append("天");
        if (days > 0 || hours > 0) sb.append(hours).append("小时");
        if (days > 0 || hours > 0 || minutes > 0) sb.append(minutes).append("分");
        return sb.append(seconds % 60).append("秒").toString();
    }
}
