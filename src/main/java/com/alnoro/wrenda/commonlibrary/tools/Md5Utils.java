/*
 * Both entry points funnel into digestStream: md5Hex first encodes the text as UTF-8 behind a
 * ByteArrayInputStream, and md5Stream passes the file stream as it is. digestStream reads
 * 8192-byte chunks, feeds each one to the digest and hex-encodes the result, so MD5 gives 32
 * characters. It does not close the stream, which stays the caller's to close. Null text, a read
 * error or an unknown algorithm each give null.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 (and other digest) hex strings, used for cache keys and photo ids.
 */
public class Md5Utils {

    public static String md5Hex(String text) {
        return text == null ? null : digestStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "MD5");
    }

    public static String md5Stream(FileInputStream in) {
        return digestStream(in, "MD5");
    }

    /** The hex digest of the whole stream with the given algorithm; null when it fails. */
    public static String digestStream(InputStream in, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.e("Md5Utils", e.toString());
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The masks drop the sign extension of negative bytes; e.g. byte 0xA5 splits into
            // nibbles a and 5, giving "a5" in lower case, as forDigit writes it.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
