/*
 * Checks where SplashActivity routes. It goes to login with no token or when the backend cannot be
 * reached, and to MainActivity with a valid token. It goes to a full-screen web page when the
 * "android_kg" catalog entry sets allSwitch.Switch to 2. route starts the backend, runs the splash
 * screen and returns the intent it started.
 */
package com.norlaria.market.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norlaria.market.MainActivity;
import com.norlaria.market.TestSupport;
import com.norlaria.market.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent route() {
        TestSupport.startBackend();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return TestSupport.awaitStarted();
    }

    @Test
    public void newUserIsRoutedToLogin() {
        assertEquals(LoginAndRegisterActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void validTokenOpensMainAndSavesTabSwitch() throws Exception {
        TestSupport.login("13900000401");
        SPUtils.putInt("ddfq_life_switch", 5, RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class.getName(), route().getComponent().getClassName());
        // During routing, the stored 5 is replaced by the value from the server.
        assertEquals(1, SPUtils.getInt("ddfq_life_switch", 0, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unreachableBackendShowsMessageAndOpensLogin() throws Exception {
        TestSupport.login("13900000402");
        // The backend is stopped after login, so a token exists but the routing request fails.
        BackendServer.stop();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(LoginAndRegisterActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
            assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally so the following tests find the backend up.
            TestSupport.startBackend();
        }
    }

    @Test
    public void switchTwoOpensFullScreenWebPage() {
        TestSupport.startBackend();
        // home 1 together with allSwitch Switch 2 and a url selects the web route.
        String old = BackendServer.setCatalog("android_kg",
                "{\"home\": 1, \"allSwitch\": {\"Switch\": 2, \"url\": \"https://h5.example.com/market/\"}}");
        try {
            Intent intent = route();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("https://h5.example.com/market/", intent.getStringExtra("web_url"));
            // The web route must also set hide_title to true.
            assertTrue(intent.getBooleanExtra("hide_title", false));
        } finally {
            BackendServer.setCatalog("android_kg", old);
        }
    }
}
