/*
 * Application entry point that, on process start, stores its context in a static field and
 * initializes CZContextHelper. It then fills the static config from shared preferences, the
 * channel helper and the TalkingData device ID, installs the crash handler only outside debug
 * mode, and finally initializes xUtils3. HttpUtil reads these static fields, so they hold values
 * only after onCreate has run.
 */
package com.cz.foundation;

import android.app.Application;
import android.content.Context;

import com.cz.foundation.exception.CZExceptionHandler;
import com.cz.foundation.util.SharedPrefUtils;
import com.cz.foundation.util.SystemTool;
import com.cz.foundation.util.ZCLog;
import com.cz.foundation.util.extend.QileDeviceInfoHelper;
import com.tendcloud.tenddata.TalkingDataSDK;

import org.xutils.x;

public class QlApplication extends Application {

    public static Context context;
    public static String accountName;

    public static String imgRootUrl;// 服务器图片根地址
    public static String plat;
    public static String appid;
    public static String cid;
    public static String driverid;

    public static boolean IS_DEBUG_MODE = true;


    @Override
    public void onCreate() {
        super.onCreate();
        context = this.getApplicationContext();

        CZContextHelper.init(this);
        ZCLog.debug("-----------------" + SystemTool.getCurProcessName(this.getApplicationContext()));
        // loadConfig reads the static context, so it must come after that field is assigned.
        loadConfig();

        if (!IS_DEBUG_MODE) {
            CZExceptionHandler.getInstance().init(context);
        }

        // 初始化xutils3
        x.Ext.init(this);
    }

    public static void loadConfig(){
        imgRootUrl= SharedPrefUtils.readString(context,"imgRootUrl");
        cid = QileDeviceInfoHelper.getChannelID();
        driverid = TalkingDataSDK.getDeviceId(context);
    }

    public static void exitApp() {
        System.exit(0);

    }

}
