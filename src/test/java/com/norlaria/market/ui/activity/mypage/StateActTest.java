/*
 * Checks the headline (name1) and detail (name2) that the three status activities StateAct,
 * StateAct2 and StateAct3 show for a user's certification state. One user moves from not
 * certified, to certified but under review, to approved. A second user, certified with a different
 * id number, gets the failure texts. The shows helper builds each activity and waits for its
 * asynchronous load.
 */
package com.norlaria.market.ui.activity.mypage;

import static com.norlaria.market.ui.activity.mypage.ShenfenActTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.norlaria.market.R;
import com.norlaria.market.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateActTest {

    @Test
    public void statusTextsFollowTheCertification() throws Exception {
        TestSupport.login("13900000711");
        shows(StateAct2.class, "实名认证失败", "请重新认证");
        TestSupport.certify("周七", "110105198808070730", false);
        // After certify with false, the review texts appear and name4 is visible.
        StateAct review = shows(StateAct.class, "正在审核资料", "您的资料已提交，我们将尽快以短信通知您审核结果，请耐心等待");
        assertEquals(View.VISIBLE, review.findViewById(R.id.name4).getVisibility());
        shows(StateAct3.class, "正在为您审核资料", "您的资料已提交，我们将尽快以短信通知您审核结果，请耐心等待");

        TestSupport.certify("周七", "110105198808070730", true);
        StateAct approved = shows(StateAct.class, "恭喜您实名认证成功", "继续补充资料，开通信用钱包");
        // The product list appears only after the approved state has loaded, so its visibility is
        // awaited before name3 is clicked.
        TestSupport.await(() -> approved.findViewById(R.id.rv_product).getVisibility() == View.VISIBLE);
        approved.findViewById(R.id.name3).performClick();
        assertEquals(SUccesStateAct.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // Logging in with a new phone switches the user, so the states that follow belong only to
        // the second certification.
        TestSupport.login("13900000712");
        TestSupport.certify("吴八", "440305201501070711", true);
        shows(StateAct3.class, "很遗憾，获得额度失败", "您的年龄不符合申请条件");
        shows(StateAct.class, "很遗憾，获得额度失败", "因综合评分不足，您所提交的申请未能通过");
    }

    private static <T extends Activity> T shows(Class<T> type, String headline, String detail) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // The headline is awaited because it is filled in after a server reply; by then the detail
        // is expected to be set too, so it is checked once.
        TestSupport.await(() -> headline.equals(text(activity, R.id.name1)));
        assertEquals(detail, text(activity, R.id.name2));
        return activity;
    }
}
