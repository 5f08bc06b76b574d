/*
 * Encodes bytes as a single-line Base64 string, with no line breaks inserted.
 */
package com.lorbera.framework.net.encrypt;

import android.util.Base64;

public class Base64Util {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
