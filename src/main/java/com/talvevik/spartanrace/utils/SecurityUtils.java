/*
 * Returns the lowercase hex SHA-1 of text encoded as ISO-8859-1, which is 40 characters.
 * Characters outside Latin-1 are replaced with '?' before hashing. Any exception, including a null
 * text, yields "".
 */
package com.talvevik.spartanrace.utils;

import java.security.MessageDigest;

public class SecurityUtils {

    public static String SHA1(String text) {

        String sha1 = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            byte[] bytes = text.getBytes("iso-8859-1");
            crypt.update(bytes, 0, bytes.length);
            byte[] sha1hash = crypt.digest();
            sha1 = convertToHex(sha1hash);
        } catch (Exception ex) {
        }
        return sha1;
    }

    /**
     * Each byte gives two hex digits, high nibble then low. For example, 0xAF gives "af", so 20
     * digest bytes make 40 characters.
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // The mask is needed because a negative byte is sign-extended to int before >>>; for
            // 0xAF the shift alone gives 0x0FFFFFFA, and & 0x0F leaves 10, the digit 'a'.
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }

        return buf.toString();
    }
}
