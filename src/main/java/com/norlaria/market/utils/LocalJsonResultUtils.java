/*
 * Parses JSON with Gson into the given class; any exception, such as malformed text, yields null
 * instead of propagating.
 */
package com.norlaria.market.utils;

import com.google.gson.Gson;

/**
 * <p>Title: json解析</p>
 */

public class LocalJsonResultUtils {
    public static <T> T JsonToObject(String result, Class<T>clazz){
       try {
            Gson gson=new Gson();
            return gson.fromJson(result,clazz);
        }catch (Exception e){
            return null;
        }
    }
}
