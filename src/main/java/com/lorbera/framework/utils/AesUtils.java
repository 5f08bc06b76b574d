/*
 * Encrypts a string with AES/CBC/PKCS5Padding under a key and IV fixed as constants, using UTF-8
 * for all text, and returns the ciphertext as single-line Base64.
 */
package com.lorbera.framework.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录、改密时的密码加密：AES/CBC/PKCS5Padding，结果 Base64
 */
public class AesUtils {
    private static final String KEY = "lorbera-pwd-key1";
    private static final String IV = "lorbera-pwd-iv01";

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(IV.getBytes("UTF-8")));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null argument, yields an empty string instead of an
            // exception.
            return "";
        }
    }
}
