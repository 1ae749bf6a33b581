package com.jd.mrd.mrdAndroidlogin.util;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceUtils {
    private static String uuid;

    /**
     * 本次安装内不变的设备标识
     */
    public static synchronized String getUuid() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
        }
        return uuid;
    }
}
