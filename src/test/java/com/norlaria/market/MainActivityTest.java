/*
 * Drives MainActivity under Robolectric against the backend that TestSupport logs into. It covers
 * the tab bar built from HOME_SWITCH and LIFE_SWITCH, the back-press warning, the EventBus show
 * and exit messages, the hit counter reached from the tab bar, the server popup across recreation,
 * and the rows of the mine page. setUp logs in a new phone number before each test, and open
 * writes both switches before it builds the activity.
 */
package com.norlaria.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.norlaria.market.ui.activity.AboutActivity;
import com.norlaria.market.ui.activity.OrderListActivity;
import com.norlaria.market.ui.activity.PrivateActivity;
import com.norlaria.market.ui.activity.SettingActivity;
import com.norlaria.market.ui.activity.WebViewActivity;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.SPUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Static, so each test in the run gets its own phone. Two digits give 13900000500 to
     * 13900000599; a hundredth test would make String.format add a third digit.
     */
    private static int nextPhone;

    @Before
    public void setUp() throws Exception {
        // Granted before each test, so the activity runs with the phone-state permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.login("139000005" + String.format("%02d", nextPhone++));
    }

    private static MainActivity open(int home, int life) {
        // Both switches are written before buildActivity runs, because the tab layout checked
        // below follows the values present at creation.
        SPUtils.putInt(MainActivity.HOME_SWITCH, home, RuntimeEnvironment.getApplication());
        SPUtils.putInt(MainActivity.LIFE_SWITCH, life, RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Describes the tab bar as one string: each tab label followed by a space, then the pager's
     * current index. For example, three tabs on page 1 give "首页 借款 我的 1".
     */
    private static String tabs(MainActivity main) {
        BottomBarLayout bar = main.findViewById(R.id.bbl);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            sb.append(((BottomBarItem) bar.getChildAt(i)).getTextView().getText()).append(' ');
        }
        return sb.toString() + ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem();
    }

    @Test
    public void tabsFollowTheSwitches() {
        // With the home tab present, the start page is index 1 (借款). When a switch removes a tab,
        // the start page is 0.
        assertEquals("首页 借款 我的 1", tabs(open(1, 1)));
        assertEquals("借款 我的 0", tabs(open(0, 1)));
        assertEquals("首页 我的 0", tabs(open(1, 0)));
    }

    @Test
    public void firstBackOnlyWarns() {
        MainActivity main = open(1, 1);
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void showSelectsCreditAndExitCloses() {
        MainActivity main = open(1, 1);
        BottomBarLayout bar = main.findViewById(R.id.bbl);
        // With both switches on, child 2 is the 我的 tab.
        bar.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        // "show" moves the pager to the 借款 page, index 1, and "exit" finishes the activity.
        EventBus.getDefault().post("show");
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        EventBus.getDefault().post("exit");
        assertTrue(main.isFinishing());

        // Without the home tab, 借款 is index 0. After selecting 我的 at index 1, "show" therefore
        // lands back on 0.
        MainActivity noHome = open(0, 1);
        ((BottomBarLayout) noHome.findViewById(R.id.bbl)).getChildAt(1).performClick();
        EventBus.getDefault().post("show");
        assertEquals("借款 我的 0", tabs(noHome));
    }

    @Test
    public void creditTabTapIsCounted() throws Exception {
        MainActivity main = open(1, 1);
        // The hits for detail 999 are read first, so the later check is relative to whatever
        // earlier tests added.
        int before = hits999();
        BottomBarLayout bar = main.findViewById(R.id.bbl);
        bar.getChildAt(0).performClick();
        bar.getChildAt(1).performClick();
        // goDetailDisposable is private, so reflection lets the test wait until the request it
        // holds has finished and been disposed, instead of sleeping for a guessed time.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("goDetailDisposable");
        f.setAccessible(true);
        TestSupport.await(() -> {
            try {
                Disposable d = (Disposable) f.get(main);
                // Null means no request has started yet, and a live disposable means the request
                // is still running.
                return d != null && d.isDisposed();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(before + 2, hits999());
    }

    private static int hits999() throws Exception {
        // blockingFirst runs the request on the test thread and returns the first reply.
        String reply = ApiRequestUtils.requestMainShowDetail("999").blockingFirst();
        return new JSONObject(reply).getJSONObject("data").getInt("hits");
    }

    @Test
    public void popupFromServerOpensItsLinkAfterRecreate() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the popup reply has been handled and a dialog fragment has been added under
        // the tag PopupAdvertiseFragment.
        TestSupport.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("PopupAdvertiseFragment") != null);
        controller.recreate();   // e.g. the phone is turned while the popup shows
        // After recreate, the FragmentManager restores the fragment under the same tag, so its
        // arguments must still hold the image and the link.
        DialogFragment popup = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("PopupAdvertiseFragment");
        assertTrue(popup.getDialog().isShowing());
        while (TestSupport.nextStarted() != null) ;
        // The loop above emptied the started-activity queue, so the intent read next comes from
        // this click.
        popup.getDialog().findViewById(R.id.iv_popup).performClick();
        Intent web = TestSupport.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The expected link is the one the backend's popup reply supplies.
        assertEquals("https://loan.example.com/p/5", web.getStringExtra("web_url"));
    }

    @Test
    public void mineShowsPhoneAndOpensEachRow() {
        MainActivity main = open(1, 1);
        ((BottomBarLayout) main.findViewById(R.id.bbl)).getChildAt(2).performClick();
        // The shown phone must equal the one TestSupport.login saved under "phone".
        assertEquals(SPUtils.getString("phone", "", main), ((TextView) main.findViewById(R.id.tv_mine_phone)).getText().toString());
        // rows and screens are parallel arrays: the row at index i must start the activity at
        // index i.
        int[] rows = {R.id.rl_order, R.id.rl_setting, R.id.rl_about, R.id.rl_private};
        Class<?>[] screens = {OrderListActivity.class, SettingActivity.class, AboutActivity.class, PrivateActivity.class};
        for (int i = 0; i < rows.length; i++) {
            while (TestSupport.nextStarted() != null) ;
            // The queue was emptied just before, so only this click's intent is compared.
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.nextStarted().getComponent().getClassName());
        }
    }
}
