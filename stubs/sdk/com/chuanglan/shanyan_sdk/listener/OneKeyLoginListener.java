// Part of the ShanYan one-tap login stand-in (com.chuanglan.shanyan_sdk, not served by any registry):
// the login answer of OneKeyLoginManager.openLoginAuth, code 1000 with {"token":"..."}.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
