/*
 * Copies params into a TreeMap so the keys come out in String natural order. It joins the
 * non-empty pairs, hashes the UTF-8 bytes with MD5 and hex-encodes the digest.
 */
package com.lorbera.framework.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * ApiBase2 请求签名：参数按键名升序拼成 k1=v1&k2=v2（跳过空值），取 MD5 小写十六进制
 */
public class SignUtil {

    public static String getSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            // E.g. {b=2, a=1, c=""} gives "a=1&b=2".
            if (entry.getValue() == null || entry.getValue().toString().length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so %02x writes exactly two digits;
                // e.g. -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
