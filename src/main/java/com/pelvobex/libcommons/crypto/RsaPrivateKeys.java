/*
 * Turns a text key stream into an RSA PrivateKey and decrypts bytes with that key. readPrivateKey
 * reads the stream through readKeyLines, which drops blank and marker lines. It then hands the
 * joined base64 body to parsePrivateKey, which decodes it and builds the key from a PKCS#8 spec.
 * Read and parse failures are rethrown as a plain Exception with a short message, while decrypt
 * catches every error and returns null instead.
 */
package com.pelvobex.libcommons.crypto;

import com.google.android.gms.common.util.Base64Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaPrivateKeys {

    /**
     * The same name is passed to Cipher.getInstance and KeyFactory.getInstance; with only "RSA",
     * cipher mode and padding are the provider's defaults.
     */
    private static String algorithm = "RSA";

    /**
     * Callers must check for null, because every failure lands in the empty catch, including a
     * wrong key, bad input or a null argument.
     */
    public static byte[] decrypt(byte[] content, PrivateKey privateKey) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(content);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Expects the base64 body of a PKCS#8 key with the marker lines already removed; the three
     * catches only change the exception type and message.
     */
    public static PrivateKey parsePrivateKey(String privateKeyStr) throws Exception {
        try {
            byte[] decodedPrivateKey = Base64Utils.decode(privateKeyStr);
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(decodedPrivateKey);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            return keyFactory.generatePrivate(privateKeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("No such algorithm");
        } catch (InvalidKeySpecException e) {
            throw new Exception("Invalid private key");
        } catch (NullPointerException e) {
            throw new Exception("Empty private key");
        }
    }

    public static PrivateKey readPrivateKey(InputStream inputStream) throws Exception {
        try {
            String privateKeyStr = readKeyLines(inputStream);
            return parsePrivateKey(privateKeyStr);
        } catch (IOException e) {
            throw new Exception("Failed to read private key");
        } catch (NullPointerException e) {
            throw new Exception("Empty input stream");
        }
    }

    // Joins the key body lines, skipping the "-----BEGIN/END" marker lines.
    private static String readKeyLines(InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String readLine;
        while (((readLine = br.readLine()) != null)) {
            // The isEmpty test comes first so that charAt(0) never runs on an empty line; any line
            // that starts with '-' is dropped as a marker.
            if (readLine.isEmpty() || readLine.charAt(0) == '-') {
                continue;
            }
            else {
                sb.append(readLine);
                // Kept lines are joined with '\r', so body lines "AB" and "CD" yield "AB\rCD\r"
                // for the base64 decode.
                sb.append('\r');
            }
        }
        return sb.toString();
    }

}
