/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.cz.foundation.util;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * 32位小写 MD5 十六进制串
     */
    public static String getMD5Str32byte(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255 so %02x gives exactly two digits: byte
                // -1 gives "ff", byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The checked exceptions are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
