/*
 * Checks fixed-content screens whose choices depend on the app's distribution channel, read from
 * the UMENG_CHANNEL meta-data. channel rewrites that value in the package info Robolectric holds,
 * so activities built afterwards in the same test see the new channel. asset loads a bundled text
 * file to compare against. The about, privacy and order-detail pages are opened from their parent
 * screens and checked for version text, a web or local policy page, and the image chosen for each
 * channel and order.
 */
package com.norlaria.market.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlaria.market.R;
import com.norlaria.market.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

    private static void channel(String name) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Changes the meta-data in place, so the new channel holds for the rest of the test. It
        // must run before building the activity that reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", name);
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // Carriage returns are stripped so a file saved with CRLF line endings matches the
            // TextView text.
            return out.toString("UTF-8").replace("\r", "");
        }
    }

    @Test
    public void aboutShowsVersionAndOpensQuestions() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.1.059562版本", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.fl_sms_code).performClick();
        QuestionActivity question = TestSupport.launch(TestSupport.nextStarted());
        // When the question page is opened from the about page, only the second question block
        // shows.
        assertEquals(View.GONE, question.findViewById(R.id.ll_quest1).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.ll_quest2).getVisibility());
    }

    @Test
    public void privateRowsOpenWebPageForHuaweiElseAssetTexts() throws Exception {
        // No channel has been set yet, so this checks the default channel, which opens the hosted
        // policy page.
        PrivateActivity huawei = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        huawei.findViewById(R.id.rl_policy).performClick();
        Intent web = TestSupport.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.docs-host.example/101019353187.html", web.getStringExtra("web_url"));

        channel("xiaomi");
        PrivateActivity xiaomi = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        xiaomi.findViewById(R.id.rl_agreement).performClick();
        AgreementActivity agreement = TestSupport.launch(TestSupport.nextStarted());
        // Both sides are trimmed, so leading and trailing whitespace does not affect the
        // comparison.
        assertEquals(asset("xiaomi_user_agreement.txt").trim(),
                ((TextView) agreement.findViewById(R.id.tv_user_agreement)).getText().toString().trim());
        xiaomi.findViewById(R.id.rl_policy).performClick();
        PolicyActivity policy = TestSupport.launch(TestSupport.nextStarted());
        assertEquals(asset("xiaomi_user_policy.txt").trim(),
                ((TextView) policy.findViewById(R.id.tv_user_policy)).getText().toString().trim());
    }

    private static int detailImage(int order) {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        list.findViewById(order).performClick();
        OrderDetailActivity detail = TestSupport.launch(TestSupport.nextStarted());
        // getCreatedFromResId returns the resource id the drawable was loaded from, so images can
        // be compared by id.
        return shadowOf(((ImageView) detail.findViewById(R.id.iv_order_detail)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void orderDetailImageFollowsChannelAndOrder() {
        // Each call builds a new order list, so the channel set just before it applies.
        assertEquals(R.mipmap.icon_detail1, detailImage(R.id.iv_order2));
        channel("OPPO");
        assertEquals(R.mipmap.icon_detail12, detailImage(R.id.iv_order3));
        channel("xiaomi");
        // Each pair of channel and order is pinned to its own image resource.
        assertEquals(R.mipmap.icon_order_detail_vivo_one, detailImage(R.id.iv_order1));
    }
}
