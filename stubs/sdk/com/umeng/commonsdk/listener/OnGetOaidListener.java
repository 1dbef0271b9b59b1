// Part of the Umeng common SDK stand-in (com.umeng.commonsdk; the served SDK fails class verification
// in the host): the answer of UMConfigure.getOaid.
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
