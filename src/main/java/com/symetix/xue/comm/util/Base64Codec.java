/*
 * Encodes bytes to a single-line Base64 string.
 */
package com.symetix.xue.comm.util;

import android.util.Base64;

/**
 * Base64编码（上传头像用），不换行
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        // Null input yields an empty string instead of throwing.
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
