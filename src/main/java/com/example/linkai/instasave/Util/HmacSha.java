/*
 * Computes a keyed SHA-256 digest of a string, with both key and data encoded as UTF-8.
 */
package com.example.linkai.instasave.Util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The lower-case hex HMAC-SHA256 of data under key.
     */
    public static String hmacSha256(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(UTF_8))) {
                // Formatter treats a byte as unsigned for %x, so -1 gives "ff" and 10 gives "0a";
                // the 32-byte digest always yields 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing algorithm, becomes unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
