/*
 * Static helpers that read process, package and network facts from a Context and its system
 * services. Each returns a sentinel (null or -1) instead of throwing when the fact can't be read.
 * transNetWorkToString turns getNetWorkType's int into a short label.
 */
package com.cz.foundation.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

/**
 * 系统信息工具：进程名、版本号、网络类型。
 */
public class SystemTool {

    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null; it is called twice, and the list walked is the
        // second one.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Null when no running process has this pid.
        return null;
    }

    /**
     * 读取失败时为 -1。
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * ConnectivityManager 的网络类型（TYPE_WIFI、TYPE_MOBILE…），无网络时为 -1。
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is present but not connected counts as none, so the result is -1 or the
        // type of a connected network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static String transNetWorkToString(int type) {
        switch (type) {
            // -1 matches getNetWorkType's no-network value; any type other than wifi and mobile
            // gives "other".
            case -1:
                return "none";
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }
}
