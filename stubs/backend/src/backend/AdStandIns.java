/*
 * Plain stand-ins for the ad attribution hosts the app reports a registration to, which this machine cannot
 * reach (host names mapped by stubs/backend/hosts). Each checks the request as the app builds it, prints it
 * ("[ads] …") as the record, and answers success; a request missing what is checked gets HTTP 400.
 *  - vivo (https://marketing-api.vivo.com.cn, port 443) POST /openapi/v1/advertiser/behavior/upload
 *    ?access_token&timestamp&nonce, JSON body {srcType, pkgName, srcId, dataList[{userIdType, userId, cvType, cvTime}]}.
 *  - xiaomi (http://trail.e.mi.com, port 80) GET /global/log?appId&info&conv_type&customer_id (info: Base64, may be
 *    empty when the app has no key to encrypt it with).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

final class AdStandIns {

    private static final List<String> CONV_TYPES = Arrays.asList("APP_ACTIVE", "APP_REGISTER", "APP_PAY", "APP_RETENTION");

    static void register() {
        BackendServer.context(443, "/openapi/v1/advertiser/behavior/upload", ex -> {
            BackendServer.Req r = BackendServer.Req.read(ex);
            String problem = vivo(r);
            record("vivo", r, problem);
            BackendServer.send(ex, problem == null ? 200 : 400,
                    problem == null ? Api.map("code", 0, "message", "success") : Api.map("code", 10000, "message", problem));
        });
        BackendServer.context(80, "/global/log", ex -> {
            BackendServer.Req r = BackendServer.Req.read(ex);
            String problem = xiaomi(r);
            record("xiaomi", r, problem);
            BackendServer.send(ex, problem == null ? 200 : 400,
                    problem == null ? Api.map("code", 0, "failMsg", "") : Api.map("code", -1, "failMsg", problem));
        });
    }

    private static String vivo(BackendServer.Req r) {
        if (!"POST".equals(r.ex.getRequestMethod())) {
            return "method not allowed";
        }
        if (r.query.getOrDefault("access_token", "").isEmpty() || !r.query.getOrDefault("timestamp", "").matches("\\d{13}")
                || r.query.getOrDefault("nonce", "").isEmpty()) {
            return "access_token, timestamp and nonce are required";
        }
        try {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            for (String field : new String[]{"srcType", "pkgName", "srcId"}) {
                if (!body.has(field) || body.get(field).getAsString().isEmpty()) {
                    return field + " is required";
                }
            }
            JsonArray data = body.getAsJsonArray("dataList");
            if (data == null || data.size() == 0) {
                return "dataList is required";
            }
            for (JsonElement e : data) {
                JsonObject item = e.getAsJsonObject();
                String type = item.get("userIdType").getAsString();
                String id = item.get("userId").getAsString();
                if (id.isEmpty() || type.endsWith("_MD5") && !id.matches("[0-9a-f]{32}")) {
                    return "userId does not match userIdType " + type;
                }
                if (item.get("cvType").getAsString().isEmpty() || item.get("cvTime").getAsLong() <= 0) {
                    return "cvType and cvTime are required";
                }
            }
            return null;
        } catch (RuntimeException e) {
            return "body is not the upload JSON: " + e.getMessage();
        }
    }

    private static String xiaomi(BackendServer.Req r) {
        for (String name : new String[]{"appId", "info", "conv_type", "customer_id"}) {
            if (!r.query.containsKey(name)) {
                return name + " is required";
            }
        }
        if (!CONV_TYPES.contains(r.query.get("conv_type"))) {
            return "unknown conv_type";
        }
        try {
            Base64.getDecoder().decode(r.query.get("info"));
            return null;
        } catch (IllegalArgumentException e) {
            return "info is not Base64";
        }
    }

    private static void record(String host, BackendServer.Req r, String problem) {
        System.out.println("[ads] " + host + " " + r.ex.getRequestMethod() + " " + r.ex.getRequestURI() + " " + r.body
                + (problem == null ? "" : " -> refused: " + problem));
    }
}
