/*
 * Hashes text, taken as UTF-8 bytes, with MD5 and returns the 16-byte digest as 32 lower-case hex
 * digits.
 */
package com.eldavo.cn.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a text, as 32 lower-case hex digits. */
public final class MD5Util {
    private MD5Util() {
    }

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so %02x writes two digits; for
                // example, byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked; every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
