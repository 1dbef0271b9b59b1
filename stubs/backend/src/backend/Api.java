/*
 * The backend stand-in's endpoints and state (users by phone, tokens, SMS codes, certification, cards,
 * orders and their repayment plans), answering {code, msg, data} as the app's callers parse it.
 * Catalogue data (products, banners, notices, switches, provinces, blacklist, loan terms) comes from
 * stubs/backend/catalog.json. Replaces the app's own server, which cannot be reached here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class Api {

    /** Code answered for a missing or unknown token (anything but 1 sends the app to login). */
    static final int CODE_TOKEN = 2;
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5·]{2,20}");
    private static final long SMS_TTL_SECONDS = 300;

    private final JsonObject cat;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, BiFunction<BackendServer.Req, User, Object>> routes = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {code, epoch second}
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, Integer> countMore = new HashMap<>();
    private final List<Map<String, Object>> complaints = new ArrayList<>();
    private int nextUid = 10001;
    private int nextOrder = 1;

    static class User {
        String phone, uid, channelId, isProxy, lng, lat;
        String name = "", idcard = "";
        boolean ocr;
        int renstatus;          // 0 none, 4 real name done (supplementary info due), 1 approved, 3 rejected
        String rejectMsg = "";
        int ed;
        final Map<String, String> identity = new LinkedHashMap<>();
        final Map<String, Map<String, String>> info = new LinkedHashMap<>();
        Map<String, String> jdd;
        Card card;
        String bankPhone, bankCode;
        final List<Order> orders = new ArrayList<>();
    }

    static class Card {
        String number, bankName, bankId, cardName, cardType, phone = "";
        boolean bound;
    }

    static class Order {
        String orderNo, status, purpose, createTime;
        int amount, periods;
        final Map<String, String> fields = new LinkedHashMap<>();
        List<Plan> plans;
    }

    static class Plan {
        int period, interest, repaidAmount;
        double principal, repayMoney;
        LocalDate repayDay;
        boolean paid;
    }

    Api(JsonObject catalog) {
        this.cat = catalog;
        // public endpoints (no token header, or the token is optional)
        route("api.android_kg", false, (r, u) -> ok("", cat.get("android_kg")));
        route("home.topShow", false, (r, u) -> topShow());
        route("home.HomeContent", false, (r, u) -> ok("", cat.get("home")));
        route("home.popup", false, (r, u) -> ok("", cat.get("popup")));
        route("home.get_xyxs", false, (r, u) -> countMore(r));
        route("cat.officialAnnouncement", false, (r, u) -> ok("", cat.get("notices")));
        route("list_.category_show", false, (r, u) -> ok("", products("catid", r.param("catid"))));
        route("list_.baiRong", false, (r, u) -> baiRong(r));
        route("list_.hmd_userinfo", false, (r, u) -> hmdUserInfo(r.param("phone")));
        route("jwtbase.send_msg", false, (r, u) -> sendMsg(r.param("phone")));
        route("jwtbase.login_auth", false, (r, u) -> loginAuth(r));
        route("jwtbase.login_auth_sy", false, (r, u) -> loginAuthSy(r));
        route("jwtbase.h5", false, (r, u) -> ok("", cat.get("h5")));
        route("cron.downloadControl", false, (r, u) -> downloadControl(r.header("MARKETCHANNEL")));
        // endpoints behind the token header
        route("show.androidSwitch", true, (r, u) -> ok("", cat.get("android_kg")));
        route("show.tab_list", true, (r, u) -> ok("", map("tab_kg", cat.get("tab_kg").getAsInt(), "data", products(null, null))));
        route("show.topDcList", true, (r, u) -> topDcList());
        route("show.GetProductList", true, (r, u) -> ok("", products("type", r.param("type"))));
        route("show.detail", true, (r, u) -> detail(r.param("show_id")));
        route("show.BannerHitDetail", true, (r, u) -> detail(r.param("")));
        route("show.jddao", true, (r, u) -> ok("", map("url", cat.get("jddao_url").getAsString(), "renstatus", "" + u.renstatus, "ed", "" + u.ed)));
        route("show.listSwitch", true, (r, u) -> ok("", cat.get("listSwitch")));
        route("show.logOffUser", true, (r, u) -> logOff(u));
        route("show.user", true, (r, u) -> ok("", userInfo(u)));
        route("home.nzdc", true, (r, u) -> ok("", idList("nzdc")));
        route("list_.get_list", true, (r, u) -> getList());
        route("user.admittance", true, (r, u) -> ok("", map("admittance", u.renstatus == 1 && u.jdd != null ? 1 : 0)));
        route("user.userComplaints", true, (r, u) -> complaint(r, u));
        route("user.sheng", true, (r, u) -> ok("", areas(cat.getAsJsonArray("provinces"))));
        route("user.shiqu", true, (r, u) -> shiqu(r.param("area_id")));
        route("user.addressCode", true, (r, u) -> addressCode(r.param("addressName")));
        route("user.basicState", true, (r, u) -> ok("", userInfo(u)));
        route("user.getBasicAuthResult", true, (r, u) -> basicAuthResult(u));
        route("user.realName", true, this::realName);
        route("user.personInfo", true, this::personInfo);
        route("user.jddRegister", true, this::jddRegister);
        route("user.BankCardIdent", true, this::bankCardIdent);
        route("user.bankCard", true, this::bankCard);
        route("user.bankCardMsg", true, this::bankCardMsg);
        route("user.getBankInfo", true, (r, u) -> u.card == null ? fail(0, "未添加银行卡") : ok("", cardInfo(u.card)));
        route("user.bigTrial", true, this::bigTrial);
        route("user.submitLoanOrder", true, this::submitLoanOrder);
        route("user.queryOrder", true, (r, u) -> queryOrder(u, r.param("orderno")));
        route("user.queryRepayPlansInfo", true, (r, u) -> repayPlans(u, r.param("orderNo")));
        route("user.getRepaymentAddress", true, this::repaymentAddress);
        route("user.queryAccountByChannelUid", true, (r, u) -> account(u));
    }

    private void route(String key, boolean token, BiFunction<BackendServer.Req, User, Object> f) {
        routes.put(key, f);
        needsToken.put(key, token);
    }

    /** Answers one index.php call (key "c.m"), or null for an endpoint that does not exist. */
    synchronized Object handle(String key, BackendServer.Req r) {
        BiFunction<BackendServer.Req, User, Object> f = routes.get(key);
        if (f == null) {
            return null;
        }
        User u = null;
        if (needsToken.get(key)) {
            String token = r.header("token");
            String phone = token.isEmpty() ? null : tokens.get(token);
            u = phone == null ? null : users.get(phone);
            if (u == null) {
                return fail(CODE_TOKEN, token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
            }
        }
        return f.apply(r, u);
    }

    synchronized String setCatalog(String key, JsonElement value) {
        JsonElement old = cat.get(key);
        cat.add(key, value);
        return BackendServer.GSON.toJson(old);
    }

    synchronized String lastSms(String phone) {
        return lastSms.get(phone);
    }

    // ---------------------------------------------------------------- answers

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = map("code", 1, "msg", msg);
        if (data != null && !(data instanceof JsonElement && ((JsonElement) data).isJsonNull())) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- catalogue

    private static final String[] PRODUCT_KEYS = {"id", "title", "edufanwei", "lilu", "thumb", "dqfksl", "customer_phone"};

    private JsonObject product(String id) {
        for (JsonElement e : cat.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A product as the lists show it: the ProductInfo keys only (its url is answered by detail). */
    private Map<String, Object> productInfo(JsonObject p) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : PRODUCT_KEYS) {
            m.put(k, p.has(k) ? p.get(k).getAsString() : "");
        }
        return m;
    }

    private List<Map<String, Object>> products(String field, String value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (field == null || (p.has(field) && p.get(field).getAsString().equals(value))) {
                list.add(productInfo(p));
            }
        }
        return list;
    }

    private List<Map<String, Object>> idList(String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement id : cat.getAsJsonArray(key)) {
            JsonObject p = product(id.getAsString());
            if (p != null) {
                list.add(productInfo(p));
            }
        }
        return list;
    }

    private Object topDcList() {
        JsonObject p = product(cat.get("top").getAsString());
        return ok("", map("top", p == null ? null : productInfo(p), "topList", idList("topList")));
    }

    private Object topShow() {
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : cat.getAsJsonObject("topShow").entrySet()) {
            JsonObject p = product(e.getValue().getAsString());
            if (p != null) {
                data.put(e.getKey(), productInfo(p));
            }
        }
        return ok("", data);
    }

    private Object getList() {
        List<Map<String, Object>> xrzs = new ArrayList<>();
        for (Map<String, Object> p : idList("xrzs")) {
            xrzs.add(map("id", p.get("id"), "title", p.get("title"), "edufanwei", p.get("edufanwei"), "thumb", p.get("thumb")));
        }
        return ok("", map("category", cat.get("category"), "lunbotu", cat.get("lunbotu"), "xrzs", xrzs));
    }

    /** The detail url of a product (or of a home entry with that id); each call counts a hit. */
    private Object detail(String id) {
        JsonObject p = product(id);
        for (Map.Entry<String, JsonElement> e : cat.getAsJsonObject("home").entrySet()) {
            JsonElement v = e.getValue();
            for (JsonElement el : v.isJsonArray() ? v.getAsJsonArray() : Collections.singletonList(v)) {
                if (p == null && el.getAsJsonObject().get("id").getAsString().equals(id)) {
                    p = el.getAsJsonObject();
                }
            }
        }
        if (p == null || !p.has("url")) {
            return fail(0, "产品不存在");
        }
        int n = hits.merge(id, 1, Integer::sum);
        return ok("", map("id", id, "url", p.get("url").getAsString(), "hits", n));
    }

    private Object downloadControl(String channel) {
        JsonObject urls = cat.getAsJsonObject("downloadControl");
        String key = urls.has(channel) ? channel : "default";
        return ok("", map("channel", channel, "url", urls.get(key).getAsString()));
    }

    private Object countMore(BackendServer.Req r) {
        String phone = r.param("phone");
        int n = countMore.merge(phone, 1, Integer::sum);
        return ok("", map("phone", phone, "count", n));
    }

    private Object complaint(BackendServer.Req r, User u) {
        if (r.param("content").isEmpty()) {
            return fail(0, "请填写反馈内容");
        }
        complaints.add(map("uid", u.uid, "phone", r.param("phone"), "type", r.param("type"), "content", r.param("content")));
        return ok("提交成功", map("id", complaints.size()));
    }

    // ---------------------------------------------------------------- provinces

    private static List<Map<String, Object>> areas(JsonArray nodes) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : nodes) {
            JsonObject o = e.getAsJsonObject();
            list.add(map("area_id", o.get("code").getAsString(), "area_name", o.get("name").getAsString()));
        }
        return list;
    }

    private JsonObject area(JsonArray nodes, String code) {
        for (JsonElement e : nodes) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("code").getAsString().equals(code)) {
                return o;
            }
            JsonObject found = o.has("sub") ? area(o.getAsJsonArray("sub"), code) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Object shiqu(String areaId) {
        JsonObject a = area(cat.getAsJsonArray("provinces"), areaId);
        if (a == null || !a.has("sub")) {
            return fail(0, "地区不存在");
        }
        return ok("", areas(a.getAsJsonArray("sub")));
    }

    /** Province, city and district codes of an address written as names (e.g. 广东省深圳市南山区). */
    private Object addressCode(String address) {
        String rest = address.replaceAll("[\\s,，/-]", "");
        String[] keys = {"province", "city", "district"};
        Map<String, Object> data = new LinkedHashMap<>();
        JsonArray level = cat.getAsJsonArray("provinces");
        for (int i = 0; i < 3 && level != null; i++) {
            JsonObject hit = null;
            for (JsonElement e : level) {
                String name = e.getAsJsonObject().get("name").getAsString();
                String shortName = name.length() > 2 ? name.replaceAll("[省市区县]$", "") : name;
                if (rest.startsWith(name) || rest.startsWith(shortName)) {
                    hit = e.getAsJsonObject();
                    rest = rest.substring(rest.startsWith(name) ? name.length() : shortName.length());
                    break;
                }
            }
            if (hit == null && i == 1 && level.size() == 1) {
                hit = level.get(0).getAsJsonObject();   // municipality: the city is not written again
            }
            if (hit == null) {
                break;
            }
            data.put(keys[i], hit.get("name").getAsString());
            data.put(keys[i] + "Code", hit.get("code").getAsString());
            level = hit.has("sub") ? hit.getAsJsonArray("sub") : null;
        }
        if (!data.containsKey("cityCode")) {
            return fail(0, "地址未找到");
        }
        return ok("", data);
    }

    // ---------------------------------------------------------------- users and login

    private boolean blacklisted(String phone, String idcard) {
        JsonObject b = cat.getAsJsonObject("blacklist");
        return contains(b.getAsJsonArray("phones"), phone) || (!idcard.isEmpty() && contains(b.getAsJsonArray("idcards"), idcard));
    }

    private static boolean contains(JsonArray a, String s) {
        for (JsonElement e : a) {
            if (e.getAsString().equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    private Object sendMsg(String phone) {
        if (!PHONE.matcher(phone).matches()) {
            return fail(0, "手机号格式不正确");
        }
        String code = newSms(phone);
        smsCodes.put(phone, new String[]{code, String.valueOf(Instant.now().getEpochSecond())});
        return ok("验证码已发送", null);
    }

    private String newSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastSms.put(phone, code);
        System.out.println("[backend] sms code for " + phone + ": " + code);
        return code;
    }

    private Object loginAuth(BackendServer.Req r) {
        String phone = r.param("phone");
        if (!PHONE.matcher(phone).matches()) {
            return fail(0, "手机号格式不正确");
        }
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(r.param("verify_code"))
                || Instant.now().getEpochSecond() - Long.parseLong(sent[1]) > SMS_TTL_SECONDS) {
            return fail(0, "验证码错误或已过期");
        }
        smsCodes.remove(phone);
        return login(phone, r);
    }

    /** One-tap login: the carrier stand-in's token is "sy_" followed by the phone it signed in. */
    private Object loginAuthSy(BackendServer.Req r) {
        String token = r.param("token");
        String phone = token.startsWith("sy_") ? token.substring(3) : "";
        if (!PHONE.matcher(phone).matches()) {
            return fail(0, "一键登录失败，请使用验证码登录");
        }
        return login(phone, r);
    }

    private Object login(String phone, BackendServer.Req r) {
        User u = users.get(phone);
        boolean isNew = u == null;
        if (isNew) {
            u = new User();
            u.phone = phone;
            u.uid = String.valueOf(nextUid++);
            users.put(phone, u);
        }
        u.channelId = r.param("");
        u.isProxy = r.param("is_proxy");
        u.lng = r.param("longitude");
        u.lat = r.param("latitude");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return ok(isNew ? "注册成功" : "登录成功", map("token", token, "phone", phone, "uid", u.uid, "is_new", isNew ? 1 : 0));
    }

    private Object logOff(User u) {
        users.remove(u.phone);
        tokens.values().removeIf(p -> p.equals(u.phone));
        smsCodes.remove(u.phone);
        return ok("注销成功", null);
    }

    private Map<String, Object> userInfo(User u) {
        return map("uid", u.uid, "phone", u.phone, "is_ocr", u.ocr ? "1" : "0", "renstatus", String.valueOf(u.renstatus),
                "name", u.name, "idcardno", u.idcard, "ed", String.valueOf(u.ed), "msg", u.rejectMsg);
    }

    private Object hmdUserInfo(String phone) {
        User u = users.get(phone);
        String hmd = blacklisted(phone, u == null ? "" : u.idcard) ? "1" : u != null ? "2" : "3";
        return ok("", map("hmd", hmd, "hmd_kg", cat.get("hmd_kg").getAsString()));
    }

    // ---------------------------------------------------------------- identity

    /** 18-digit resident ID: 17 digits, a valid birth date and the ISO 7064 mod 11-2 check character. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return !birth.isAfter(LocalDate.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static int age(String id) {
        LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        return (int) ChronoUnit.YEARS.between(birth, LocalDate.now());
    }

    private Object baiRong(BackendServer.Req r) {
        String idcard = r.param("");
        if (!validIdCard(idcard)) {
            return fail(-1, "身份证号码不正确");
        }
        if (!NAME.matcher(r.param("name")).matches()) {
            return fail(0, "姓名不正确");
        }
        int hmdKg = cat.get("hmd_kg").getAsInt();
        Map<String, Object> data = map("hmd_kg", hmdKg, "hmd", blacklisted(r.param("phone"), idcard) ? 1 : 2);
        if (hmdKg == 1) {
            data.put("url", cat.get("auth_url").getAsString());
        } else {
            data.put("data", products(null, null));
        }
        return ok("", data);
    }

    private Object realName(BackendServer.Req r, User u) {
        String card = r.param("card").toUpperCase();
        if (!validIdCard(card)) {
            return fail(-1, "身份证号码不正确");
        }
        if (!NAME.matcher(r.param("name")).matches()) {
            return fail(0, "姓名不正确");
        }
        if (u.ocr) {
            return u.idcard.equals(card) ? ok("已实名认证", userInfo(u)) : fail(0, "已用其他身份证实名认证");
        }
        for (User other : users.values()) {
            if (other != u && card.equals(other.idcard)) {
                return fail(0, "该身份证已被其他账号认证");
            }
        }
        u.identity.clear();
        u.identity.putAll(r.params);
        u.name = r.param("name");
        u.idcard = card;
        u.ocr = true;
        u.renstatus = 4;
        return ok("实名认证成功", userInfo(u));
    }

    private Object basicAuthResult(User u) {
        Map<String, Object> data = userInfo(u);
        data.put("complete", u.info.containsKey("complete") ? 1 : 0);
        data.put("is_face", u.info.containsKey("is_face") ? 1 : 0);
        data.put("is_company", u.info.containsKey("is_company") ? 1 : 0);
        data.put("is_auth", u.info.containsKey("is_auth") ? 1 : 0);
        return ok("", data);
    }

    /** Stores one supplementary step; once "complete" and "is_face" are both in, the application is decided. */
    private Object personInfo(BackendServer.Req r, User u) {
        String type = r.param("type");
        if (!u.ocr) {
            return fail(0, "请先完成实名认证");
        }
        Map<String, String> step = new LinkedHashMap<>(r.params);
        step.put("version", r.header("version"));
        step.put("phone_model", r.header("phone_model"));
        if ("complete".equals(type)) {
            if (r.param("livep").isEmpty() || r.param("livec").isEmpty() || r.param("livea").isEmpty() || r.param("liveaddress").isEmpty()) {
                return fail(0, "请填写完整的居住地址");
            }
        } else if ("is_face".equals(type)) {
            try {
                if (r.param("liveimage1").isEmpty() || Double.parseDouble(r.param("score")) < 0) {
                    return fail(0, "人脸信息不完整");
                }
            } catch (NumberFormatException e) {
                return fail(0, "人脸信息不完整");
            }
        } else if (!"is_company".equals(type) && !"is_auth".equals(type)) {
            return fail(0, "未知的资料类型");
        }
        u.info.put(type, step);
        if (u.renstatus == 4 && u.info.containsKey("complete") && u.info.containsKey("is_face")) {
            JsonObject loan = cat.getAsJsonObject("loan");
            int age = age(u.idcard);
            if (blacklisted(u.phone, u.idcard)) {
                u.renstatus = 3;
                u.rejectMsg = "因综合评分不足，您所提交的申请未能通过";
            } else if (age < loan.get("minAge").getAsInt() || age > loan.get("maxAge").getAsInt()) {
                u.renstatus = 3;
                u.rejectMsg = "您的年龄不符合申请条件";
            } else {
                u.renstatus = 1;
                u.ed = loan.get("creditLine").getAsInt();
            }
        }
        return ok("提交成功", map("type", type, "renstatus", String.valueOf(u.renstatus)));
    }

    // ---------------------------------------------------------------- credit line and card

    private Map<String, Object> cardInfo(Card c) {
        return map("number", c.number, "banknamestring", c.bankName, "name", c.bankName, "bankIDString", c.bankId,
                "cardNameString", c.cardName, "cardTypeString", c.cardType, "phone", c.phone, "is_bind", c.bound ? 1 : 0);
    }

    /** Registers the approved user with the lender: is_yhk_code 1 card bound, 0 card to confirm by SMS, 2 no card. */
    private Object jddRegister(BackendServer.Req r, User u) {
        if (u.renstatus != 1) {
            return fail(0, "您暂未获得额度");
        }
        if (r.param("gpsLng").isEmpty() || r.param("gpsLat").isEmpty()) {
            return fail(0, "未获取到定位信息");
        }
        u.jdd = new LinkedHashMap<>(r.params);
        Map<String, Object> data = map("ed", String.valueOf(u.ed));
        Card c = u.card;
        int code = c == null ? 2 : c.bound ? 1 : 0;
        data.put("is_yhk_code", code);
        data.put("number", c == null ? "" : c.number);
        data.put("banknamestring", c == null ? "" : c.bankName);
        data.put("name", c == null ? "" : c.bankName);
        return ok(code == 1 ? "开通成功" : code == 0 ? "请验证银行卡预留手机号" : "请添加银行卡", data);
    }

    private Object bankCardIdent(BackendServer.Req r, User u) {
        String number = r.param("number").replace(" ", "");
        if (!number.matches("\\d{12,19}")) {
            return fail(0, "银行卡号不正确");
        }
        if (r.param("bankNameString").isEmpty()) {
            return fail(0, "请选择开户银行");
        }
        Card c = new Card();
        c.number = number;
        c.bankName = r.param("bankNameString");
        c.bankId = r.param("bankIDString");
        c.cardName = r.param("cardNameString");
        c.cardType = r.param("cardTypeString");
        u.card = c;
        u.bankCode = null;
        return ok("银行卡已添加", cardInfo(c));
    }

    private Object bankCard(BackendServer.Req r, User u) {
        String phone = r.param("phone");
        if (!PHONE.matcher(phone).matches()) {
            return fail(0, "手机号格式不正确");
        }
        if (u.card == null) {
            return fail(0, "请先添加银行卡");
        }
        u.bankPhone = phone;
        u.bankCode = newSms(phone);
        return ok("验证码已发送", null);
    }

    private Object bankCardMsg(BackendServer.Req r, User u) {
        if (u.card == null) {
            return fail(0, "请先添加银行卡");
        }
        if (u.bankCode == null || !u.bankCode.equals(r.param("verifyCode"))) {
            return fail(0, "验证码错误");
        }
        u.card.bound = true;
        u.card.phone = u.bankPhone;
        u.bankCode = null;
        return ok("绑定成功", cardInfo(u.card));
    }

    // ---------------------------------------------------------------- loans

    private int outstanding(User u) {
        double sum = 0;
        for (Order o : u.orders) {
            for (Plan p : o.plans) {
                sum += p.paid ? 0 : p.principal;
            }
        }
        return (int) Math.round(sum);
    }

    private static int leadingInt(String s) {
        Matcher m = Pattern.compile("\\d+").matcher(s);
        return m.find() ? Integer.parseInt(m.group()) : -1;
    }

    /** Checks an amount against the loan terms and the line left; answers the error text or null. */
    private String checkAmount(User u, String text) {
        JsonObject loan = cat.getAsJsonObject("loan");
        int min = loan.get("minAmount").getAsInt();
        int max = u.ed > 0 ? u.ed - outstanding(u) : loan.get("creditLine").getAsInt();
        double amount;
        try {
            amount = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return "请输入借款金额";
        }
        if (amount != Math.floor(amount) || amount < min || amount > max) {
            return "借款金额需在" + min + "-" + Math.max(max, 0) + "元之间";
        }
        return null;
    }

    /**
     * Equal principal per period (cents rounded, the last period takes the rest) plus a flat monthly
     * interest of amount × monthRate rounded to whole yuan; due dates one month apart from the start day.
     */
    List<Plan> plan(int amount, int periods, LocalDate start) {
        double rate = cat.getAsJsonObject("loan").get("monthRate").getAsDouble();
        int interest = (int) Math.round(amount * rate);
        long each = Math.round(amount * 100.0 / periods);
        List<Plan> plans = new ArrayList<>();
        for (int i = 1; i <= periods; i++) {
            Plan p = new Plan();
            p.period = i;
            p.principal = (i < periods ? each : amount * 100L - each * (periods - 1)) / 100.0;
            p.interest = interest;
            p.repayMoney = Math.round((p.principal + interest) * 100) / 100.0;
            p.repayDay = start.plusMonths(i);
            plans.add(p);
        }
        return plans;
    }

    private List<Map<String, Object>> planJson(String orderNo, int amount, List<Plan> plans) {
        double overdueRate = cat.getAsJsonObject("loan").get("overdueDayRate").getAsDouble();
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> list = new ArrayList<>();
        double rest = 0;
        for (Plan p : plans) {
            rest += p.paid ? 0 : p.repayMoney;
        }
        for (Plan p : plans) {
            int late = p.paid || !today.isAfter(p.repayDay) ? 0 : (int) ChronoUnit.DAYS.between(p.repayDay, today);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("actualPeriod", plans.size());
            m.put("allRestRepay", Math.round(rest * 100) / 100.0);
            m.put("amount", amount);
            m.put("interest", p.interest);
            m.put("orderId", orderNo);
            m.put("overDueDay", late);
            m.put("overDueFee", (int) Math.round(p.repayMoney * overdueRate * late));
            m.put("period", p.period);
            m.put("principal", p.principal);
            m.put("repaidAmount", p.repaidAmount);
            m.put("repayDay", p.repayDay.toString());
            m.put("repayMoney", p.repayMoney);
            m.put("state", p.paid ? 1 : late > 0 ? 2 : 0);
            list.add(m);
            rest -= p.paid ? 0 : p.repayMoney;
        }
        return list;
    }

    /** Instalment options for an amount; answered under "result" as JieKuanBean reads it. */
    private Object bigTrial(BackendServer.Req r, User u) {
        String error = checkAmount(u, r.param("itemPrice"));
        if (error != null) {
            return fail(0, error);
        }
        int amount = (int) Double.parseDouble(r.param("itemPrice"));
        List<Map<String, Object>> options = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonObject("loan").getAsJsonArray("periods")) {
            int n = e.getAsInt();
            List<Plan> plans = plan(amount, n, LocalDate.now());
            double total = 0;
            for (Plan p : plans) {
                total += p.repayMoney;
            }
            options.add(map("actualPeriod", n, "amount", amount, "totalRepay", Math.round(total * 100) / 100.0,
                    "totalInterest", plans.get(0).interest * n, "repayPlanList", planJson("", amount, plans)));
        }
        Map<String, Object> answer = ok("", null);
        answer.put("result", map("amount", amount, "trialInfo", options));
        return answer;
    }

    private Object submitLoanOrder(BackendServer.Req r, User u) {
        if (u.renstatus != 1 || u.jdd == null) {
            return fail(0, "您暂未开通借款额度");
        }
        if (u.card == null || !u.card.bound) {
            return fail(0, "请先绑定银行卡");
        }
        String error = checkAmount(u, r.param("applyamount"));
        if (error != null) {
            return fail(0, error);
        }
        int periods = leadingInt(r.param("devicetype"));   // the app sends the chosen periods in devicetype
        if (!contains(cat.getAsJsonObject("loan").getAsJsonArray("periods"), String.valueOf(periods))) {
            return fail(0, "请选择借款期数");
        }
        LocalDateTime now = LocalDateTime.now();
        Order o = new Order();
        o.orderNo = "JK" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextOrder++);
        o.amount = (int) Double.parseDouble(r.param("applyamount"));
        o.periods = periods;
        o.purpose = r.param("loanPurpose");
        o.createTime = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        o.fields.putAll(r.params);
        o.plans = plan(o.amount, periods, now.toLocalDate());
        o.status = "11";   // reviewed against the line and card above, and paid out to the bound card
        u.orders.add(o);
        return ok("借款申请已提交", orderJson(o));
    }

    private Map<String, Object> orderJson(Order o) {
        return map("orderNo", o.orderNo, "status", o.status, "amount", o.amount, "periods", o.periods,
                "loanPurpose", o.purpose, "createTime", o.createTime);
    }

    private Order order(User u, String orderNo) {
        for (Order o : u.orders) {
            if (o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    private Object queryOrder(User u, String orderNo) {
        Order o = order(u, orderNo);
        return o == null ? fail(0, "订单不存在") : ok("", orderJson(o));
    }

    private Object repayPlans(User u, String orderNo) {
        Order o = order(u, orderNo);
        if (o == null) {
            return fail(0, "订单不存在");
        }
        Map<String, Object> data = orderJson(o);
        data.put("repayPlanList", planJson(o.orderNo, o.amount, o.plans));
        return ok("", data);
    }

    private Object repaymentAddress(BackendServer.Req r, User u) {
        Order o = order(u, r.param("orderNo"));
        if (o == null) {
            return fail(0, "订单不存在");
        }
        Matcher m = Pattern.compile("\\d+").matcher(r.param("periodList"));
        List<Integer> periods = new ArrayList<>();
        double money = 0;
        while (m.find()) {
            int n = Integer.parseInt(m.group());
            if (n < 1 || n > o.plans.size() || o.plans.get(n - 1).paid) {
                return fail(0, "第" + n + "期无需还款");
            }
            periods.add(n);
            money += o.plans.get(n - 1).repayMoney;
        }
        if (periods.isEmpty()) {
            return fail(0, "请选择还款期数");
        }
        String list = periods.stream().map(String::valueOf).collect(Collectors.joining(","));
        String url = cat.get("repay_url").getAsString() + "?orderNo=" + o.orderNo + "&periodList=" + list;
        return ok("", map("url", url, "orderNo", o.orderNo, "periodList", list, "amount", Math.round(money * 100) / 100.0));
    }

    private Object account(User u) {
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Order o : u.orders) {
            orders.add(orderJson(o));
        }
        int used = outstanding(u);
        return ok("", map("uid", u.uid, "ed", String.valueOf(u.ed), "usedAmount", used, "availableAmount", Math.max(u.ed - used, 0),
                "renstatus", String.valueOf(u.renstatus), "card", u.card == null ? null : cardInfo(u.card), "orders", orders));
    }
}
