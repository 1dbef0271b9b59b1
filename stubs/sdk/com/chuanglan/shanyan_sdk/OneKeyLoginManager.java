// Plain stand-in for the ShanYan one-tap carrier login SDK (com.chuanglan.shanyan_sdk), which no
// registry serves and which needs a carrier network. It draws no authorisation page: it reads the
// device's own line number (TelephonyManager.getLine1Number, through the app's ContextHolder) and
//  - getPhoneInfo(listener): code 1022 when the device has a line number, else 1023;
//  - openLoginAuth(isFinish, openListener, loginListener): with a line number, openListener gets 1000
//    and loginListener gets 1000 with the JSON {"token":"sy_<phone>"}; without one, openListener
//    gets 1023 and loginListener is not called.
// The token is a plain reversible encoding of the phone, "sy_" followed by the 11-digit number (a
// leading +86 / 86 dropped), so the backend replacement (login_auth_sy) can turn it back into the
// phone. All answers arrive on the main thread.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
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

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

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
     * 授权页样式（竖屏、横屏）；本替身不画授权页，不保存
     */
    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    /**
     * 拉起授权：有本机号码时直接以该号码登录，token 为 "sy_" + 手机号（isFinish：本替身没有授权页可关）
     */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openLoginAuthListener,
                              OneKeyLoginListener oneKeyLoginListener) {
        String phone = readLineNumber();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phone == null) {
                openLoginAuthListener.getOpenLoginAuthStatus(CODE_FAILED, "无法获取本机号码");
                return;
            }
            openLoginAuthListener.getOpenLoginAuthStatus(CODE_OK, "授权页拉起成功");
            // phone 只含数字，可直接拼进 JSON
            oneKeyLoginListener.getOneKeyLoginStatus(CODE_OK, "{\"token\":\"" + TOKEN_PREFIX + phone + "\"}");
        });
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
