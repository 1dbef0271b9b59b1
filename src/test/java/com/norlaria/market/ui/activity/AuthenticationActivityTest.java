/*
 * Drives the identity-verification screen under Robolectric. Each test logs in a new phone number,
 * fills the name and ID number, agrees and taps next, then checks which screen the activity
 * starts. submit returns the started intent only for an ID ending in 9, which the tests use as the
 * valid number. For any other number it returns null, and the caller checks the toast instead. One
 * test sets the backend catalog value "hmd_kg" to "1" to take the report branch, then restores the
 * previous value.
 */
package com.norlaria.market.ui.activity;

import static com.norlaria.market.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norlaria.market.R;
import com.norlaria.market.TestSupport;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    /**
     * Holds the activity from the last submit so a test can check afterwards whether it is
     * finishing.
     */
    private AuthenticationActivity auth;

    /** Fills in the form, agrees, taps next and answers the screen it opens. */
    private Intent submit(String phone, String idCard) throws Exception {
        TestSupport.login(phone);
        auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.et_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_num)).setText(idCard);
        auth.findViewById(R.id.cb_agree).performClick();
        auth.findViewById(R.id.btn_next).performClick();
        // Only an ID ending in 9 is expected to start a screen. For the first 17 digits used here,
        // 9 is the correct check digit, so the number ending in 0 is refused on the form.
        return idCard.endsWith("9") ? TestSupport.awaitStarted() : null;
    }

    @Test
    public void productListBranchLeadsToProductDetail() throws Exception {
        Intent list = submit("13900006031", "110105199003071239");
        assertEquals(AuthenticationListActivity.class.getName(), list.getComponent().getClassName());
        RecyclerView products = TestSupport.launch(list).findViewById(R.id.rv_product);
        assertEquals(6, products.getAdapter().getItemCount());
        // Tapping apply on row 1, the second product, must open product 2's page, so the row index
        // is one less than the number in the URL.
        TestSupport.clickRow(products, 1, R.id.btn_apply);
        Intent detail = TestSupport.awaitStarted();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://loan.example.com/p/2", detail.getStringExtra("web_url"));
    }

    @Test
    public void reportBranchOpensDetailScreen() throws Exception {
        TestSupport.startBackend();
        // setCatalog returns the previous value, and the finally block puts it back so other tests
        // see the catalog unchanged.
        String hmdKg = BackendServer.setCatalog("hmd_kg", "1");
        try {
            Intent detail = submit("13900006032", "110105199003071239");
            assertEquals(AuthenticationDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("https://loan.example.com/auth/report", detail.getStringExtra(AuthenticationDetailActivity.WEB_URL));
            TestSupport.launch(detail);
        } finally {
            BackendServer.setCatalog("hmd_kg", hmdKg);
        }
    }

    @Test
    public void badIdNumberIsToldAndStays() throws Exception {
        submit("13900006033", "110105199003071230");
        // The toast is polled for rather than read at once, since it only appears after the
        // submission is checked.
        await(() -> "身份证不对！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSupport.nextStarted());
        assertFalse(auth.isFinishing());
    }
}
