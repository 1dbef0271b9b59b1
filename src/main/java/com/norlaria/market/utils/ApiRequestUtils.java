/*
 * Builds the app's HTTP calls as static methods that return an RxJava Observable of the raw
 * response text, mostly through EasyHttp against one backend whose endpoints differ only in the c
 * and m query values. Most methods read the login token from SPUtils at call time and send it as a
 * header, so such a request carries whatever token is stored at that moment; several also attach
 * version, channel and market-channel headers. Callers subscribe and parse the String themselves,
 * except the go and count helpers, which subscribe here, open a WebViewActivity or the login
 * screen from the result, and hand back the Disposable. A separate group signs or encrypts
 * payloads for external conversion-upload and face-verification endpoints before sending them.
 */
package com.norlaria.market.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norlaria.market.ui.activity.LoginAndRegisterActivity;
import com.norlaria.market.ui.activity.WebViewActivity;
import com.norlaria.market.ui.fragment.CreditFragment;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * All members are static and no instance state is kept: each method reads what it needs from
 * SPUtils, ContextHolder and its own arguments at the moment it is called.
 */
public class ApiRequestUtils {

    /**
     * Base for the backend endpoints; each URL_ constant except the three upload ones is this or
     * BASE_URL2 followed by a query string whose c and m values select the server handler.
     */
    private static final String BASE_URL = "https://backend.example:39407/index.php";
    /**
     * Holds the same value as BASE_URL but feeds only URL_MAIN and the URL_LOGIN_JDD group, so
     * those endpoints can be pointed elsewhere by changing this one constant.
     */
    private static final String BASE_URL2 = "https://backend.example:39407/index.php";
    private static final String URL_MAIN = BASE_URL2 + "?c=home&m=HomeContent";//首页
    private static final String URL_AUTH = BASE_URL + "?c=list_&m=baiRong";//百荣三要素调用后台接口
    private static final String URL_USER_STATUS = BASE_URL + "?c=list_&m=hmd_userinfo";//获取是否用户是否在黑名单
    private static final String URL_COUNT_MORE = BASE_URL + "?c=home&m=get_xyxs" ;// 关于信息超市
    private static final String URL_SY_LOGIN = BASE_URL + "?c=jwtbase&m=login_auth_sy";//通用登录
    private static final String URL_LOGIN_AND_REGISTER = BASE_URL + "?c=jwtbase&m=login_auth";//验证码登录注册
    private static final String URL_H5 = BASE_URL + "?c=jwtbase&m=h5" ;// 获取审核模式
    private static final String URL_CANIN = BASE_URL + "?c=user&m=admittance";//判断用户是否有权限进入绿色借款门户
    private static final String URL_USER_INFO = BASE_URL + "?c=show&m=user";// 获取用户信息
    private static final String URL_GO_MARKET = BASE_URL + "?c=api&m=android_kg" ;// 是否显示信息超市
    private static final String URL_GO_MARKET_WITH_TOKEN = BASE_URL + "?c=show&m=androidSwitch" ;// 是否显示信息超市，带token
    private static final String URL_SHOW_DETAIL = BASE_URL + "?c=show&m=detail" ;// 产品的二跳链接
    private static final String URL_SHOW_MAIN_DETAIL = BASE_URL + "?c=show&m=BannerHitDetail" ;// 首页产品的轮播二跳链接
    private static final String URL_CATEGORY_DATA = BASE_URL + "?c=list_&m=category_show" ;// 产品分类
    private static final String URL_CREDIT_DATA = BASE_URL + "?c=list_&m=get_list" ;// 信用借款数据
    private static final String URL_LOGIN_JDDJK = BASE_URL2 + "?c=user&m=submitLoanOrder";//提交借款订单
    private static final String URL_LOGIN_JDD5 = BASE_URL2 + "?c=user&m=getRepaymentAddress";//还款地址
    private static final String URL_LOGIN_JDD4 = BASE_URL2 + "?c=user&m=queryRepayPlansInfo";//还款计划
    private static final String URL_LOGIN_JDD3 = BASE_URL2 + "?c=user&m=addressCode";//省市区联动
    private static final String URL_LOGIN_JDD2 = BASE_URL2 + "?c=user&m=bigTrial";//分期回款
    private static final String URL_LOGIN_JDD = BASE_URL2 + "?c=user&m=jddRegister";//极点登录注册
    private static final String URL_STATE = BASE_URL + "?c=user&m=basicState";//基础认证
    private static final String URL_STATE2 = BASE_URL + "?c=user&m=getBasicAuthResult";//获取基础认证结果
    private static final String URL_STATE3 = BASE_URL + "?c=user&m=queryAccountByChannelUid";//查询额度、借款、订单、还款信息
    private static final String URL_STATE4 = BASE_URL + "?c=user&m=queryOrder";//根据订单号查询订单
    private static final String URL_SFZMSG =  BASE_URL + "?c=user&m=realName";//身份证信息
    private static final String URL_GETBANKURL =  BASE_URL + "?c=user&m=BankCardIdent";//绑定银行卡信息
    private static final String URL_GETBINDBANKURL2 =  BASE_URL + "?c=user&m=bankCard";//已绑定银行卡发短信
    private static final String URL_GETBINDBANKURL =  BASE_URL + "?c=user&m=bankCardMsg";//已绑定银行卡绑定
    private static final String URL_GET_SMS_CODE =  BASE_URL + "?c=jwtbase&m=send_msg";//获取短信验证码
    private static final String URL_GETBINDBANKLOOK =  BASE_URL + "?c=user&m=getBankInfo";//显示绑定的银行卡信息
    private static final String URL_PERSONINFO =  BASE_URL + "?c=user&m=personInfo";//个人信息
    private static final String URL_PRODUCT = BASE_URL + "?c=home&m=nzdc" ;// 金刚区title和url
    private static final String URL_BORROWING = BASE_URL + "?c=show&m=jddao" ;// 我要借款
    private static final String URL_LOGOUT = BASE_URL + "?c=show&m=logOffUser" ;// 注销用户
    private static final String URL_NOTICE = BASE_URL + "?c=cat&m=officialAnnouncement" ;// 公告
    private static final String URL_AUTH_SWITCH = BASE_URL + "?c=show&m=listSwitch" ;// 认证的开关
    private static final String URL_SHEN = BASE_URL + "?c=user&m=sheng" ;// 获取省
    private static final String URL_SHI = BASE_URL + "?c=user&m=shiqu" ;// 获取市区
    private static final String URL_CREDIT_SWITCH = BASE_URL + "?c=show&m=tab_list" ;// 首页分类和列表
    private static final String URL_CREDIT_PRODUCT_LIST = BASE_URL + "?c=show&m=GetProductList" ;// 首页tab切换对应产品列表
    private static final String URL_SHOW_POPUP = BASE_URL + "?c=home&m=popup" ;// 首页弹窗
    private static final String URL_CREDIT_TOP_PRO = BASE_URL + "?c=home&m=topShow" ;// 首页置顶商品
    private static final String URL_TOP_LIST = BASE_URL + "?c=show&m=topDcList" ;// 置顶商品列表
    private static final String URL_USER_COMPLAINTS = BASE_URL + "?c=user&m=userComplaints" ;//用户投诉意见反馈
    private static final String URL_WEB_DOWNLOAD_CONTROL = BASE_URL + "?c=cron&m=downloadControl" ;//分渠道H5链接
    /**
     * The three upload endpoints are absolute and not built from BASE_URL, so changing the base
     * leaves them untouched.
     */
    private static final String URL_VIVO_UPLOAD_DATA = "https://marketing-api.vivo.com.cn/openapi/v1/advertiser/behavior/upload" ;//vivo数据上传
    private static final String URL_OPPO_UPLOAD_DATA = "https://api.ads.heytapmobi.com/api/uploadActiveData" ;//OPPO数据上传
    private static final String URL_XIAOMI_UPLOAD_DATA = "http://trail.e.mi.com/global/log" ;//小米数据上传
    /**
     * Ends with the access_token query key; requestFaceVerify appends its token argument directly,
     * without any encoding, so that string becomes the tail of the URL exactly as given.
     */
    private static final String FACE_VERIFY = "https://aip.baidubce.com/rest/2.0/face/v3/faceverify?access_token=" ;//百度人脸识别
    /**
     * requestOauthToken sends the two constants below as client_id and client_secret in a
     * client-credentials grant against this endpoint.
     */
    private static final String OAUTH_TOKEN = "https://aip.baidubce.com/oauth/2.0/token" ;//百度人脸识别获取token
    private static final String OAUTH_API_KEY = "" ;//百度人脸识别获取token
    private static final String OAUTH_SECRET_KEY = "" ;//百度人脸识别获取token

