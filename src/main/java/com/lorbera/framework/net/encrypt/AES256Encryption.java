/*
 * Encrypts bytes with AES-256, using the 32-byte SHA-256 digest of a fixed passphrase as the key.
 * PKCS5 padding rounds the output up to whole 16-byte blocks, so 20 bytes become 32, and 16 bytes
 * also become 32.
 */
package com.lorbera.framework.net.encrypt;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 加密（密钥为口令的 SHA-256），用于 HttpNewComponent 的加密提交
 */
public class AES256Encryption {
    private static final String PASSPHRASE = "lorbera-data";

    public static byte[] encrypt(byte[] data) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(PASSPHRASE.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
