/*
 * Checks mainland phone number format and converts between screen pixels and density-independent
 * units. Each conversion reads the display density from the given context.
 */
package com.norlaria.market.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.regex.Pattern;

public class UIUtils {
    //验证中国的手机号
    public static boolean isChinaPhoneLegal(String str){
        // Exactly 11 digits starting with 1; null input throws NullPointerException.
        String formal = "^1\\d{10}$";
        return Pattern.compile(formal).matcher(str).matches();
    }

    /**
     * 获取屏幕宽度（取屏幕较短的一边），isDp 为 true 时返回 dp 值
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        int width;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Taking the shorter side gives the same width in portrait and landscape.
        if (point.x > point.y) {//取较短边
            width = point.y;
        } else {
            width = point.x;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        if (!isDp) {
            return width;
        } else {
            // Truncates rather than rounds: 1080 px at density 2.75 is 392.7, giving 392.
            return (int) (width / displayMetrics.density);
        }
    }

    /**
     * 根据手机的分辨率从 dp(设计图目标分辨率) 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 100 px at density 3.0 is 33.33, plus 0.5 gives 33.83, which truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }
}
