/*
 * One shared instance does the signing. sign returns 64 lower-case hex characters through
 * Md5Utils.toHex, or null when the MAC cannot be built. A null key also gives null, because the
 * catch takes any exception. Empty params sign the empty string.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request parameters: the pairs sorted by name as "k=v&k=v", HMAC-SHA256 with the key, in
 * lower-case hex.
 */
public class SignatureUtils {
    private static final SignatureUtils instance = new SignatureUtils();

    public static SignatureUtils getInstance() {
        return instance;
    }

    public String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the names in String order whatever the caller's map does;
        // e.g. {b=2, a=1} gives "a=1&b=2". A null value is written as "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Md5Utils.toHex(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Logger.e("SignatureUtils", e.toString());
            return null;
        }
    }
}
