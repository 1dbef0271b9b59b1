/*
 * Shared string constants: one log tag plus key names such as token, phone, name, idcard, code and
 * several is_* flags, kept in one interface so callers reference them by name.
 */
package com.norlaria.market.constants;

/**
 * <p>描述：移动应用App相关的常量类</p>
 */
public interface AppConstant {

    String LOG_TAG = "XinXiangHua";
    String IS_CANCEL_LOCATION_PER = "is_cancel_location_per";
    String IS_AGREE_PRIVACY = "is_agree_privacy";
    String IS_WEB_AGREE_PRIVACY = "is_web_agree_privacy";
    String UPLOAD_OAID_ID = "upload_oaid_ID";

    String TOKEN = "token";
    String PHONE = "phone";


    String NAME = "name";
    String IDCARD = "idcard";
    String FUNCTION_NUM = "function_num";


    String CODE = "code";
}
