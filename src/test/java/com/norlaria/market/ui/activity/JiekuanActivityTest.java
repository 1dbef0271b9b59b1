/*
 * Exercises the loan flow against the test backend. approvedUser pushes a new user through the
 * real identity, profile, face, lender-registration and bank-card endpoints. openForm then opens
 * the loan form with location permission granted and, if asked, a GPS fix, and waits for the four
 * instalment rows. From there the tests follow the form to the confirmation screen, the order
 * list, the order status and the repayment plan, and finally check the remaining credit line. Two
 * tests replace backend catalog entries and restore them in finally blocks.
 */
package com.norlaria.market.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norlaria.market.R;
import com.norlaria.market.TestSupport;
import com.norlaria.market.ui.activity.mypage.ApplayAct;
import com.norlaria.market.ui.activity.mypage.ShengheStateAct;
import com.norlaria.market.ui.fragment.AllTongzhiActivity;
import com.norlaria.market.utils.ApiRequestUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JiekuanActivityTest.ShenzhenGeocoder.class)
public class JiekuanActivityTest {

    /** Geocoder answering one Shenzhen address for any fix. */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Makes Geocoder.isPresent() report true under Robolectric.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The coordinates and max are ignored, so any request returns the same single address.
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("广东省");
            a.setLocality("深圳市");
            a.setSubLocality("南山区");
            a.setThoroughfare("科技南路");
            return Collections.singletonList(a);
        }
    }

    /** Logs in a new user and, through the real endpoints, gets the line approved, the lender registered and a card bound. */
    private static void approvedUser(int n) throws Exception {
        // Appending n gives each test its own phone number and ID, so each test works with its own
        // user on the backend.
        String phone = "1390000800" + n;
        TestSupport.login(phone);
        String id = "1101011990010180" + n;
        // These are the resident ID checksum weights: the weighted sum of the first 17 digits, mod
        // 11, indexes "10X98765432" to give the 18th character. For n = 1, the digits
        // 11010119900101801 sum to 170, and 170 mod 11 = 5. Index 5 of the string is 7, so the ID
        // becomes 110101199001018017.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        // Java evaluates array initializers left to right, so the requests run in the order
        // listed. The bind request must come after the send-code request, because it reads the SMS
        // code that request produced. The region codes sent with the profile are the ones the form
        // later passes on.
        String[] replies = {
                ApiRequestUtils.requestSfzmsgcomit("张三", id + "10X98765432".charAt(sum % 11), "22.5", "113.9", "", "", "", "", "", "", "", "", "", "").blockingFirst(),
                ApiRequestUtils.requestPersoncomit("complete", 0, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "440000", "440300", "440305", "科技南路1号", "").blockingFirst(),
                ApiRequestUtils.requestPersoncomit("is_face", 0, 1, "", "", "", "", "", "", "", "", "", "", "", "", "", "face", "face", "0.98", "", "", "", "", "").blockingFirst(),
                ApiRequestUtils.requestJDDRegister("113.9", "22.5", "广东省深圳市南山区", "广东省", "深圳市", "南山区").blockingFirst(),
                ApiRequestUtils.requestAddbankCard("6222020000000000018", "工商银行", "ICBC", "牡丹卡", "借记卡").blockingFirst(),
                ApiRequestUtils.requestBbankSendCode(phone).blockingFirst(),
                ApiRequestUtils.requestBbankCard(BackendServer.lastSmsCode(phone)).blockingFirst()};
        for (String reply : replies) {
            // The reply itself is the assertion message, so a failing step shows the server's
            // answer.
            assertEquals(reply, 1, new JSONObject(reply).getInt("code"));
        }
    }

    private static JiekuanActivity openForm(int n, boolean located) throws Exception {
        approvedUser(n);
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the form is built so its start-up already sees them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (located) {
            LocationManager lm = app.getSystemService(LocationManager.class);
            // The shadow geocoder ignores these coordinates, so any fix would give the same
            // address.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.54);
            fix.setLongitude(113.95);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // The fix is supplied only as the last known GPS location; no location updates are
            // sent.
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        JiekuanActivity form = Robolectric.buildActivity(JiekuanActivity.class).setup().get();
        RecyclerView rv = form.findViewById(R.id.rv_fenqi);
        // The instalment rows appear only after the form loads its data, so setup waits until four
        // rows are laid out.
        TestSupport.await(() -> rv.getChildCount() == 4);
        return form;
    }

    private static String text(RecyclerView rv, int row, int id) {
        // Reads from laid-out child views. getChildAt returns null for a row that is not attached,
        // so this throws for such a row.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The plan list on a tab of AllTongzhiActivity. */
    private static RecyclerView planList(AllTongzhiActivity plan, int tab) {
        // Takes the fragment the pager adapter returns for the tab and expects its root view to be
        // the RecyclerView itself.
        return (RecyclerView) ((FragmentPagerAdapter) ((ViewPager) plan.findViewById(R.id.view_pager)).getAdapter()).getItem(tab).getView();
    }

    @Test
    public void instalmentOptionsFollowTheAmountAndTheTappedRowIsSelected() throws Exception {
        JiekuanActivity form = openForm(1, true);
        RecyclerView rv = form.findViewById(R.id.rv_fenqi);
        // The amount field starts at the approved line of 20000, and the first option, 3 periods,
        // is selected.
        assertEquals("20000", ((TextView) form.findViewById(R.id.et_money)).getText().toString());
        assertEquals("3期", text(rv, 0, R.id.fenqishu));
        assertTrue(rv.getChildAt(0).findViewById(R.id.fq_12).isSelected());

        ((TextView) form.findViewById(R.id.et_money)).setText("6000");
        // The test waits for both the row count and row 1's payment, since the rows change after
        // the amount is edited. Both expected payments fit amount / periods + 1% of amount: 6000 /
        // 6 + 60 = 1060.0 here, and 3000 / 3 + 30 = 1030.0 later.
        TestSupport.await(() -> rv.getChildCount() == 4 && text(rv, 1, R.id.meiyueq).equals("月供：1060.0"));
        // Tapping row 1 moves the selection off row 0, so the 6-period plan is the one submitted.
        rv.getChildAt(1).performClick();
        TestSupport.await(() -> rv.getChildAt(1).findViewById(R.id.fq_12).isSelected());
        assertTrue(!rv.getChildAt(0).findViewById(R.id.fq_12).isSelected());

        // rb_yt2 picks the second purpose, which appears as the yt extra of the next intent.
        form.findViewById(R.id.rb_yt2).performClick();
        form.findViewById(R.id.btn_next).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(SureJiekuanActivity.class.getName(), next.getComponent().getClassName());
        // The last three fields are the region codes submitted with the profile in approvedUser;
        // the geocoder supplies only names.
        assertEquals("6000|6|1060.0|装修|440000|440300|440305", String.join("|", next.getStringExtra("ed"), next.getStringExtra("qx"),
                next.getStringExtra("xh"), next.getStringExtra("yt"), next.getStringExtra("dataSCode"),
                next.getStringExtra("dataSSCode"), next.getStringExtra("dataSSQCode")));
    }

    @Test
    public void withoutALocationFixNextStaysWithAToast() throws Exception {
        JiekuanActivity form = openForm(2, false);
        // With no last known location, the address line shows the failure text right after setup.
        assertEquals("定位失败，请开启定位后重试", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("未获取到定位信息，请开启定位后重试", ShadowToast.getTextOfLatestToast());
        // The tap is refused before any screen starts.
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void uncheckedAgreementSendsNoOrder() throws Exception {
        approvedUser(3);
        // Only the amount and period count are passed, which is enough to reach the agreement
        // check.
        SureJiekuanActivity sure = Robolectric.buildActivity(SureJiekuanActivity.class,
                new Intent().putExtra("ed", "3000").putExtra("qx", "3")).setup().get();
        sure.findViewById(R.id.btn_next).performClick();
        assertEquals(sure.getString(R.string.str_no_check_private), ShadowToast.getTextOfLatestToast());
        String account = ApiRequestUtils.requestStateMoney().blockingFirst();
        // Asking the server proves no order was created, not just that the screen refused the tap.
        assertEquals(0, new JSONObject(account).getJSONObject("data").getJSONArray("orders").length());
    }

    @Test
    public void oneInstalmentPlanTitlesItsMonthTab() throws Exception {
        approvedUser(5);
        // This loan catalog allows only a one-period plan, so the order below is placed with
        // period 1. The old value is kept for the finally block.
        String loan = BackendServer.setCatalog("loan", "{\"creditLine\": 20000, \"minAmount\": 500, \"monthRate\": 0.01, "
                + "\"overdueDayRate\": 0.0005, \"periods\": [1], \"minAge\": 18, \"maxAge\": 60}");
        String reply;
        try {
            reply = ApiRequestUtils.requestJDDJK("广东省深圳市南山区", "深圳市", "440300", "南山区", "440305", "22.5", "113.9", "广东省", "440000",
                    "", "信享花", "3000", "1", "日常消费").blockingFirst();
        } finally {
            BackendServer.setCatalog("loan", loan);
        }
        // The order number from the loan reply is what AllTongzhiActivity reads from the "Orderno"
        // extra.
        String orderNo = new JSONObject(reply).getJSONObject("data").getString("orderNo");
        AllTongzhiActivity plan = Robolectric.buildActivity(AllTongzhiActivity.class, new Intent().putExtra("Orderno", orderNo)).setup().get();
        TabLayout tabs = plan.findViewById(R.id.tab_layout);
        // Tab 1 is titled by the month one month from today, zero-padded. Run in November, it
        // expects "12月应还"; run in December, "01月应还".
        String month1 = String.format("%02d月应还", java.time.LocalDate.now().plusMonths(1).getMonthValue());
        TestSupport.await(() -> month1.equals(String.valueOf(tabs.getTabAt(1).getText())));
    }

    @Test
    public void loanIsSubmittedAndItsOrderAndPlanAreShown() throws Exception {
        JiekuanActivity form = openForm(4, true);
        ((TextView) form.findViewById(R.id.et_money)).setText("3000");
        RecyclerView options = form.findViewById(R.id.rv_fenqi);
        // Row 0 is the default selection with 3 periods, so 3000 goes out as three payments of
        // 1030.0.
        TestSupport.await(() -> options.getChildCount() == 4 && text(options, 0, R.id.meiyueq).equals("月供：1030.0"));
        form.findViewById(R.id.btn_next).performClick();
        SureJiekuanActivity sure = TestSupport.launch(TestSupport.nextStarted());
        assertEquals("3000元", ((TextView) sure.findViewById(R.id.ed1)).getText().toString());
        sure.findViewById(R.id.cb_agree).performClick();
        sure.findViewById(R.id.btn_next).performClick();
        // The order list starts only once the submit request returns, so the test awaits it.
        ApplayAct orders = TestSupport.launch(TestSupport.awaitStarted());
        RecyclerView rv = orders.findViewById(R.id.rv_order);
        TestSupport.await(() -> rv.getChildCount() == 1);
        assertEquals("3000元 / 3期", text(rv, 0, R.id.tv_order_money));
        // Drops the first four characters, the label in front of the order number.
        String orderNo = text(rv, 0, R.id.tv_order_no).substring(4);

        rv.getChildAt(0).findViewById(R.id.tv_state).performClick();
        Intent state = TestSupport.nextStarted();
        assertEquals(orderNo, state.getStringExtra("Orderno"));
        ShengheStateAct status = TestSupport.launch(state);
        TextView label = status.findViewById(R.id.zhuangtai);
        // The status arrives asynchronously; the test backend reports this order as paid out.
        TestSupport.await(() -> label.getText().toString().equals("放款成功"));
        assertEquals(orderNo, ((TextView) status.findViewById(R.id.dingdanhao)).getText().toString());

        rv.getChildAt(0).findViewById(R.id.tv_plan).performClick();
        AllTongzhiActivity plan = TestSupport.launch(TestSupport.nextStarted());
        TabLayout tabs = plan.findViewById(R.id.tab_layout);
        java.time.LocalDate today = java.time.LocalDate.now();
        String month1 = String.format("%02d月应还", today.plusMonths(1).getMonthValue());
        String month2 = String.format("%02d月应还", today.plusMonths(2).getMonthValue());
        // Waiting for the last tab's title makes sure the titles of tabs 0 and 1 are set before
        // they are read.
        TestSupport.await(() -> month2.equals(String.valueOf(tabs.getTabAt(2).getText())));
        assertEquals("全部|" + month1, tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
        RecyclerView all = planList(plan, 0);
        // The first tab lists all three instalments; tab 1 lists only the first.
        TestSupport.await(() -> all.getAdapter().getItemCount() == 3);
        RecyclerView first = planList(plan, 1);
        TestSupport.await(() -> first.getChildCount() == 1);
        assertEquals("第1/3期", text(first, 0, R.id.tv_period));

        first.getChildAt(0).findViewById(R.id.tv_repay).performClick();
        Intent web = TestSupport.awaitStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The repay URL carries the order number and the period number of the tapped row.
        assertEquals("https://pay.example.com/repay?orderNo=" + orderNo + "&periodList=1", web.getStringExtra("web_url"));

        JiekuanActivity again = Robolectric.buildActivity(JiekuanActivity.class).setup().get();
        TextView line = again.findViewById(R.id.tv_ed);
        // The open order reduces the line by its amount: 20000 − 3000 = 17000, which also becomes
        // the default amount.
        TestSupport.await(() -> line.getText().toString().equals("可借额度：17000元"));
        TextView money = again.findViewById(R.id.et_money);
        assertEquals("17000", money.getText().toString());
        // One yuan over the remaining line is refused with a toast naming the limit.
        money.setText("17001");
        again.findViewById(R.id.btn_next).performClick();
        assertEquals("借款金额不能超过可借额度17000元", ShadowToast.getTextOfLatestToast());
    }
}
