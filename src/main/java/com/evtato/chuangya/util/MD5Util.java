/*
 * Hashes text with MD5 after encoding it in the given charset, and returns the 16-byte digest as
 * 32 hex digits.
 */
package com.evtato.chuangya.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * @return text 按 charset 编码后的 MD5, 32位小写十六进制
     */
    public static String MD5Encode(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff maps the signed byte to 0–255, so a negative byte such as -1 prints
                // as ff instead of a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown charset surfaces as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
