/*
 * Exercises the credit tab of MainActivity. creditTab logs in, grants phone-state permission,
 * builds MainActivity, finds CreditFragment and waits until all three lists and the announcement
 * frame are filled. detail waits for the product page that was started for result and checks its
 * request code and url. The tests cover tapping the top list, refreshing with a changed catalog, a
 * refresh against a stopped server, reordering after returning from a detail page, and an expired
 * token.
 */
package com.norlaria.market.ui.fragment;

import static com.norlaria.market.TestSupport.await;
import static com.norlaria.market.TestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlaria.market.MainActivity;
import com.norlaria.market.R;
import com.norlaria.market.TestSupport;
import com.norlaria.market.ui.activity.LoginAndRegisterActivity;
import com.norlaria.market.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CreditFragmentTest {

    /**
     * These fields are set by creditTab, so every test calls creditTab before it uses them.
     */
    private MainActivity main;
    private RecyclerView products, top;

    /** Opens the app's main screen, whose selected tab is credit, and waits for all its lists. */
    private void creditTab(String phone) throws Exception {
        TestSupport.login(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = HomeTabTest.tab(main, CreditFragment.class).getView();
        products = root.findViewById(R.id.rv_product);
        top = root.findViewById(R.id.rv_category);
        RecyclerView fresh = root.findViewById(R.id.rv_new_exclusive);
        await(() -> products.getAdapter() != null && top.getAdapter() != null && fresh.getAdapter() != null
                && root.findViewById(R.id.fl_announcement).getVisibility() == View.VISIBLE);
        // These counts come from the server's default catalog, 6, 6 and 2, which is why tests that
        // change the catalog restore it afterwards.
        assertEquals(6, products.getAdapter().getItemCount());
        assertEquals(6, top.getAdapter().getItemCount());
        assertEquals(2, fresh.getAdapter().getItemCount());
    }

    /** The product detail page, opened for result 200, and its url. */
    private IntentForResult detail(String url) {
        // An array is used because the lambda must store the intent it polls for; the wait holds
        // until a start for result is recorded.
        IntentForResult[] started = new IntentForResult[1];
        await(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(200, started[0].requestCode);
        assertEquals(url, started[0].intent.getStringExtra("web_url"));
        return started[0];
    }

    /**
     * Returns null when the row at that position is not bound to a view holder, so callers have to
     * wait rather than assume the list is laid out.
     */
    private String name(int position) {
        RecyclerView.ViewHolder row = products.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_product_name)).getText().toString();
    }

    @Test
    public void topListTapOpensProductDetail() throws Exception {
        creditTab("13900006011");
        clickRow(top, 0, R.id.btn_apply);
        detail("https://loan.example.com/p/2");
    }

    @Test
    public void refreshedListsOpenTheTappedProductAndAFailedRefreshStops() throws Exception {
        creditTab("13900006014");
        CreditFragment credit = HomeTabTest.tab(main, CreditFragment.class);
        RecyclerView fresh = credit.getView().findViewById(R.id.rv_new_exclusive);
        // setCatalog returns the previous value, and the finally block puts it back. The new top
        // list has two entries and the new exclusive list one.
        String topList = BackendServer.setCatalog("topList", "[\"3\", \"2\"]");
        String xrzs = BackendServer.setCatalog("xrzs", "[\"6\"]");
        try {
            credit.onRefresh();
            await(() -> top.getAdapter().getItemCount() == 2 && fresh.getAdapter().getItemCount() == 1);
            clickRow(top, 0, R.id.btn_apply);
            detail("https://loan.example.com/p/3");
            while (TestSupport.nextStarted() != null) ;
            clickRow(fresh, 0, R.id.btn_exclusive);
            assertEquals("https://loan.example.com/p/6", TestSupport.awaitStarted().getStringExtra("web_url"));
        } finally {
            BackendServer.setCatalog("topList", topList);
            BackendServer.setCatalog("xrzs", xrzs);
        }

        SwipeRefreshLayout swipe = credit.getView().findViewById(R.id.swipeLayout);
        // With the server stopped, the refresh must fail; startBackend in the finally block brings
        // it back for the other tests.
        BackendServer.stop();
        try {
            // Refreshing is set on first, so the wait below proves that the failure path turns the
            // spinner off.
            swipe.setRefreshing(true);
            credit.onRefresh();
            await(() -> !swipe.isRefreshing());
            assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            TestSupport.startBackend();
        }
    }

    @Test
    public void tappedProductSinksToTheEndAfterReturn() throws Exception {
        creditTab("13900006012");
        clickRow(products, 0, R.id.btn_apply);
        shadowOf(main).receiveResult(detail("https://loan.example.com/p/1").intent, Activity.RESULT_OK, null);
        // Advancing the main looper by 500 ms runs the work the fragment delays after the result.
        // The tapped first product then moves to the last position, 5, and the second product
        // becomes the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> "星河速贷".equals(name(5)));
        assertEquals("青橙借", name(0));
    }

    @Test
    public void expiredTokenIsClearedAndLoginOpens() throws Exception {
        creditTab("13900006013");
        // The stored token is replaced with one the server rejects; the tap must open login and
        // clear the token to an empty string.
        SPUtils.putString("token", "expired", main);
        clickRow(products, 1, R.id.btn_apply);
        assertEquals(LoginAndRegisterActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
        assertEquals("", SPUtils.getString("token", "", RuntimeEnvironment.getApplication()));
    }
}
