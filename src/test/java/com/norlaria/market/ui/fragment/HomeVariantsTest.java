/*
 * Runs home fragments that MainActivity does not place, each hosted alone in a plain activity
 * through TestSupport.host, and also ProductListActivity. list waits for a RecyclerView's adapter
 * and checks its row count. assertStarted checks the class and the web_url extra of the next
 * started intent. functionNum reads the stored function_num, or -1 when it is absent.
 */
package com.norlaria.market.ui.fragment;

import static com.norlaria.market.TestSupport.await;
import static com.norlaria.market.TestSupport.clickRow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlaria.market.R;
import com.norlaria.market.TestSupport;
import com.norlaria.market.ui.activity.ProductListActivity;
import com.norlaria.market.ui.activity.WebViewActivity;
import com.norlaria.market.ui.activity.mypage.ShenfenAct;
import com.norlaria.market.utils.SPUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home variants MainActivity does not place (each shown in a plain activity), and the category list. */
@RunWith(RobolectricTestRunner.class)
public class HomeVariantsTest {

    private static RecyclerView list(Activity host, int id, int count) {
        RecyclerView list = host.findViewById(id);
        // Adapters are set only after the server replies, so the wait comes before the count is
        // read.
        await(() -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    private static void assertStarted(Class<?> type, String url) {
        Intent intent = TestSupport.awaitStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Passing null checks that no web_url extra was set, because getStringExtra returns null
        // for a missing key.
        assertEquals(url, intent.getStringExtra("web_url"));
    }

    private static int functionNum() {
        return SPUtils.getInt("function_num", -1, RuntimeEnvironment.getApplication());
    }

    @Test
    public void newMainShowsHomeContentAndOpensEntryDetail() throws Exception {
        TestSupport.login("13900006041");
        Activity host = TestSupport.host(new NewMainFragment());
        RecyclerView welfare = list(host, R.id.rv_welfare, 4);
        Banner banner = host.findViewById(R.id.banner);
        await(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getRealCount());
        clickRow(welfare, 1, 0);
        assertStarted(WebViewActivity.class, "https://loan.example.com/p/2");
    }

    @Test
    public void newBeiListsCategoriesAndRoutesByCertification() throws Exception {
        TestSupport.login("13900006042");
        clickRow(list(TestSupport.host(new NewBeiFragment()), R.id.rv_category, 4), 2, 0);
        assertStarted(ShenfenAct.class, null);
        // Each entry stores its own function_num: 2 for this category row, 10 for the entry in the
        // next test, and 1 for the home entry in HomeTabTest.
        assertEquals(2, functionNum());
    }

    @Test
    public void oppoRoutesByCertification() throws Exception {
        TestSupport.login("13900006043");
        TestSupport.host(new OppoNewBeiFragment()).findViewById(R.id.iv_fuli_three).performClick();
        assertStarted(ShenfenAct.class, null);
        assertEquals(10, functionNum());
    }

    @Test
    public void productListShowsCategoryAndOpensDetail() throws Exception {
        TestSupport.login("13900006044");
        // Category 2 lists two products, and the title extra is shown unchanged in tv_title; the
        // second row opens the fourth product's page.
        Activity screen = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra(ProductListActivity.CATEGORY_ID, "2").putExtra(ProductListActivity.CATEGORY_TITLE, "热门推荐"));
        assertEquals("热门推荐", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        clickRow(list(screen, R.id.rv_product, 2), 1, R.id.btn_apply);
        assertStarted(WebViewActivity.class, "https://loan.example.com/p/4");
    }
}
