package com.cz.foundation.util;

import com.cz.foundation.QlApplication;
import com.tendcloud.tenddata.TalkingDataSDK;

/**
 * 设备唯一标识：与 QlApplication.driverid 同一个 TalkingData 设备 id。
 */
public class DeviceTool {

    public static String getDeviceId() {
        return TalkingDataSDK.getDeviceId(QlApplication.context);
    }
}
