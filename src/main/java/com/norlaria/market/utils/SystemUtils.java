/*
 * Reads two device facts: the Build.MODEL string, and the Settings.Secure ANDROID_ID through the
 * context's content resolver.
 */
package com.norlaria.market.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SystemUtils {

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 设备标识
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
