/*
 * Offers three ways to turn text into Base64: AES encryption with a fixed Base64 key held in a
 * constant, a byte-wise XOR with a caller key, and AES decryption with a caller-supplied Base64
 * key. The AES paths share the "AES/ECB/PKCS5Padding" transformation and UTF-8 text encoding.
 * Decrypting the output of the fixed-key method with that same key returns the original text. Each
 * method returns null instead of throwing for the failures it catches.
 */
package com.norlaria.market.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Title: 用于AES加密敏感信息</p>
 */

public class AesUtils {

    //加密方式
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    //------------------------------  OPPO Push
    public static final String OPPO_SECRETKEY = "YOUR_OPPO_SECRET_KEY";
    public static String encryptOppo(String content) {
        try {
            // The constant is Base64-decoded into the raw key, which must be 16, 24 or 32 bytes or
            // init throws InvalidKeyException; text that is not valid Base64 throws
            // IllegalArgumentException, which is not in the catch list and so reaches the caller.
            SecretKeySpec key = new SecretKeySpec(Base64.decode(OPPO_SECRETKEY, Base64.NO_WRAP), "AES");
            Cipher inCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            inCipher.init(Cipher.ENCRYPT_MODE, key);
            // Null content throws NullPointerException here, which is also not caught.
            byte[] encryptBytes = inCipher.doFinal(content.getBytes(CHARSET_UTF8));
            String output = Base64.encodeToString(encryptBytes, Base64.NO_WRAP);
            output = output.replaceAll("\r", "").replaceAll("\n", "");//去掉换行符

            return output;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptXiaoMi (String content, String key) {
        try {
            char[] c = content.toCharArray();
            char[] k = (key).toCharArray();
            byte[] b = new byte[c.length];
            for (int i = 0; i < c.length; i++) {
                // The & binds tighter than ^, so this is c ^ (k & 0xFF), then cut to its low 8
                // bits: 'a' (0x61) with key char 'b' (0x62) gives 0x03. An empty key makes i % 0
                // throw, and null returns, unless content is empty, in which case the loop never
                // runs.
                b[i] = (byte) ((int) c[i] ^ (int) k[i % k.length] & 0xFF);
            }
            return Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }


    //解密

    public static String decrypt(String content, String password) {
        try {
            // Content must be Base64 of ciphertext whose length is a multiple of 16; a wrong key
            // or bad padding is caught below and yields null.
            byte[] encrypt = Base64.decode(content, Base64.NO_WRAP);
            Cipher decipher = Cipher.getInstance(CIPHER_ALGORITHM);
            SecretKeySpec key = new SecretKeySpec(Base64.decode(password, Base64.NO_WRAP), "AES");
            decipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptByteAry = decipher.doFinal(encrypt);
            return new String(decryptByteAry, CHARSET_UTF8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
