// Stand-in for UIUtils of the BottomBarLayout library (com.chaychan.library), which no registry
// serves: the unit conversion the app's adapters (CategoryAdapter, ProductAdapter) and BottomBarItem use.
package com.chaychan.library;

import android.content.Context;

public class UIUtils {

    /**
     * dp 转成当前屏幕密度下的像素
     */
    public static int dip2Px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
