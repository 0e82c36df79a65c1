/*
 * Holds shared preference keys and external-storage directory paths, each ending in a separator,
 * for cached images and downloads; the paths are built once, when the class first loads.
 */
package com.cz.foundation;

import android.os.Environment;

import java.io.File;

public class CZConfig {

    // 是否是第一次登陆
    public static final String KEY_IS_FIRST_LOGIN = "is_first_login";
    public static final String KEY_ONLY_WIFI = "only_wifi";

    // 图片路径
    public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "Qile" + File.separator + "cacheImage" + File.separator;

    // 文件路径
    public static final String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "Qile" + File.separator + "download" + File.separator;

}
