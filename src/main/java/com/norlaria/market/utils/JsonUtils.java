/*
 * Wraps Gson and org.json for parsing server replies and building small JSON strings. The parse
 * helpers for a named key fall back to a default ("", false, -1 or null) when the key is missing
 * or has the wrong type, and they swallow only JSONException, so a null JSONObject still throws.
 * The result code reader returns -1 for anything unparseable, and the map encoder returns "" for a
 * null or empty map.
 */
package com.norlaria.market.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: Json解析工具类</p>
 */

public class JsonUtils {

    public static <T> T JsonToObject(String result, Class<T> t) {
        Gson gson = new Gson();
        // Gson throws JsonSyntaxException on malformed text; nothing here catches it.
        return gson.fromJson(result, t);
    }

    public static String generationJSon(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //解析返回码
    public static int parseResultCode(String result) {
        // Stays -1 when the text is not a JSON object or has no usable "code" entry, so callers
        // cannot tell a real -1 from a failure.
        int code = -1;//未知错误
        try {
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String parseJsonString(JSONObject data, String key) {
        return parseJsonString(data, key, "");
    }

    private static String parseJsonString(JSONObject data, String key, String defValue) {
        String result = defValue;
        try {
            if (data.has(key)) {
                // A JSON null reads back as the text "null", so {"name":null} yields the default
                // "" rather than "null".
                if (!TextUtils.equals("null",data.getString(key))) {
                    result = data.getString(key);
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }

    public static boolean parseJsonBoolean(JSONObject data, String key) {
        boolean result = false;
        try {
            if (data.has(key) && data.getBoolean(key)) {
                result = true;
            }
        } catch (JSONException e) {
        }
        return result;
    }

    public static int parseJsonInt(JSONObject data, String key) {
        // Default -1 also covers missing and non-numeric values.
        return parseJsonInt(data, key, -1);
    }

    private static int parseJsonInt(JSONObject data, String key, int defValue) {
        int result = defValue;
        try {
            if (data.has(key)) {
                result = data.getInt(key);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    public static JSONObject parseJsonObject(JSONObject data, String key) {
        // Null when the key is missing or does not hold an object, so callers must null-check; the
        // array helper below behaves the same way.
        JSONObject result = null;
        try {
            if (data.has(key)) {
                result = data.getJSONObject(key);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    public static JSONArray parseJsonArray(JSONObject data, String key) {
        JSONArray result = null;
        try {
            if (data.has(key)) {
                result = data.getJSONArray(key);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    //解析arrayMap 到 JSONObject
    public static String parseMap2JSON(ArrayMap<String, String> params) {
        try {
            // A null or empty map returns "", not "{}"; if any put fails partway, the partly built
            // object is discarded and "" is returned.
            if (params != null && params.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < params.size(); i++) {
                    jsonObject.put(params.keyAt(i), params.valueAt(i));
                }
                return jsonObject.toString();
            }
        } catch (Exception ignore) {
        }
        return "";
    }
}
