/*
 * Steps the credit-line screen's withdraw button through three bank-card states on the backend: no
 * card, a card on file that is not bound, and a bound card. Binding goes through
 * ChangephoneActivity, which sends an SMS code and rejects a wrong one before it finishes and
 * opens the loan screen. The state lives on BackendServer per phone, so each later click sees what
 * the earlier steps changed.
 */
package com.norlaria.market.ui.activity.mypage;

import static com.norlaria.market.ui.activity.mypage.ShenfenActTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.norlaria.market.R;
import com.norlaria.market.TestSupport;
import com.norlaria.market.ui.activity.ChangephoneActivity;
import com.norlaria.market.ui.activity.JiekuanActivity;
import com.norlaria.market.utils.ApiRequestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SUccesStateActTest {

    /**
     * This phone is used for login and for reading back the SMS code the server issued to it.
     */
    private static final String PHONE = "13900000721";

    @Test
    public void creditLineThenCardBinding() throws Exception {
        // Login, an approved certification and a location fix come before the screen opens,
        // because the credit line is loaded when it starts; the wait then holds until the amount
        // has arrived.
        TestSupport.login(PHONE);
        TestSupport.certify("郑九", "110105198808070749", true);
        TestSupport.fixLocation();
        SUccesStateAct credit = Robolectric.buildActivity(SUccesStateAct.class).setup().get();
        TestSupport.await(() -> "20000".equals(text(credit, R.id.myalled)));

        // no card on file (is_yhk_code 2): the binding screen opens without one
        credit.findViewById(R.id.quxian).performClick();
        Intent bind = TestSupport.awaitStarted();
        assertEquals(ChangephoneActivity.class.getName(), bind.getComponent().getClassName());
        // With no card the binding screen still opens, with an empty card number rather than a
        // missing extra.
        assertEquals("", bind.getStringExtra("cardnumber"));

        // nothing in the app adds a card (BankCardIdent): put one on file, still unbound (is_yhk_code 0)
        ApiRequestUtils.requestAddbankCard("6222020200112233445", "工商银行", "ICBC", "牡丹卡", "借记卡").blockingFirst();
        credit.findViewById(R.id.quxian).performClick();
        bind = TestSupport.awaitStarted();
        assertEquals("6222020200112233445", bind.getStringExtra("cardnumber"));
        assertEquals("工商银行", bind.getStringExtra("cardname"));

        ChangephoneActivity change = TestSupport.launch(bind);
        ((TextView) change.findViewById(R.id.et_num)).setText(PHONE);
        change.findViewById(R.id.sendcode).performClick();
        // The code exists on the server only once sending succeeds, so the toast is awaited before
        // lastSmsCode is read.
        TestSupport.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = BackendServer.lastSmsCode(PHONE);
        ((TextView) change.findViewById(R.id.mima)).setText(code + "1");
        change.findViewById(R.id.btn_next).performClick();
        TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        ((TextView) change.findViewById(R.id.mima)).setText(code);
        change.findViewById(R.id.btn_next).performClick();
        TestSupport.await(change::isFinishing);
        assertEquals(JiekuanActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // card bound (is_yhk_code 1): straight to the loan screen
        credit.findViewById(R.id.quxian).performClick();
        assertEquals(JiekuanActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
    }
}
