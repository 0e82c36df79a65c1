/*
 * Holds folder-name constants for app storage; SD_ROOT_PATH is a mutable static that stays null
 * until something assigns it.
 */
package com.cz.foundation.constant;

public final class FilePathConfig {


    // SD卡跟目录
    public static String SD_ROOT_PATH;

    // 文件夹
    public static final String APP_FILE_PATH = "Qile";

    public static final String APP_FILE_PATH_ERROR = "error";

    public static final String ACTION_FILE_ROOT_PATH = APP_FILE_PATH + "/resources/";

    public static final String APP_FILE_PATH_DOWNLOAD = "download";
    public static final String APP_FILE_PATH_IMAGE = "cacheImage";
    public static final String APP_FILE_PATH_LOG = "log";

}
