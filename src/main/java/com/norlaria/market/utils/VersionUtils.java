/*
 * Answers two questions about the running app. One is the channel string stored as manifest
 * meta-data. The other is whether the OS is API 23 (Marshmallow) or newer.
 */
package com.norlaria.market.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class VersionUtils {

    /**
     * 渠道名：清单文件 meta-data 中的 UMENG_CHANNEL
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // With no meta-data bundle, or no such key in it, the result is null, so callers must
            // handle a missing channel.
            return metaData == null ? null : metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否 Android 6.0 及以上（需要运行时权限）
     */
    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
