/*
 * Hashes text to a lowercase hex MD5 string.
 */
package com.quavolin.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String MD5Encode(String text) {
        try {
            // The digest is always 16 bytes, so the result is always 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking turns each signed byte into 0 to 255, e.g. -1 becomes 255 and prints as
                // "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this only wraps a checked exception that
            // cannot occur there.
            throw new IllegalStateException(e);
        }
    }
}
