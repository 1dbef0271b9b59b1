/*
 * Reports whether all given permissions are held, by asking AndPermission when VersionUtils.hasM()
 * is true; otherwise it returns true without checking.
 */
package com.norlaria.market.utils;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

public class PermissionUtils {

    /**
     * 权限检测
     */
    public static boolean hasPermission(Context context, String... permissions){
        boolean result = false;
        if(VersionUtils.hasM()){
            if(AndPermission.hasPermissions(context, permissions)){
                result=true;
            }
        }else {
            result=true;
        }
        return result;
    }
}
