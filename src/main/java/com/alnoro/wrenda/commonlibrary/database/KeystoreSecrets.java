/*
 * Gives each caller a random secret that is kept in SharedPreferences only in RSA-encrypted form.
 * The key pair stays in the Android keystore under one fixed alias. getSecureValue is the only
 * public entry point. It first makes sure the key pair exists, then creates and stores an
 * encrypted random value if none is stored under the key, then reads that value back and decrypts
 * it. The encrypt and decrypt helpers each reopen the keystore and look up the same alias, so they
 * depend on the key-pair step having run first.
 */
package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class KeystoreSecrets {

    /**
     * The order matters: encryption needs the key pair, and loading needs a stored value. If a
     * value is already stored, it is returned unchanged whatever length is passed, so a later call
     * with a different length still gets the first secret.
     */
    public static String getSecureValue(Context context, String preferenceName, String key, int length) throws Exception {
        ensureKeyPair(context);
        generateAndStoreSecret(context, preferenceName, key, length);
        return loadSecret(context, preferenceName, key);
    }

    private static void ensureKeyPair(Context context) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, KeyStoreException, java.security.cert.CertificateException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The key is created only once per alias, so later calls reuse the same pair and values
        // stored earlier can still be decrypted.
        if (!keyStore.containsAlias("FP_SEC_KEY")) {
            // Generate a key pair for encryption
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The certificate is valid from now until 100 years later.
            end.add(Calendar.YEAR, 100);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).
                    setAlias("FP_SEC_KEY").
                    setSubject(new X500Principal("CN=FP_SEC_KEY")).
                    setSerialNumber(BigInteger.TEN).
                    setStartDate(start.getTime()).
                    setEndDate(end.getTime()).
                    build();
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            kpg.initialize(spec);
            kpg.generateKeyPair();
        }
    }

    private static void generateAndStoreSecret(Context context, String preferenceName, String key, int length) throws Exception {
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String secret = pref.getString(key, null);
        // A new value is generated only when none is stored, so repeated calls do not replace the
        // secret.
        if (secret == null) {
            // length is a byte count before encryption. It must fit in one RSA PKCS#1 block,
            // because the whole array is encrypted with a single cipher.
            byte[] randb = new byte[length];
            SecureRandom rand = new SecureRandom();
            rand.nextBytes(randb);
            secret = Base64.encodeToString(rsaEncrypt(randb), Base64.DEFAULT);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(key, secret);
            // commit writes synchronously, so the value is on disk before loadSecret reads it
            // back.
            edit.commit();
        }
    }

    private static String loadSecret(Context context, String preferenceName, String key) throws Exception {
        // Load the stored secret and decrypt it with the private key
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String enc = pref.getString(key, null);
        // If nothing is stored under the key, requireNonNull throws a NullPointerException before
        // any decoding happens. Inside getSecureValue the value was stored just before this call.
        byte[] encryptedKeyB = Base64.decode(Objects.requireNonNull(enc), Base64.DEFAULT);
        byte[] decryptedKey = rsaDecrypt(encryptedKeyB);
        // The decrypted bytes are turned into a String using the platform default charset.
        return new String(decryptedKey);
    }

    private static byte[] rsaEncrypt(byte[] secret) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        // Encrypt the text
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("FP_SEC_KEY", null);
        Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Encryption uses the public key from the certificate, and rsaDecrypt reverses it with the
        // matching private key.
        inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
        cipherOutputStream.write(secret);
        // Closing the stream runs the cipher's final step; only then is the ciphertext written to
        // outputStream.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    private static byte[] rsaDecrypt(byte[] encrypted) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("FP_SEC_KEY", null);
        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encrypted), output);
        ArrayList<Byte> values = new ArrayList<Byte>();
        int nextByte;
        // The stream is read one byte at a time until -1, and the bytes are collected in a list
        // because the plaintext length is not known in advance.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte)nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }
}
