/*
 * Hashes bytes or text with MD5 into a 32-character lowercase hex string, and URL-encodes text as
 * UTF-8. An empty or null input returns unchanged from the string hash, and as "" from the URL
 * encoder.
 */
package com.norlaria.market.utils;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 算法
 */
public class MD5 {
    /**
     * 十六进制字符表
     */
    public final static char[] digits = "0123456789abcdef".toCharArray();

    /**
     * @return MD5信息摘要(128位)转换成32位长度的hex表示
     */
    public static String getMD5(byte[] source) {
        String s = null;
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest();// 128位长的数
            // Two hex characters per digest byte: 16 bytes give 32 chars.
            char[] temp = new char[32];
            // 16进制表示
            for (int i = 0, k = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The byte sign-extends to int, but >>> 4 & 0xf still leaves only the high nibble:
                // 0xA5 gives 'a' here and '5' on the next line.
                temp[k++] = digits[byte0 >>> 4 & 0xf];
                temp[k++] = digits[byte0 & 0xf];
            }
            s = new String(temp);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 字符串转md5
     */
    public static String string2Md5(String str) {
        if (!TextUtils.isEmpty(str)) {
            // getBytes() uses the platform default charset.
            str = getMD5(str.getBytes());
        }
        return str;
    }

    /**
     * URL编码
     */
    public static String urlEncoded(String Str) {
        if (Str != null && !Str.equals("")) {
            try {
                // URLEncoder writes a space as '+' and reserved characters as %XX, so "a b&c"
                // becomes "a+b%26c".
                return URLEncoder.encode(
                        new String(Str.getBytes(), StandardCharsets.UTF_8),
                        "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
