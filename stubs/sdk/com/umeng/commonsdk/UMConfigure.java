// Plain stand-in for UMConfigure of the Umeng common SDK (com.umeng.commonsdk); the served SDK fails
// class verification in the host. getOaid answers the device's id, Settings.Secure.ANDROID_ID (an
// empty string when the device has none), through the listener.
package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {

    public static void getOaid(Context context, OnGetOaidListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Calls back at once on the caller's thread, unlike Umeng, which answers on a background
        // thread.
        listener.onGetOaid(id == null ? "" : id);
    }
}
