/*
 * String helpers for the lock's remote password: a lowercase hex MD5 digest, and an AES encryption
 * returned as Base64.
 */
package com.belderix.tcsmart.helper;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

//门锁远程密码的加密
public class AESCipher {

    //32位小写MD5
    public static String getMd5(String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Sign 1 keeps the digest positive, and %032x pads leading zeros, so the result is always
        // 32 characters.
        return String.format("%032x", new BigInteger(1, md5));
    }

    //AES/ECB/PKCS5Padding,结果为Base64
    public static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long, otherwise init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Base64.DEFAULT wraps long output and ends the text with a newline.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }
}