    /**
     * 置顶商品列表
     */
    public static Observable<String> requestTopList() {
        // The token is read fresh on every call, with a default when nothing is stored, so the
        // header is always present and reflects the latest login or logout.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_TOP_LIST)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * 信用借款置顶商品
     */
    public static Observable<String> requestCreditTopPro() {
        // A bare POST with no token, no extra headers and no form fields.
        return EasyHttp.post(URL_CREDIT_TOP_PRO)
                .execute(String.class);
    }

    /**
     * vivo数据上传
     */
    public static Observable<String> requestVIVOData(String body, long time) {
        // nonce is overwritten after the loop; its initial value is never sent.
        String nonce = "";
        StringBuilder sb = new StringBuilder();
        Random rd = new Random();
        // Builds a 20-letter nonce: nextInt(26) yields 0 to 25 and adding 65 maps that onto ASCII
        // A to Z, so a draw of 0 gives A and 25 gives Z. A new Random is created on each call.
        for (int i = 0; i < 20; i++) {
            sb.append((char) (rd.nextInt(26) + 65));
        }
        nonce = sb.toString();
        Log.e("MainTag", "requestVIVOData>>>nonce>>>" + nonce);
        // body is sent verbatim as the JSON payload, so the caller must have serialised it
        // already.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        // time and nonce are appended after the access_token key; time is written unchanged, so
        // its unit is whatever the caller chose, and the nonce holds only uppercase letters, so it
        // needs no URL encoding.
        return EasyHttp.post(URL_VIVO_UPLOAD_DATA + "?access_token=YOUR_VIVO_ACCESS_TOKEN&timestamp=" + time + "&nonce=" + nonce)
                .requestBody(requestBody)
                .execute(String.class);

    }

    /**
     * 小米数据上传
     */
    public static Observable<String> requestXiaoMiData(String oaid) {
        // conv_time is the wall-clock time in milliseconds at the moment this method runs; both
        // values pass through MD5.urlEncoded before they are joined into info.
        String info = "oaid=" + MD5.urlEncoded(oaid) + "&conv_time=" + MD5.urlEncoded(System.currentTimeMillis() + "");
        Log.e("MainTag", "requestXiaoMiData>>>info>>>" + info);
        String property = "";
        // property starts empty, so it ends up equal to the MD5.urlEncoded form of info; the
        // signature is therefore computed over that encoded string, not over the raw info.
        property = property+MD5.urlEncoded(info);
        Log.e("MainTag", "requestXiaoMiData>>>property>>>" + property);
        // The MD5 of property is the sign; any change to the fields in info or their order changes
        // it.
        String sign = MD5.string2Md5(property);
        Log.e("MainTag", "requestXiaoMiData>>>md5Property>>>" + sign);

        // The plain payload is info plus the sign, and this whole string, signature included, is
        // what gets encrypted next.
        String body = info+"&sign="+ MD5.urlEncoded(sign);
        Log.e("MainTag", "requestXiaoMiData>>>baseData>>>" + body);
        // body now holds the encrypted form returned by AesUtils.encryptXiaoMi, replacing the
        // plain text.
        body = AesUtils.encryptXiaoMi(body,"");
        Log.e("MainTag", "requestXiaoMiData>>>encryptData>>>" + body);
        // The encrypted payload travels as the info query value next to appId, a fixed conv_type
        // of APP_REGISTER and customer_id, each passed through MD5.urlEncoded; the request that
        // follows is a GET with no body.
        String params = "?appId=" + MD5.urlEncoded("")
                + "&info=" + MD5.urlEncoded(body)
                + "&conv_type=" + MD5.urlEncoded("APP_REGISTER")
                + "&customer_id=" + MD5.urlEncoded("");
        Log.e("MainTag", "requestXiaoMiData>>>params>>>" + params);
        return EasyHttp.get(URL_XIAOMI_UPLOAD_DATA + params)
                .execute(String.class);
    }

    /**
     * OPPO数据上传
     */
    public static Observable<String> requestUploadOppoData(String body, String signature, String timestamp) {

        // signature and timestamp are computed by the caller and passed through as headers
        // untouched; this method neither builds nor checks them, and body is posted as JSON
        // exactly as given.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        return EasyHttp.post(URL_OPPO_UPLOAD_DATA)
                .headers("signature", signature)
                .headers("timestamp", timestamp)
                .requestBody(requestBody)
                .execute(String.class);
    }

    /**
     * 人脸识别
     */
    public static Observable<String> requestFaceVerify(String base64Str, String access_token) {
        // base64Str is posted as the JSON body through upJson, so whatever the name suggests, it
        // has to be a complete JSON document; the access token goes straight onto the URL.
        return EasyHttp.post(FACE_VERIFY + access_token)
                .upJson(base64Str)
                .execute(String.class);
    }

    /**
     * Asks the OAuth endpoint for a client-credentials token with a GET whose query carries
     * grant_type, client_id and client_secret; the response String is returned unparsed, so the
     * caller extracts the token from it.
     */
    public static Observable<String> requestOauthToken() {
        // A HashMap holds the fields here and in the other methods, so their order on the wire is
        // not fixed by the put order.
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        params.put("client_id", OAUTH_API_KEY);
        params.put("client_secret", OAUTH_SECRET_KEY);

        return EasyHttp.get(OAUTH_TOKEN)
                .params(params)
                .execute(String.class);

    }


    /**
     * 公告信息
     */
    public static Observable<String> requestNotice() {
        // A plain GET with no token and no extra headers.
        return EasyHttp.get(URL_NOTICE)
                .execute(String.class);
    }


    /**
     * 注销用户
     */
    public static Observable<String> requestLogout() {
        // Sends the stored token in a GET; this method leaves the token in SPUtils as it is, so
        // removing it is up to the caller.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_LOGOUT)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * 用户意见反馈
     */
    public static Observable<String> requestUserComplaint(String content, String phone, String type) {
        // The three arguments are sent as form fields under phone, content and type, with the
        // stored token as a header.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("content", content);
        params.put("type", type);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_USER_COMPLAINTS)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }


    /**
     * 分渠道H5链接
     */
    public static Observable<String> requestWebDownloadControl() {
        // Sends only the MARKETCHANNEL header from VersionUtils and no token.
        return EasyHttp.post(URL_WEB_DOWNLOAD_CONTROL)
                .headers("MARKETCHANNEL", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }


    /**
     * 请求金刚区title和url
     */
    public static Observable<String> requestProduct() {
        // Carries the same four headers as requestMainWithToken, requestGoMarket and
        // requestGoMarketWithToken: token, app version name, a fixed channel literal and the
        // market channel; the channel literal does not follow the market channel.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_PRODUCT)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }


    /**
     * 首页分类和列表
     */
    public static Observable<String> requestMainWithToken() {
        // Same header set as requestProduct; only the endpoint differs.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_CREDIT_SWITCH)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }


    /**
     * 我要借款
     */
    public static Observable<String> requestBorrowing() {
        // A GET carrying only the token header.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_BORROWING)
                .headers("token", token)
                .execute(String.class);
    }


    /**
     * 认证开关
     */
    public static Observable<String> requestAuthSwitch() {
        // A GET carrying only the token header and no parameters.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_AUTH_SWITCH)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * 获取省
     */
    public static Observable<String> requestGetshen() {
        // A GET carrying only the token header and no parameters.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_SHEN)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * 获取市区
     */
    public static Observable<String> requestGetshi(String area_id) {
        // area_id is the only form field, posted with the token header.
        Map<String, String> params = new HashMap<>();
        params.put("area_id", area_id);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_SHI)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * 首页弹窗
     */
    public static Observable<String> requestShowPopup() {
        // A bare POST with no token and no form fields.
        return EasyHttp.post(URL_SHOW_POPUP)
                .execute(String.class);
    }

    /**
     * 首页tab切换对应商品列表
     */
    public static Observable<String> requestCreditProductList(String type) {
        // type is posted as a form field alongside the token header and selects which tab's list
        // is asked for.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_CREDIT_PRODUCT_LIST)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }


    //获取短信验证码
    public static Observable<String> requestGetSmsCode(String phone_number) {

        // Sends only the phone number and no token header, so it does not depend on a stored
        // login.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone_number);
        return EasyHttp.post(URL_GET_SMS_CODE)
                .params(params)
                .execute(String.class);
    }


    //绑定银行卡信息
    public static Observable<String> requestAddbankCard(String cardnumber, String bankNameString, String bankIDString, String cardNameString, String cardTypeString) {

        // Four card fields go under keys that repeat their argument names; the card number goes
        // under number.
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        params.put("number", cardnumber);
        params.put("bankNameString", bankNameString);
        params.put("bankIDString", bankIDString);
        params.put("cardNameString", cardNameString);
        params.put("cardTypeString", cardTypeString);
        return EasyHttp.post(URL_GETBANKURL)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    //已绑定银行卡绑定
    public static Observable<String> requestBbankCard(String verifyCode) {
        // verifyCode is the only form field, sent with the token header.
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        params.put("verifyCode", verifyCode);
        return EasyHttp.post(URL_GETBINDBANKURL)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    //已绑定银行卡发短信
    public static Observable<String> requestBbankSendCode(String phone) {

        // phone is the only form field, sent with the token header.
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        params.put("phone", phone);
        return EasyHttp.post(URL_GETBINDBANKURL2)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    //显示绑定的银行卡信息
    public static Observable<String> requestLookbankCard() {

        // An empty map is still passed to params, so the POST carries the token header and no form
        // fields.
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_GETBINDBANKLOOK)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }


    ///个人信息
    public static Observable<String> requestPersoncomit(String type, int is_company, int is_face, String company_name, String company_phone, String company_contacts, String companyaddress,
                                                        String contacts_rela1, String contacts_name1, String contacts_phone1,
                                                        String contacts_rela2, String contacts_name2, String contacts_phone2,
                                                        String contacts_rela3, String contacts_name3, String contacts_phone3, String liveimage1, String liveimage2, String score, String livep, String livec, String livea, String liveaddress, String AddressCompany) {

        // type picks which group of the many arguments is sent: complete, is_company, is_auth and
        // is_face each add their own fields, any other value sends type alone, and arguments
        // outside the chosen group are ignored. type must not be null because equals is called on
        // it.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());

        Map<String, String> params = new HashMap<>();
        params.put("type", type);

        if (type.equals("complete")) {
            params.put("", is_company + "");
            params.put("", is_face + "");
            // livep, livec, livea and liveaddress are concatenated with an empty string, so each
            // is turned into text, and a null argument becomes the four-letter text null instead
            // of being left out.
            params.put("livep", livep + "");
            params.put("livec", livec + "");
            params.put("livea", livea + "");
            params.put("liveaddress", liveaddress + "");
        } else if (type.equals("is_company")) {
            params.put("", company_name);
            params.put("", company_phone);
            params.put("", company_contacts);
            params.put("", companyaddress);
            // The AddressCompany argument, not companyaddress, is what ends up under the
            // companyaddress key.
            params.put("companyaddress",AddressCompany);
        } else if (type.equals("is_auth")) {
            // is_auth sends three contact groups, each as relation, name and phone, with the
            // suffixes 1 to 3 matching the argument names.
            params.put("contacts_rela1", contacts_rela1);
            params.put("contacts_name1", contacts_name1);
            params.put("contacts_phone1", contacts_phone1);

            params.put("contacts_rela2", contacts_rela2);
            params.put("contacts_name2", contacts_name2);
            params.put("contacts_phone2", contacts_phone2);
            params.put("contacts_rela3", contacts_rela3);
            params.put("contacts_name3", contacts_name3);
            params.put("contacts_phone3", contacts_phone3);
        } else if (type.equals("is_face")) {
            // is_face sends the two image arguments and the score, all as the strings given.
            params.put("liveimage1", liveimage1);
            params.put("liveimage2", liveimage2);
            params.put("score", score);
        }

        // Besides the token, this call adds the app version name and the device model from
        // SystemUtils as headers.
        return EasyHttp.post(URL_PERSONINFO)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("phone_model", SystemUtils.getSystemModel())
                .params(params)
                .execute(String.class);
    }


    ///提交身份证信息
    public static Observable<String> requestSfzmsgcomit(String names, String card, String latitude, String longitude,
                                                        String idCardFrontUrl, String idCardBackUrl,
                                                        String address, String validdate, String nation, String birthday,
                                                        String positive, String negative, String accurate, String cityname) {
        // Most fields keep their argument names; the front and back image URLs go as zidcardurl
        // and fidcardurl, and names goes as name.
        Map<String, String> params = new HashMap<>();
        params.put("card", card);
        params.put("name", names);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("zidcardurl", idCardFrontUrl);
        params.put("fidcardurl", idCardBackUrl);
        params.put("address", address);
        params.put("validdate", validdate);
        params.put("nation", nation);
        params.put("birthday", birthday);
        params.put("", positive);
        params.put("", negative);
        params.put("accurate", accurate);
        params.put("cityname", cityname);
        // logincode is the value of getDeviceSN, turned into text by concatenation, so a null
        // serial becomes the text null.
        params.put("logincode", "" + getDeviceSN());
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_SFZMSG)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Reads Build.SERIAL directly and needs no context, so it can be called from any thread or
     * class.
     */
    public static String getDeviceSN() {

        return Build.SERIAL;
    }

    //基础认证是否通过
    public static Observable<String> requestState() {
        // The four state queries (basic state, its result, order by number and account summary)
        // all post with the token header; only requestDindanState also sends a form field.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_STATE)
                .headers("token", token)
                .execute(String.class);
    }

    //获取基础认证结果
    public static Observable<String> requestStateResult() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_STATE2)
                .headers("token", token)
                .execute(String.class);
    }

    //根据订单号查询订单
    public static Observable<String> requestDindanState(String order) {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        Map<String, String> params = new HashMap<>();
        // The order number goes under orderno in lowercase.
        params.put("orderno", order);
        return EasyHttp.post(URL_STATE4)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    //查询额度、借款、订单、还款信息
    public static Observable<String> requestStateMoney() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_STATE3)
                .headers("token", token)
                .execute(String.class);
    }

    //验证码登录注册
    public static Observable<String> requestLoginAndRegister(String phone, String code, String shebeiType, String longitude, String latitude) {
        // Sends no token header; shebeiType goes under is_proxy, and the coordinates are passed as
        // the strings given.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verify_code", code);
        params.put("is_proxy", shebeiType);
        params.put("longitude", longitude);
        params.put("latitude", latitude);

        // When the market channel name is not empty it is compared case-insensitively against the
        // literals in order, and only the first match adds its numeric code parameter; a name that
        // matches none adds nothing.
        String channelName = VersionUtils.getChannelName(ContextHolder.getContext());
        if (!TextUtils.isEmpty(channelName)) {

            if ("".equalsIgnoreCase(channelName)) {
                params.put("", "377");
            } else if ("VIVO".equalsIgnoreCase(channelName)) {//VIVO
                params.put("", "375");
            } else if ("OPPO".equalsIgnoreCase(channelName)) {// OPPO
                params.put("", "376");
            } else if ("".equalsIgnoreCase(channelName)) {
                params.put("", "378");
            }
        }

        return EasyHttp.post(URL_LOGIN_AND_REGISTER)
                .params(params)
                .execute(String.class);
    }

    //分期回款
    public static Observable<String> requestFenqi(String prices) {
        // prices goes under itemPrice, sent with the token header.
        Map<String, String> params = new HashMap<>();
        params.put("itemPrice", prices);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_LOGIN_JDD2)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    //分期回款 还款计划
    public static Observable<String> requestFenqiSHow(String orderno) {
        Map<String, String> params = new HashMap<>();
        // The order number goes under orderNo with a capital N, unlike orderno in
        // requestDindanState.
        params.put("orderNo", orderno);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_LOGIN_JDD4)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    //分期回款 还款地址
    public static Observable<String> requestFenqiHuankuan(String periodList, String orderno) {
        Map<String, String> params = new HashMap<>();
        // periodList is a single string, so any list of periods has to be serialised by the caller
        // before it arrives here.
        params.put("orderNo", orderno);
        params.put("periodList", periodList);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_LOGIN_JDD5)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    //分期回款省市区联动
    public static Observable<String> requestSSQCode(String dizhi) {
        Map<String, String> params = new HashMap<>();
        // The address text goes under addressName, sent with the token header.
        params.put("addressName", dizhi);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_LOGIN_JDD3)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    //极点登录注册
    public static Observable<String> requestJDDRegister(String gpsLng, String gpsLat, String gpsAddress, String gpsProvince, String gpsCity, String gpsDistrict) {
        // The six GPS fields go under their argument names, with the stored token as a header.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        Map<String, String> params = new HashMap<>();
        params.put("gpsLng", gpsLng);
        params.put("gpsLat", gpsLat);
        params.put("gpsAddress", gpsAddress);
        params.put("gpsProvince", gpsProvince);
        params.put("gpsCity", gpsCity);
        params.put("gpsDistrict", gpsDistrict);

        return EasyHttp.post(URL_LOGIN_JDD)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    //提交借款订单
    public static Observable<String> requestJDDJK(String gpsAddress, String gpsCity, String gpsCityCode, String gpsDistrict, String gpsDistrictCode, String gpsLat, String gpsLng, String gpsProvince, String gpsProvinceCode, String iPAddress, String appName, String loanamount, String devicetype, String loanPurpose) {
        // Most keys repeat the argument names, but gpsAddress goes as lowercase gpsaddress and
        // loanamount as applyamount.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        Map<String, String> params = new HashMap<>();
        params.put("gpsaddress", gpsAddress);
        params.put("gpsCity", gpsCity);
        params.put("gpsCityCode", gpsCityCode);
        params.put("gpsDistrict", gpsDistrict);
        params.put("gpsDistrictCode", gpsDistrictCode);
        params.put("gpsLng", gpsLng);
        params.put("gpsLat", gpsLat);
        params.put("gpsProvinceCode", gpsProvinceCode);
        params.put("gpsProvince", gpsProvince);
        params.put("iPAddress", iPAddress);
        params.put("appName", appName);
        params.put("applyamount", loanamount);
        params.put("devicetype", devicetype);
        params.put("loanPurpose", loanPurpose);

        return EasyHttp.post(URL_LOGIN_JDDJK)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * 获取信用借款页数据
     */
    public static Observable<String> requestCreditData() {
        // A POST carrying only the token header and no form fields.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_CREDIT_DATA)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * 根据分类ID获取产品数据
     */
    public static Observable<String> requestCategoryData(String catid) {
        // Posts catid without the token header.
        Map<String, String> params = new HashMap<>();
        params.put("catid", catid);
        return EasyHttp.post(URL_CATEGORY_DATA)
                .params(params)
                .execute(String.class);
    }

    /**
     * 产品二跳
     */
    public static Observable<String> requestShowDetail(String show_id) {
        // show_id is posted with the token header; goProDetail and goCreditProDetail both build on
        // this call.
        Map<String, String> params = new HashMap<>();
        params.put("show_id", show_id);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_SHOW_DETAIL)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * 首页产品二跳
     */
    public static Observable<String> requestMainShowDetail(String id) {
        // Used by goMainProDetail and countCreditDetail; the id goes in as a form field with the
        // token header.
        Map<String, String> params = new HashMap<>();
        params.put("", id);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_SHOW_MAIN_DETAIL)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * 产品二跳，失败时清除token并跳转登录
     */
    public static Disposable goProDetail(Context context, String show_id) {
         // Subscribes here, after applying SubscribeUtils.switchSchedulers, and returns the
         // Disposable, which the caller can dispose to drop the callbacks before the response
         // arrives.
         return ApiRequestUtils.requestShowDetail(show_id)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // new JSONObject throws on a body that is not a JSON object; RxJava routes an
                    // exception thrown in the success lambda to the error lambda, so a malformed
                    // response also shows the network toast.
                    JSONObject object = new JSONObject(response);
                    // Result code 1 opens WebViewActivity with the url from data under web_url.
                    // Any other code removes the stored token and opens LoginAndRegisterActivity,
                    // so later requests send no stored token until a login saves a new one.
                    if (JsonUtils.parseResultCode(response) == 1) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(object, "data");
                        String web_url = JsonUtils.parseJsonString(jsonObject, "url");
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("web_url", web_url);
                        context.startActivity(intent);
                    } else {
                        SPUtils.remove("token", context);
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        context.startActivity(intent);
                    }
                }, throwable -> {
                    // A failed request only shows a toast; the stored token is kept and no screen
                    // is opened.
                    ToastUtils.showToastMessage(context, "网络异常，请稍后重试");
                });


    }

    /**
     * 信用借款产品二跳
     */
    public static Disposable goCreditProDetail(Activity activity, String show_id) {
        // Same flow as goProDetail, but the web page is started for a result with
        // CreditFragment.CREDIT_PRO_DETAIL as the request code, so its result returns to this
        // activity's onActivityResult; the login screen is still started without a result.
        return ApiRequestUtils.requestShowDetail(show_id)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject object = new JSONObject(response);
                    if (JsonUtils.parseResultCode(response) == 1) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(object, "data");
                        String web_url = JsonUtils.parseJsonString(jsonObject, "url");
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("web_url", web_url);
                        activity.startActivityForResult(intent, CreditFragment.CREDIT_PRO_DETAIL);
                    } else {
                        SPUtils.remove("token", activity);
                        Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
                        activity.startActivity(intent);
                    }
                }, throwable -> {
                    ToastUtils.showToastMessage(activity, "网络异常，请稍后重试");
                });


    }

    /**
     * 首页产品二跳
     */
    public static Disposable goMainProDetail(Context context, String id) {
        // Same branching as goProDetail, but the detail URL comes from the banner endpoint through
        // requestMainShowDetail.
        return ApiRequestUtils.requestMainShowDetail(id)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject object = new JSONObject(response);
                    if (JsonUtils.parseResultCode(response) == 1) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(object, "data");
                        String web_url = JsonUtils.parseJsonString(jsonObject, "url");
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("web_url", web_url);
                        context.startActivity(intent);
                    } else {
                        SPUtils.remove("token", context);
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        context.startActivity(intent);
                    }
                }, throwable -> {
                    ToastUtils.showToastMessage(context, "网络异常，请稍后重试");
                });


    }

