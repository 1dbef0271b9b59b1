/*
 * Keeps a static list of live activities by registering lifecycle callbacks at startup, which add
 * each activity when it is created and remove it when it is destroyed, so destroyActivity can
 * finish screens by class name from any code. The application is handed to ContextHolder before
 * the callbacks are registered.
 */
package com.norlaria.market.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norlaria.market.utils.ContextHolder;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.initContext(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * 关闭类名为 simpleName 的页面
     */
    public static void destroyActivity(String simpleName) {
        // Iterates a copy because onActivityDestroyed removes entries from the live list. Every
        // open instance whose simple name matches is finished, and package names play no part in
        // the match.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
            }
        }
    }
}
