/*
 * Builds the login authorization page settings for the ShanYan SDK in two layouts, each through
 * one static call that loads drawables and creates views from the given Context and returns a
 * finished ShanYanUIConfig. getDialogUiConfig sizes its dialog from the screen width and supplies
 * an inflated loading view. getLandscapeUiConfig uses a fixed size, hides the built-in navigation
 * bar and adds its own close button, divider and title. The class keeps no state, so each call
 * yields fresh views that belong only to the config it returns.
 */
package com.norlaria.market.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.norlaria.market.R;
import com.norlaria.market.utils.UIUtils;

public class ConfigUtils {
    /**
     * Vertical offsets rise from the logo at 25 to the number at 120, the slogan at 150 and the
     * login button at 200, so these elements stack in that order.
     */
    public static ShanYanUIConfig getDialogUiConfig(Context context) {
        // Inflating with a null parent drops the root's own layout_ attributes, which is why the
        // next line sets match-parent params in code.
        RelativeLayout loadingDialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_dialog_layout, null);
        loadingDialogLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingDialogLayout.setVisibility(View.GONE);
        // Each getDrawable call throws Resources.NotFoundException if its id does not resolve in
        // this Context, so the method fails before any config is built.
        Drawable auth_dialog_bg = context.getResources().getDrawable(R.drawable.shanyan_demo_auth_dialog_bg);
        Drawable navigation_back_bg = context.getResources().getDrawable(R.drawable.shanyan_demo_return_bg);
        Drawable mylog = context.getResources().getDrawable(R.mipmap.mylog);
        Drawable auth_bt = context.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt);
        Drawable un = context.getResources().getDrawable(R.mipmap.icon_cb_unchecked);
        Drawable checked = context.getResources().getDrawable(R.mipmap.icon_cb_checked);

        // The dialog width is the result of UIUtils.getScreenWidth(context, true) minus 66, so 360
        // gives 294, and the height is fixed at 370. The width is read at each call, so a config
        // built before a size change keeps the old width. The loading layout starts GONE and
        // reaches the SDK only through setLoadingView.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, UIUtils.getScreenWidth(context, true) - 66, 370, 0, 0, false)
                .setAuthBGImgPath(auth_dialog_bg)
                .setDialogDimAmount(0.6f)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(0xff080808)
                .setNavReturnImgPath(navigation_back_bg)
                .setNavReturnBtnWidth(25)
                .setNavReturnBtnHeight(25)
                .setNavReturnBtnOffsetRightX(15)
                .setLogoImgPath(mylog)
                .setLogoWidth(100)
                .setLogoHeight(100)
                .setLogoOffsetY(25)
                .setLogoHidden(false)
                .setNumberColor(0xff397bf9)
                .setNumFieldOffsetY(120)
                .setNumberSize(18)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(auth_bt)
                .setLogBtnOffsetY(200)
                .setLogBtnTextSize(15)
                .setLogBtnWidth(250)
                .setLogBtnHeight(40)
                .setAppPrivacyOne("用户协议", "https://www.loanapp.example/101019353187.html")
                .setAppPrivacyTwo("隐私政策", "https://www.loanapp.example/101019354370.html")
                .setAppPrivacyColor(0xff666666, 0xff0085d0)
                .setPrivacyOffsetBottomY(20)
                .setPrivacyOffsetX(10)
                .setUncheckedImgPath(un)
                .setCheckedImgPath(checked)
                .setPrivacyState(false)
                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(150)
                .setSloganTextSize(9)
                .setLoadingView(loadingDialogLayout)
                .setShanYanSloganHidden(true)
                .build();
    }

    /**
     * Uses a fixed 460 by 240 dialog with the built-in navigation bar hidden, so a custom button
     * offers closing instead. The margins and sizes of the views built here pass through
     * UIUtils.dip2px before they reach the layout params.
     */
    public static ShanYanUIConfig getLandscapeUiConfig(Context context) {

        Button return_lag = new Button(context);
        // The background is looked up by name at run time. getIdentifier returns 0 when no
        // drawable has that name, and setBackgroundResource(0) then leaves the button with no
        // background rather than failing.
        int brBg = context.getResources().getIdentifier("shanyan_demo_return_bg", "drawable", context.getPackageName());
        return_lag.setBackgroundResource(brBg);
        RelativeLayout.LayoutParams brLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top and right margins of 15 plus ALIGN_PARENT_RIGHT pin the 20-by-20 button into the
        // top-right corner, inset from both edges.
        brLayoutParams.setMargins(0, UIUtils.dip2px(context, 15), UIUtils.dip2px(context, 15), 0);
        brLayoutParams.width = UIUtils.dip2px(context, 20);
        brLayoutParams.height = UIUtils.dip2px(context, 20);
        brLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        return_lag.setLayoutParams(brLayoutParams);

        TextView tvSwitch = new TextView(context);
        tvSwitch.setText("其他方式登录");
        tvSwitch.setTextColor(0xff3a404c);
        tvSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams tvSwitchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvSwitchParams.setMargins(0, UIUtils.dip2px(context, 175), 0, 0);
        tvSwitchParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvSwitch.setLayoutParams(tvSwitchParams);

        // A divider with a height of dip2px(context, 1) spans the parent width and is pushed down
        // by a top margin of dip2px(context, 44).
        View mTitleLine = new View(context);
        mTitleLine.setBackgroundColor(0xffe8e8e8);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(context, 1));
        lineParams.setMargins(0, UIUtils.dip2px(context, 44), 0, 0);
        mTitleLine.setLayoutParams(lineParams);

        // The title sits at a left margin of 15 and a top margin of 65, just below the divider's
        // margin of 44.
        TextView tvTitle = new TextView(context);
        tvTitle.setText("使用该手机号登录");
        tvTitle.setTextColor(0xff1e3179);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(UIUtils.dip2px(context, 15), UIUtils.dip2px(context, 65), 0, 0);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvTitle.setLayoutParams(tvParams);

        //授权页背景图
        Drawable auth_dialog_bg = context.getResources().getDrawable(R.drawable.shanyan_demo_auth_dialog_bg);
        //授权页导航返回按钮背景
        Drawable navigation_back_bg = context.getResources().getDrawable(R.drawable.shanyan_demo_return_left_bg);
        //授权页logo图标
        Drawable mylog = context.getResources().getDrawable(R.mipmap.mylog);
        //一键登录按钮背景
        Drawable auth_bg = context.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt);
        //授权页复选框未勾选背景
        Drawable uncheck = context.getResources().getDrawable(R.mipmap.icon_cb_unchecked);
        //授权页复选框勾选背景
        Drawable checked = context.getResources().getDrawable(R.mipmap.icon_cb_checked);

        // Inside the dialog, the logo sits 15 across and 5 down, and the number field sits 15
        // across and 100 down with a width of 120. The login button is 93 down and the privacy
        // text is 156 down. Both slogans are hidden. Of the three custom views, only the close
        // button gets a listener; the divider and title get null.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, 460, 240, 0, 0, false)
                .setDialogDimAmount(0.6f)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(0xff080808)
                .setNavReturnImgPath(navigation_back_bg)
                .setNavReturnImgHidden(false)
                .setAuthBGImgPath(auth_dialog_bg)
                .setAuthNavHidden(true)
                .setNavReturnImgHidden(true)
                .setLogoImgPath(mylog)
                .setLogoWidth(108)
                .setLogoHeight(36)
                .setLogoOffsetY(5)
                .setLogoOffsetX(15)
                .setLogoHidden(false)
                .setNumberColor(0xff333333)
                .setNumFieldOffsetY(100)
                .setNumberSize(18)
                .setNumFieldWidth(120)
                .setNumFieldOffsetX(15)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(auth_bg)
                .setLogBtnOffsetY(93)
                .setLogBtnTextSize(15)
                .setLogBtnWidth(150)
                .setLogBtnHeight(45)
                .setAppPrivacyOne("用户协议", "https://www.loanapp.example/101019353187.html")
                .setAppPrivacyTwo("隐私政策", "https://www.loanapp.example/101019354370.html")
                .setPrivacyState(false)
                .setPrivacyOffsetY(156)
                .setUncheckedImgPath(uncheck)
                .setCheckedImgPath(checked)
                .setPrivacySmhHidden(true)
                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(40)
                .setSloganTextSize(9)
                .setSloganHidden(true)
                .setShanYanSloganHidden(true)
                .addCustomView(return_lag, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // This context parameter shadows the method's own, so the short toast uses
                        // the context the SDK passes at click time.
                        Toast.makeText(context, "点击关闭", Toast.LENGTH_SHORT).show();
                    }
                })
                .addCustomView(mTitleLine, false, false, null)
                .addCustomView(tvTitle, false, false, null)
                .build();
    }


}