    /**
     * 首页产品二跳，只请求不跳转
     */
    public static Disposable countCreditDetail(Context context, String id) {
            // Fires the same request as goMainProDetail but ignores the response; the empty error
            // consumer keeps RxJava from raising OnErrorNotImplementedException when the request
            // fails.
            return ApiRequestUtils.requestMainShowDetail(id)
                    .compose(SubscribeUtils.switchSchedulers())
                    .subscribe(response -> {
                    }, throwable -> {
                    });

    }

    /**
     * 是否开启信息超市
     */
    public static Observable<String> requestGoMarket() {
        // Sends the same four headers as requestGoMarketWithToken; the two differ only in
        // endpoint.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_GO_MARKET)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    /**
     * 是否显示信息超市，带token
     */
    public static Observable<String> requestGoMarketWithToken() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_GO_MARKET_WITH_TOKEN)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    /**
     * 获取用户信息
     */
    public static Observable<String> requestUserInfo() {
        // A POST carrying only the token header.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_USER_INFO)
                .headers("token", token)
                .execute(String.class);
    }


    /**
     * 判断用户是否有权限进入绿色借款门户
     */
    public static Observable<String> requestCangetIn() {
        // A POST carrying only the token header and no form fields.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_CANIN)
                .headers("token", token)
                .execute(String.class);
    }


