/*
 * Encodes a string's UTF-8 bytes in Base64 layout, with TABLE used in place of the standard
 * alphabet; there is no decoder here.
 */
package com.cz.foundation.util;

/**
 * Base64 编码，使用本类自己的 64 字符码表（只编码）。
 */
public class ObfuseTableBase64 {

    private static final char[] TABLE =
            "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm9876543210+/".toCharArray();

    public static String encode(String text) {
        byte[] data;
        try {
            data = text.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        // Each 3-byte group is packed into 24 bits and split into four 6-bit indices into TABLE. A
        // missing second or third byte counts as 0 and its output position becomes '=', so one
        // byte of input gives two table characters followed by "==".
        for (int i = 0; i < data.length; i += 3) {
            int b = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) b |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) b |= data[i + 2] & 0xff;
            sb.append(TABLE[(b >> 18) & 63]).append(TABLE[(b >> 12) & 63]);
            sb.append(i + 1 < data.length ? TABLE[(b >> 6) & 63] : '=');
            sb.append(i + 2 < data.length ? TABLE[b & 63] : '=');
        }
        return sb.toString();
    }
}
