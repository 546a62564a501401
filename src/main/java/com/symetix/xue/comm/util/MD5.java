/*
 * Hashes a byte array with MD5 and returns lowercase hex, or null if the platform has no MD5
 * provider.
 */
package com.symetix.xue.comm.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 微信支付签名用的MD5：返回32位小写十六进制
 */
public class MD5 {

    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest(buffer);
            StringBuilder sb = new StringBuilder(md.length * 2);
            for (byte b : md) {
                // Each byte becomes two hex digits, high nibble first. Masking with 0xF drops sign
                // extension, so byte -1 gives "ff" and byte 10 gives "0a". The result is always 32
                // characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
