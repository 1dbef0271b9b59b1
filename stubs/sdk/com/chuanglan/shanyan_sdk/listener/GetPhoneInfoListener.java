// Part of the ShanYan one-tap login stand-in (com.chuanglan.shanyan_sdk, not served by any registry):
// the answer of OneKeyLoginManager.getPhoneInfo.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
