// Plain stand-in for the ShanYan one-tap carrier login SDK (com.chuanglan.shanyan_sdk), which no
// registry serves and which needs a carrier network. It reads the device's own line number
// (TelephonyManager.getLine1Number, through the app's ContextHolder) and
//  - getPhoneInfo(listener): code 1022 when the device has a line number, else 1023;
//  - openLoginAuth(isFinish, openListener, loginListener): with a line number, it opens its own plain
//    authorisation page (AuthPageActivity, not the look ShanYanUIConfig describes); openListener gets
//    1000 when the page shows. Only the page's login button gives loginListener 1000 with the JSON
//    {"token":"sy_<phone>"}; its back button or the back key gives loginListener 1011 (cancelled).
//    Either closes the page. Without a line number, openListener gets 1023 and no page opens.
// The token is a plain reversible encoding of the phone, "sy_" followed by the 11-digit number (a
// leading +86 / 86 dropped), so the backend replacement (login_auth_sy) can turn it back into the
// phone. All answers arrive on the main thread.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.norlaria.market.utils.ContextHolder;

public class OneKeyLoginManager {

    private static final String TOKEN_PREFIX = "sy_";

    private static final int CODE_PHONE_INFO_OK = 1022;
    private static final int CODE_OK = 1000;
    private static final int CODE_FAILED = 1023;
    private static final int CODE_CANCELLED = 1011;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    // 授权页打开期间的号码与回调（同一时间只有一个授权页）
    private String pendingPhone;
    private OpenLoginAuthListener pendingOpenListener;
    private OneKeyLoginListener pendingLoginListener;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * 预取号：本机有号码时 1022，否则 1023
     */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String phone = readLineNumber();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phone != null) {
                listener.getPhoneInfoStatus(CODE_PHONE_INFO_OK, "预取号成功");
            } else {
                listener.getPhoneInfoStatus(CODE_FAILED, "无法获取本机号码");
            }
        });
    }

    /**
     * 授权页样式（竖屏、横屏）；本替身的授权页是固定的简单页面，不保存
     */
    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    /**
     * 拉起授权：有本机号码时打开授权页，由用户点登录或返回；没有号码时 1023（isFinish：授权页总在点击后关闭）
     */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openLoginAuthListener,
                              OneKeyLoginListener oneKeyLoginListener) {
        String phone = readLineNumber();
        if (phone == null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    openLoginAuthListener.getOpenLoginAuthStatus(CODE_FAILED, "无法获取本机号码"));
            return;
        }
        pendingPhone = phone;
        pendingOpenListener = openLoginAuthListener;
        pendingLoginListener = oneKeyLoginListener;
        Context context = ContextHolder.getContext();
        context.startActivity(new Intent(context, AuthPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    String pendingPhone() {
        return pendingPhone;
    }

    void authPageShown() {
        if (pendingOpenListener != null) {
            pendingOpenListener.getOpenLoginAuthStatus(CODE_OK, "授权页拉起成功");
        }
    }

    /**
     * 授权页关闭：点登录时 1000 和 token（phone 只含数字，可直接拼进 JSON），返回时 1011
     */
    void authPageClosed(boolean login) {
        OneKeyLoginListener listener = pendingLoginListener;
        String phone = pendingPhone;
        pendingPhone = null;
        pendingOpenListener = null;
        pendingLoginListener = null;
        if (listener == null) {
            return;
        }
        if (login) {
            listener.getOneKeyLoginStatus(CODE_OK, "{\"token\":\"" + TOKEN_PREFIX + phone + "\"}");
        } else {
            listener.getOneKeyLoginStatus(CODE_CANCELLED, "用户取消登录");
        }
    }

    /**
     * 本机号码（11 位，去掉 86 国家码），没有或无权限读取时为 null
     */
    private static String readLineNumber() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (TextUtils.isEmpty(number)) {
                return null;
            }
            String digits = number.replaceAll("\\D", "");
            if (digits.length() == 13 && digits.startsWith("86")) {
                digits = digits.substring(2);
            }
            return digits.isEmpty() ? null : digits;
        } catch (SecurityException e) {
            return null;
        }
    }
}
