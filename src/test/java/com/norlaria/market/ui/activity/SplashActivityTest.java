package com.norlaria.market.ui.activity;

import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.norlaria.market.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void newUserIsRoutedToLogin() {
        TestSupport.startBackend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0));
        org.junit.Assert.assertEquals(LoginAndRegisterActivity.class.getName(),
                TestSupport.awaitStarted().getComponent().getClassName());
    }
}