    /**
     * 获取审核模式
     */
    public static Observable<String> requestH5() {
        // A plain GET with no headers, so it needs no stored token.
        return EasyHttp.get(URL_H5)
                .execute(String.class);
    }

    /**
     * 通用登录
     */
    public static Observable<String> requestSyLogin(String mtoken, String shebeiType, String longitude, String latitude) {
        // mtoken is the argument passed in, sent as the token form field, not the stored login
        // token; type is fixed to android and shebeiType goes under is_proxy.
        Map<String, String> params = new HashMap<>();
        params.put("token", mtoken);
        params.put("type", "android");
        params.put("is_proxy", shebeiType);
        params.put("longitude", longitude);
        params.put("latitude", latitude);

        // Same channel-code chain as requestLoginAndRegister; a change to one list has to be
        // repeated in the other for both logins to send the same codes.
        String channelName = VersionUtils.getChannelName(ContextHolder.getContext());
        if (!TextUtils.isEmpty(channelName)) {

            if ("".equalsIgnoreCase(channelName)) {
                params.put("", "377");
            } else if ("VIVO".equalsIgnoreCase(channelName)) {//VIVO
                params.put("", "375");
            } else if ("OPPO".equalsIgnoreCase(channelName)) {// OPPO
                params.put("", "376");
            } else if ("".equalsIgnoreCase(channelName)) {
                params.put("", "378");
            }
        }

        return EasyHttp.post(URL_SY_LOGIN)
                .params(params)
                .execute(String.class);
    }

