/*
 * Drives the app's own request builders against the backend, one scenario per test, blocking on
 * each answer and reading its JSON. Some tests start the backend first and others only log in,
 * each on a phone number of its own. Verification codes are read back through
 * BackendServer.lastSmsCode after each send, so the tests never parse an SMS. A request counts as
 * accepted only when its "code" is 1, so refusals are asserted as "not 1".
 */
package com.norlaria.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.norlaria.market.TestSupport;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The backend's rules, through the app's own requests. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Blocks until the request emits its first string, then parses the whole answer as one JSON
     * object.
     */
    private static JSONObject call(Observable<String> request) throws Exception {
        return new JSONObject(request.blockingFirst());
    }

    private static JSONObject smsLogin(String phone, String code) throws Exception {
        return call(ApiRequestUtils.requestLoginAndRegister(phone, code, "0", "", ""));
    }

    @Test
    public void tokenIsRequiredAndDiesWithTheAccount() throws Exception {
        TestSupport.startBackend();
        // An empty stored token stands for a logged-out app, so user info must be refused.
        SPUtils.putString("token", "", app);
        assertNotEquals(1, call(ApiRequestUtils.requestUserInfo()).getInt("code"));

        String phone = "13900000301";
        String old = TestSupport.login(phone);
        JSONObject user = call(ApiRequestUtils.requestUserInfo());
        assertEquals(phone, user.getJSONObject("data").getString("phone"));
        // Logging out must end the session, so the same stored token is refused right after.
        assertEquals(1, call(ApiRequestUtils.requestLogout()).getInt("code"));
        assertNotEquals(1, call(ApiRequestUtils.requestUserInfo()).getInt("code"));

        ApiRequestUtils.requestGetSmsCode(phone).blockingFirst();
        // Logging in again on the same phone must register a new user with a different uid, which
        // shows the logout removed the account and not just the token.
        JSONObject again = smsLogin(phone, BackendServer.lastSmsCode(phone)).getJSONObject("data");
        assertEquals(1, again.getInt("is_new"));
        assertNotEquals(user.getJSONObject("data").getString("uid"), again.getString("uid"));
        // Putting the pre-logout token back must still fail, so the old token died with the
        // account.
        SPUtils.putString("token", old, app);
        assertNotEquals(1, call(ApiRequestUtils.requestUserInfo()).getInt("code"));
    }

    @Test
    public void smsCodeIsUsedOnceAndTheUserIsKept() throws Exception {
        TestSupport.startBackend();
        String phone = "13900000302";
        ApiRequestUtils.requestGetSmsCode(phone).blockingFirst();
        String code = BackendServer.lastSmsCode(phone);
        JSONObject first = smsLogin(phone, code).getJSONObject("data");
        assertEquals(1, first.getInt("is_new"));
        // Replaying the code that just logged in must be refused, so each code works only once.
        assertNotEquals(1, smsLogin(phone, code).getInt("code"));

        ApiRequestUtils.requestGetSmsCode(phone).blockingFirst();
        JSONObject second = smsLogin(phone, BackendServer.lastSmsCode(phone)).getJSONObject("data");
        assertEquals(0, second.getInt("is_new"));
        assertEquals(first.getString("uid"), second.getString("uid"));
        // A second login keeps the uid but issues a fresh token.
        assertNotEquals(first.getString("token"), second.getString("token"));
    }

    @Test
    public void realNameRefusesABadCheckDigit() throws Exception {
        TestSupport.login("13900000303");
        // The ID number differs from the valid one below only in its last, check character (9
        // instead of 8), so only the check digit can cause the -1.
        JSONObject bad = call(ApiRequestUtils.requestSfzmsgcomit("陈一", "110105198503150319", "22.5", "113.9",
                "", "", "", "", "", "", "", "", "", ""));
        assertEquals(-1, bad.getInt("code"));
        // A refused attempt must leave the user uncertified.
        assertEquals("0", call(ApiRequestUtils.requestState()).getJSONObject("data").getString("is_ocr"));

        TestSupport.certify("陈一", "110105198503150318", false);
        JSONObject state = call(ApiRequestUtils.requestState()).getJSONObject("data");
        assertEquals("1", state.getString("is_ocr"));
        assertEquals("110105198503150318", state.getString("idcardno"));
    }

    @Test
    public void instalmentPrincipalsAddUpToTheAmount() throws Exception {
        TestSupport.login("13900000304");
        JSONArray options = call(ApiRequestUtils.requestFenqi("1000")).getJSONObject("result").getJSONArray("trialInfo");
        assertEquals(4, options.length());
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            JSONArray plan = option.getJSONArray("repayPlanList");
            assertEquals(option.getInt("actualPeriod"), plan.length());
            long cents = 0;
            for (int p = 0; p < plan.length(); p++) {
                assertEquals(p + 1, plan.getJSONObject(p).getInt("period"));
                // Each principal is rounded to whole cents before it is added, so floating-point
                // drift cannot move the total. For 1000 yuan, the sum must come to exactly 100000
                // cents in every option.
                cents += Math.round(plan.getJSONObject(p).getDouble("principal") * 100);
            }
            assertEquals(100000, cents);
        }
    }

    @Test
    public void loanOrderNeedsApprovalLenderAndBoundCard() throws Exception {
        String phone = "13900000305";
        TestSupport.login(phone);
        // defer calls requestJDDJK again at each subscription, so every call(submit) sends a new
        // request made after the latest setup step.
        Observable<String> submit = Observable.defer(() -> ApiRequestUtils.requestJDDJK("广东省深圳市南山区", "深圳市", "440300",
                "南山区", "440305", "22.5", "113.9", "广东省", "440000", "", "信享花", "3000", "3", "1"));
        // Each refusal below is followed by one more prerequisite: approval, then lender
        // registration, then an added card, then binding that card with an SMS code. Only after
        // all of them does the order go through.
        assertNotEquals(1, call(submit).getInt("code"));
        TestSupport.certify("陈二", "110105198503150326", true);
        assertNotEquals(1, call(submit).getInt("code"));
        ApiRequestUtils.requestJDDRegister("113.9", "22.5", "广东省深圳市南山区", "广东省", "深圳市", "南山区").blockingFirst();
        assertNotEquals(1, call(submit).getInt("code"));
        ApiRequestUtils.requestAddbankCard("6222020000000003050", "工商银行", "ICBC", "牡丹卡", "借记卡").blockingFirst();
        assertNotEquals(1, call(submit).getInt("code"));
        ApiRequestUtils.requestBbankSendCode(phone).blockingFirst();
        ApiRequestUtils.requestBbankCard(BackendServer.lastSmsCode(phone)).blockingFirst();
        JSONObject order = call(submit);
        // The whole answer is the failure message, so a refusal shows the backend's reason.
        assertEquals(order.toString(), 1, order.getInt("code"));
        assertEquals(3, order.getJSONObject("data").getInt("periods"));
    }
}
