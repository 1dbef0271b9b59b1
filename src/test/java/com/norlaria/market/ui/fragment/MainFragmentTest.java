/*
 * Tests the apply button of MainFragment. A phone that is not blacklisted goes to
 * AuthenticationActivity. A blacklisted phone gets CreditDialogFragment instead, whose btn_more is
 * shown only when the server's hmd_kg switch is 1. For the switch test this class registers itself
 * on the default EventBus and records every String event in the order it is posted.
 */
package com.norlaria.market.ui.fragment;

import static com.norlaria.market.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norlaria.market.R;
import com.norlaria.market.TestSupport;
import com.norlaria.market.ui.activity.AuthenticationActivity;
import com.norlaria.market.utils.SPUtils;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * Filled by on(), and only while this instance is registered, which happens in the third test
     * alone.
     */
    public final List<String> events = new ArrayList<>();
    private FragmentManager fm;

    /**
     * EventBus calls this public method for every String posted to the default bus while the
     * instance is registered.
     */
    @Subscribe
    public void on(String event) {
        events.add(event);
    }

    /** A blacklisted phone taps apply; answers the credit dialog. */
    private Dialog blacklistedApplies() {
        TestSupport.startBackend();
        // The phone is written straight to preferences instead of through login;
        // blacklistedApplies relies on the backend treating this number as blacklisted.
        SPUtils.putString("phone", "13900000000", RuntimeEnvironment.getApplication());
        MainFragment fragment = new MainFragment();
        fm = TestSupport.host(fragment).getSupportFragmentManager();
        fragment.getView().findViewById(R.id.iv_apply).performClick();
        // The dialog fragment is added asynchronously after the server replies, so it is awaited
        // before its dialog is read.
        await(() -> fm.findFragmentByTag("CreditDialogFragment") != null);
        return ((DialogFragment) fm.findFragmentByTag("CreditDialogFragment")).requireDialog();
    }

    @Test
    public void userNotOnBlacklistGoesToAuthentication() throws Exception {
        TestSupport.login("13900006021");
        TestSupport.host(new MainFragment()).findViewById(R.id.iv_apply).performClick();
        assertEquals(AuthenticationActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void blacklistedUserGetsDialogWithoutMoreWhenSwitchIs2() {
        Dialog dialog = blacklistedApplies();
        // With the switch at its default, btn_more is GONE, and cancel dismisses the dialog
        // without starting any screen.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_more).getVisibility());
        dialog.findViewById(R.id.btn_cancel).performClick();
        await(() -> fm.findFragmentByTag("CreditDialogFragment") == null);
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void blacklistedUserMayLookForMoreWhenSwitchIs1() {
        TestSupport.startBackend();
        // The new switch value is a JSON string; the old value is restored in finally so the other
        // tests see the default.
        String hmdKg = BackendServer.setCatalog("hmd_kg", "\"1\"");
        EventBus.getDefault().register(this);
        try {
            blacklistedApplies().findViewById(R.id.btn_more).performClick();
            // Exact list equality means a missing, extra or reordered event fails the test.
            assertEquals(List.of("blacklistUser1", "show", "cancel"), events);
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this instance
            // subscribed to the shared default bus.
            EventBus.getDefault().unregister(this);
            BackendServer.setCatalog("hmd_kg", hmdKg);
        }
    }
}
