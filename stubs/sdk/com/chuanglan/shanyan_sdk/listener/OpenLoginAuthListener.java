// Part of the ShanYan one-tap login stand-in (com.chuanglan.shanyan_sdk, not served by any registry):
// whether OneKeyLoginManager.openLoginAuth could open the authorisation (1000) or not.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
