/*
 * Checks the login screen as reached from SplashActivity with no token. It covers the privacy
 * consent dialog, phone-number validation, SMS-code login, and the one-tap page opened when the
 * device reports a line number. openLogin starts the backend, runs the splash screen and launches
 * whatever it started. assertLoggedIn then checks for a started MainActivity and the saved token,
 * phone and upload_oaid_ID value. Consent is stored under "is_agree_privacy", and tests that skip
 * the dialog set that value first.
 */
package com.norlaria.market.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norlaria.market.MainActivity;
import com.norlaria.market.R;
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
public class LoginAndRegisterActivityTest {

    /**
     * Application context used to read and seed SPUtils values.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** As a user gets there: SplashActivity (no token) routes to the login screen. */
    private static LoginAndRegisterActivity openLogin() {
        TestSupport.startBackend();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Launching the intent the splash screen started, instead of building the activity
        // directly, keeps any extras the splash screen sets.
        return TestSupport.launch(TestSupport.awaitStarted());
    }

    private static DialogFragment consent(LoginAndRegisterActivity login) {
        // The consent dialog is found by its "agreement" tag; null means it was not shown.
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("agreement");
    }

    private void assertLoggedIn(String phone) {
        assertEquals(MainActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
        assertFalse(SPUtils.getString("token", "", app).isEmpty());
        assertEquals(phone, SPUtils.getString("phone", "", app));
        // Every successful login is expected to leave upload_oaid_ID at 1.
        assertEquals(1, SPUtils.getInt("upload_oaid_ID", 0, app));
    }

    @Test
    public void consentIsAskedUntilAgreedAndDisagreeLeaves() {
        LoginAndRegisterActivity login = openLogin();
        consent(login).getDialog().findViewById(R.id.tv_see).performClick();
        // Declining closes the login screen and leaves consent unrecorded.
        assertTrue(login.isFinishing());
        assertFalse(SPUtils.getBoolean("is_agree_privacy", false, app));

        login = openLogin();
        consent(login).getDialog().findViewById(R.id.tv_agree).performClick();
        assertTrue(SPUtils.getBoolean("is_agree_privacy", false, app));
        // Once consent is given, a new login screen shows no dialog.
        assertNull(consent(openLogin()));
    }

    @Test
    public void badPhoneIsRefusedWithoutRequest() {
        // Consent is set in advance so the dialog does not cover the form.
        SPUtils.putBoolean("is_agree_privacy", true, app);
        LoginAndRegisterActivity login = openLogin();
        TextView getCode = login.findViewById(R.id.tv_get_code);
        getCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("2390000040");
        // Ten digits starting with 2 fails the number check.
        getCode.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A refused number starts no countdown, so the button stays enabled with its label
        // unchanged.
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void smsLoginSavesTokenAndOpensMain() {
        String phone = "13900000402";
        LoginAndRegisterActivity login = openLogin();
        consent(login).getDialog().findViewById(R.id.tv_agree).performClick();
        // An always-true condition only lets queued work run, so any attempted start would show up
        // in the next assertion.
        TestSupport.await(() -> true);
        assertNull(TestSupport.nextStarted());   // no line number: one-tap fails, SMS login stays

        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        getCode.performClick();
        // Once a code is sent, the button switches to a countdown label and is disabled.
        TestSupport.await(() -> getCode.getText().toString().startsWith("重新获取"));
        assertFalse(getCode.isEnabled());

        EditText code = login.findViewById(R.id.et_code);
        code.setText("x");
        login.findViewById(R.id.btn_login).performClick();
        // The server rejects the wrong code and the form stays open.
        TestSupport.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // The code the backend recorded for this phone.
        code.setText(BackendServer.lastSmsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        assertLoggedIn(phone);
        assertTrue(login.isFinishing());
    }

    /** A consented user on a phone with a line number: the login screen opens the one-tap page. */
    private LoginAndRegisterActivity openLoginWithLineNumber(String lineNumber) {
        SPUtils.putBoolean("is_agree_privacy", true, app);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(lineNumber);
        return openLogin();
    }

    @Test
    public void oneTapLoginOnlyByThePageButton() {
        openLoginWithLineNumber("+8613900000403");
        Activity page = TestSupport.launch(TestSupport.awaitStarted());
        TestSupport.await(() -> true);
        assertNull(TestSupport.nextStarted());   // no login until the button is tapped
        page.findViewById(android.R.id.button1).performClick();
        assertTrue(page.isFinishing());
        // The saved phone is the line number without its +86 prefix.
        assertLoggedIn("13900000403");
    }

    @Test
    public void closingTheOneTapPageLeavesTheSmsForm() {
        LoginAndRegisterActivity login = openLoginWithLineNumber("+8613900000404");
        Activity page = TestSupport.launch(TestSupport.awaitStarted());
        // Backing out must neither log in nor close the login screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        TestSupport.await(() -> true);
        assertNull(TestSupport.nextStarted());
        assertFalse(login.isFinishing());

        String phone = "13900000405";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        getCode.performClick();
        TestSupport.await(() -> getCode.getText().toString().startsWith("重新获取"));
        ((EditText) login.findViewById(R.id.et_code)).setText(BackendServer.lastSmsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        assertLoggedIn(phone);
    }
}
