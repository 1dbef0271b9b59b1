/*
 * Keeps one application instance in a static field; getContext returns null until initContext has
 * been called.
 */
package com.norlaria.market.utils;

import com.norlaria.market.base.BaseApplication;

public class ContextHolder {

    private static BaseApplication mAppContext;

    public static void initContext(BaseApplication appContext) {
        mAppContext = appContext;
    }

    public static BaseApplication getContext() {
        return mAppContext;
    }

}
