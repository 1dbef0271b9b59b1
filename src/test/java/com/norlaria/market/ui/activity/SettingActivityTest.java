/*
 * Checks the settings screen's two exits. Logging out clears the saved token and phone and opens
 * the login screen. Cancelling the account goes through a dialog, survives an activity recreation,
 * and clears the same values once the server confirms.
 */
package com.norlaria.market.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import com.norlaria.market.R;
import com.norlaria.market.TestSupport;
import com.norlaria.market.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logOutClearsTokenAndPhoneAndOpensLogin() throws Exception {
        TestSupport.login("13900000521");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_exit).performClick();
        // Cleared values read back as the "" default.
        assertEquals("", SPUtils.getString("token", "", setting));
        assertEquals("", SPUtils.getString("phone", "", setting));
        assertEquals(LoginAndRegisterActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void cancelAccountLogsOffOnTheServer() throws Exception {
        TestSupport.login("13900000522");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.get().findViewById(R.id.rl_cancel).performClick();
        // The dialog appears asynchronously, so the test waits for its tag before recreating the
        // activity.
        TestSupport.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("CancelDialogFragment") != null);
        controller.recreate();   // e.g. the phone is turned while the dialog shows
        // After recreate the controller holds a new activity, so the restored dialog must be
        // looked up in that activity's fragment manager.
        SettingActivity setting = controller.get();
        DialogFragment dialog = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("CancelDialogFragment");
        // requireView throws if the restored dialog has no view, so this step also checks it came
        // back with its content.
        dialog.requireView().findViewById(R.id.btn_logout).performClick();
        // The activity finishes only after the server replies.
        TestSupport.await(setting::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getString("token", "", setting));
        assertEquals("", SPUtils.getString("phone", "", setting));
    }
}
