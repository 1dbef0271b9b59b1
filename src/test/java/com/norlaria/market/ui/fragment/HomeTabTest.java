/*
 * Tests the home tab that MainActivity places for each channel. tab picks a hosted fragment by its
 * exact class, and home logs in, builds MainActivity and waits for the banner's two server items
 * when the layout has a banner. The tests cover the announcement frame, pull-to-refresh, the
 * expandable panel and the customer-service and web entries. They also check that an empty notice
 * list keeps the frame hidden, and that the channels set with setChannel send an uncertified user
 * to ShenfenAct.
 */
package com.norlaria.market.ui.fragment;

import static com.norlaria.market.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlaria.market.MainActivity;
import com.norlaria.market.R;
import com.norlaria.market.TestSupport;
import com.norlaria.market.ui.activity.FileChooserWebActivity;
import com.norlaria.market.ui.activity.WebViewActivity;
import com.norlaria.market.ui.activity.mypage.ShenfenAct;
import com.norlaria.market.utils.SPUtils;
import com.youth.banner.Banner;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * The match is on the exact class, so a subclass does not count. It fails with AssertionError
     * when no such fragment is hosted; CreditFragmentTest uses it as well.
     */
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The home tab MainActivity placed for the channel, once its banner (if any) has the server's data. */
    private static View home(String phone, Class<? extends Fragment> type) throws Exception {
        TestSupport.login(phone);
        View root = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), type).getView();
        Banner banner = root.findViewById(R.id.banner);
        // Some home layouts have no banner, and for those the wait is skipped.
        if (banner != null) {
            await(() -> banner.getAdapter() != null);
            assertEquals(2, banner.getRealCount());
        }
        return root;
    }

    private static Intent started(Class<?> type) {
        Intent intent = TestSupport.awaitStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void huaweiHomeShowsDataRefreshesExpandsAndOpensPages() throws Exception {
        View root = home("13900006001", HuaWeiNewBeiFragment.class);
        await(() -> visibility(root, R.id.fl_announcement) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(root, R.id.iv_pro_three));
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeLayout);
        // Refreshing is set on first, so the wait below shows the fragment turning it off once its
        // reload ends.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        await(() -> !swipe.isRefreshing());

        // The first child of the expandable layout is the content; each click on ll_activate
        // toggles it between GONE and VISIBLE.
        View content = ((android.view.ViewGroup) root.findViewById(R.id.expandable_layout)).getChildAt(0);
        assertEquals(View.GONE, content.getVisibility());
        root.findViewById(R.id.ll_activate).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        root.findViewById(R.id.ll_activate).performClick();
        assertEquals(View.GONE, content.getVisibility());

        root.findViewById(R.id.ll_credit_customer).performClick();
        // The customer-service page gets its url in file_web_url, and the url carries the
        // logged-in phone as clientId.
        assertTrue(started(FileChooserWebActivity.class).getStringExtra("file_web_url").contains("clientId=13900006001"));
        root.findViewById(R.id.iv_pro_two).performClick();
        assertEquals("https://api.lending.example:39485/TXBR/#/", started(WebViewActivity.class).getStringExtra("web_url"));
    }

    @Test
    public void noticeFrameStaysHiddenWithoutNotices() throws Exception {
        TestSupport.startBackend();
        String notices = BackendServer.setCatalog("notices", "[]");
        try {
            View root = home("13900006002", HuaWeiNewBeiFragment.class);
            // An absence cannot be awaited directly, so the test waits one second of wall time and
            // then checks that the frame is still GONE.
            long end = System.currentTimeMillis() + 1000;
            await(() -> System.currentTimeMillis() > end);
            assertEquals(View.GONE, visibility(root, R.id.fl_announcement));
        } finally {
            BackendServer.setCatalog("notices", notices);
        }
    }

    @Test
    public void vivoHomeShowsOneEntryAndRoutesByCertification() throws Exception {
        // The channel must be set before MainActivity is built, because that is when the home
        // fragment is chosen.
        TestSupport.setChannel("VIVO");
        View root = home("13900006003", VivoNewBeiFragment.class);
        assertEquals(View.GONE, visibility(root, R.id.iv_pro_two));
        assertEquals(View.GONE, visibility(root, R.id.iv_pro_three));
        root.findViewById(R.id.iv_pro_one).performClick();
        started(ShenfenAct.class);
        // The entry also stores function_num, which is checked here as 1.
        assertEquals(1, SPUtils.getInt("function_num", -1, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void xiaomiHomeRoutesByCertification() throws Exception {
        TestSupport.setChannel("xiaomi");
        home("13900006004", XiaoMiNewBeiFragment.class).findViewById(R.id.btn_apply).performClick();
        started(ShenfenAct.class);
    }
}