    /**
     * 百荣三要素调用后台接口
     */
    public static Observable<String> requestAuth(String names, String idcard) {
        Map<String, String> params = new HashMap<>();
        // The phone is read from SPUtils under phone rather than taken as an argument, so it is
        // whatever number is stored; no token header is sent.
        params.put("phone", SPUtils.getString("phone", "", ContextHolder.getContext()));
        params.put("name", names);
        params.put("", idcard);
        return EasyHttp.post(URL_AUTH)
                .params(params)
                .execute(String.class);
    }


    /**
     * 获取是否用户是否在黑名单
     */
    public static Observable<String> requestUserStatus() {

        Map<String, String> params = new HashMap<>();
        // The phone comes from storage, as in requestAuth, and is the only form field; no token
        // header is sent.
        params.put("phone", SPUtils.getString("phone", "", ContextHolder.getContext()));
        return EasyHttp.post(URL_USER_STATUS)
                .params(params)
                .execute(String.class);
    }

    /**
     * 关于信息超市
     */
    public static Observable<String> requestCountMore() {

        Map<String, String> params = new HashMap<>();
        // Same stored-phone field as requestUserStatus, posted to a different endpoint.
        params.put("phone", SPUtils.getString("phone", "", ContextHolder.getContext())
        );
        return EasyHttp.post(URL_COUNT_MORE)
                .params(params)
                .execute(String.class);
    }


    /**
     * 首页内容
     */
    public static Observable<String> requestMain() {

        // Home content is fetched with a plain GET on BASE_URL2 and no headers.
        return EasyHttp.get(URL_MAIN)
                .execute(String.class);
    }
}
