/*
 * Runs MainActivity once for each channel, VIVO and then xiaomi, with upload_oaid_ID set to 1. It
 * passes when the flag reaches 2 within the await timeout.
 */
package com.norlaria.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.norlaria.market.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity's attribution upload (upload_oaid_ID 1) for the channels that have one: VIVO and xiaomi. */
@RunWith(RobolectricTestRunner.class)
public class AttributionUploadTest {

    @Test
    public void vivoAndXiaomiUploadsReachTheirHostsAndAreMarkedDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the device a fixed ANDROID_ID, the value SystemUtils.getDeviceId reads.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "6f1d2c3b4a596877");
        TestSupport.login("13900009002");
        for (String channel : new String[]{"VIVO", "xiaomi"}) {
            // Same change as TestSupport.setChannel: writes UMENG_CHANNEL into the package
            // meta-data that VersionUtils.getChannelName reads.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
            // Reset to 1 on each pass, so the xiaomi pass cannot succeed on the 2 left by the VIVO
            // pass.
            SPUtils.putInt("upload_oaid_ID", 1, app);
            Robolectric.buildActivity(MainActivity.class).setup();
            // await idles the main looper between checks, so replies that arrive on io threads and
            // post back get handled.
            TestSupport.await(() -> SPUtils.getInt("upload_oaid_ID", 0, app) == 2);
        }
    }
}
