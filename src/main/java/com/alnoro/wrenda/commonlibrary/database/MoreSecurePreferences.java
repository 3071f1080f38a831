/*
 * Keeps one private SharedPreferences file whose values are encrypted and whose key names pass
 * through resolveKey. The constructor asks KeystoreSecrets for a key string and an IV string,
 * hashes the key with SHA-256 and initializes three ciphers. If any step fails, initialized stays
 * false, and encrypt, decrypt and encryptKey then pass text through unchanged. Getters read the
 * stored string, decrypt it and parse it, and fall back to the caller's default when the entry is
 * absent or any step throws. encrypt and decrypt re-initialize the shared ciphers on each call,
 * which is why they are synchronized.
 */
package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stores strings in a private preferences file, with each value AES/CBC-encrypted under its own
 * random IV and Base64-encoded. When encrypted is true and setup succeeded, key names are
 * AES/ECB-encrypted as well. Ints, longs and booleans are stored as their string form.
 */
public class MoreSecurePreferences {
    /**
     * When false, key names are stored as given; when true, they are encrypted only if initialized
     * is also true (see encryptKey).
     */
    private final boolean encrypted;
    private final SharedPreferences prefs;
    /**
     * Re-initialized with a fresh random IV by every value encryption; encrypt also compares
     * against it by identity to tell values from key names.
     */
    private Cipher encryptCipher;
    /**
     * Re-initialized by each decrypt call, either with the IV found before ':' or with ivSpec.
     */
    private Cipher decryptCipher;
    /**
     * Becomes true only after every setup step in the constructor succeeds; while false, values
     * and key names are stored and read as plain text.
     */
    private boolean initialized;
    /**
     * Encrypts key names without an IV, so a given name always maps to the same stored key and
     * later lookups can find it.
     */
    private Cipher ecbCipher;
    /**
     * IV built from the KeystoreSecrets string; decrypt uses it for stored values that carry no
     * "IV:" prefix.
     */
    private IvParameterSpec ivSpec;
    private SecretKeySpec secretKey;
    /**
     * Maps each plain key to its stored form so key encryption runs once per name. Nothing in this
     * class clears it, so it grows with the number of distinct keys used.
     */
    private HashMap<String, String> keyCache = new HashMap<String, String>();
    /**
     * The IV request asks for twice the cipher block size (32 for AES's 16-byte block); createIv
     * keeps only the first 16 bytes. initCiphers must run after all three getInstance calls
     * because it initializes each cipher.
     */
    public MoreSecurePreferences(Context context, String prefsName, boolean encrypted) {
        this.prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        this.encrypted = encrypted;
        try {

            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            String setKey = "__freeprints_security_crypto_encrypted_prefs_keyset__";
            String setIv = "__freeprints_security_crypto_encrypted_prefs_iv__";

            String secureKey = KeystoreSecrets.getSecureValue(context, "__freeprints_security_keyset__", setKey, 8);
            String secureIv = KeystoreSecrets.getSecureValue(context, "__freeprints_security_keyset__", setIv, (encryptCipher.getBlockSize() * 2));

            initCiphers(secureKey, secureIv);

            initialized = true;
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            initialized = false;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets ivSpec and secretKey first because all three init calls need them; the ECB cipher takes
     * no IV.
     */
    private void initCiphers(String secureKey, String secureIv) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        ivSpec = createIv(secureIv);
        secretKey = createSecretKey(secureKey);

        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        // Values stored before each value got its own IV were written with this one, and decrypt
        // reads them so.
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        ecbCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    /**
     * Copies exactly getBlockSize() bytes from the default-charset bytes of secureIv. A shorter
     * string makes arraycopy throw, which the constructor's catch turns into initialized staying
     * false.
     */
    private IvParameterSpec createIv(String secureIv) {
        byte[] iv = new byte[encryptCipher.getBlockSize()];
        System.arraycopy(secureIv.getBytes(), 0, iv, 0, encryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    /**
     * The SHA-256 digest is 32 bytes, so any secureKey string gives an AES-256 key, and the same
     * string always gives the same key.
     */
    private SecretKeySpec createSecretKey(String secureKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        byte[] keyBytes = sha256(secureKey);
        return new SecretKeySpec(keyBytes,
                "AES/CBC/PKCS5Padding");
    }

    private byte[] sha256(String s)
            throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(s.getBytes("UTF-8"));
    }
    /**
     * A null value removes the entry instead of storing it. commit writes synchronously before put
     * returns. If encryption fails inside putEncrypted, nothing is written and put still returns
     * normally.
     */
    public MoreSecurePreferences put(final String key, final String value) {
        if (value == null) {
            prefs.edit().remove(resolveKey(key)).commit();
        } else {
            putEncrypted(resolveKey(key), value);
        }
        return this;
    }

    public MoreSecurePreferences put(final String key, final int value) {
        return put(key, Integer.toString(value));
    }

    public MoreSecurePreferences put(final String key, final long value) {
        return put(key, Long.toString(value));
    }

    public MoreSecurePreferences put(final String key, final boolean value) {
        return put(key, Boolean.toString(value));
    }

    /**
     * Checks only whether the resolved key exists; it does not try to decrypt the value.
     */
    public boolean contains(final String key) {
        return prefs.contains(resolveKey(key));
    }

    public MoreSecurePreferences remove(final String key) {
        prefs.edit().remove(resolveKey(key)).commit();
        return this;
    }

    /**
     * Any decryption failure (wrong key, bad Base64 or bad padding) yields defaultValue rather
     * than an exception.
     */
    public String getString(final String key, final String defaultValue) {
        final String securedEncodedValue = prefs
                .getString(resolveKey(key), null);
        if (securedEncodedValue == null) {
            return defaultValue;
        }
        try {
            return decrypt(securedEncodedValue);
        } catch (final Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Unlike getString, an empty stored string also gives the default. A value that decrypts to
     * non-numeric text such as "abc" makes parseInt throw, and that also gives the default.
     */
    public int getInt(final String key, final int defaultValue) {
        final String securedEncodedValue = prefs
                .getString(resolveKey(key), null);
        if (TextUtils.isEmpty(securedEncodedValue)) {
            return defaultValue;
        }
        try {
            final String value = decrypt(securedEncodedValue);
            return Integer.parseInt(value);
        } catch (final Throwable t) {
            return defaultValue;
        }
    }

    public long getLong(final String key, final long defaultValue) {
        final String securedEncodedValue = prefs
                .getString(resolveKey(key), null);
        if (TextUtils.isEmpty(securedEncodedValue)) {
            return defaultValue;
        }
        try {
            final String value = decrypt(securedEncodedValue);
            return Long.parseLong(value);
        } catch (final Throwable t) {
            return defaultValue;
        }
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        final String securedEncodedValue = prefs
                .getString(resolveKey(key), null);
        if (TextUtils.isEmpty(securedEncodedValue)) {
            return defaultValue;
        }
        try {
            final String value = decrypt(securedEncodedValue);
            return Boolean.parseBoolean(value);
        } catch (final Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Stores the set under the key as given, without resolveKey or encryption. The removal is
     * committed on the same editor before the put is committed.
     */
    public void putStringSet(final String key, final Set<String> value) {
        SharedPreferences.Editor editor = prefs.edit();
        if(prefs.contains(key)){
            editor.remove(key);
            editor.commit();
        }
        editor.putStringSet(key, value);
        editor.commit();
    }

    /**
     * Synchronized because keyCache is a plain HashMap shared by all callers. The first call for
     * "token" runs encryptKey and caches the result, and later calls return the cached string
     * without using the cipher. If encryptKey fell back to the plain name, that plain name is what
     * gets cached.
     */
    private synchronized String resolveKey(String key) {
        String resolvedKey;
        if(keyCache != null && keyCache.containsKey(key)){
            resolvedKey = keyCache.get(key);
        } else {
            resolvedKey = encryptKey(key);
            keyCache.put(key, resolvedKey);
        }


        return resolvedKey;
    }

    /**
     * ECB with no IV makes the output depend only on the name and the secret key, which is what
     * lets a name be found again. On any error the plain name is used.
     */
    private String encryptKey(String key) {
        if (!encrypted || !initialized) {
            return key;
        } else {
            try {
                return encrypt(key, ecbCipher);
            } catch (final Throwable t) {
                return key;
            }
        }
    }

    /**
     * Every exception, including SecurePreferencesException, is swallowed, so the caller cannot
     * tell whether anything was written.
     */
    private void putEncrypted(final String key, final String value) {
        try {
            String encryptVal = encrypt(value, encryptCipher);
            prefs.edit()
                    .putString(key, encryptVal)
                    .commit();
        } catch (final Throwable t) {
            // do nothing
        }
    }
    /**
     * For encryptCipher the result is Base64(IV) + ":" + Base64(ciphertext); for ecbCipher it is
     * Base64(ciphertext) alone. For example, a 5-byte value pads to one 16-byte block, giving 24
     * Base64 characters for the IV, a colon, then 24 for the ciphertext.
     */
    protected synchronized String encrypt(String value, Cipher writer) throws SecurePreferencesException {
        if (!initialized) {
            return value;
        }
        byte[] secureValue;
        String ivPart = "";
        try {
            if (writer == encryptCipher) {
                // Each value gets its own random IV, stored in front of it as "IV:", so equal
                // values and shared prefixes do not encrypt alike.
                byte[] iv = new byte[writer.getBlockSize()];
                new SecureRandom().nextBytes(iv);
                writer.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
                ivPart = Base64.encodeToString(iv, Base64.NO_WRAP) + ":";
            }
            secureValue = convert(writer,value.getBytes("UTF-8"));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
        return ivPart + Base64.encodeToString(secureValue, Base64.NO_WRAP);
    }

    /**
     * A value without "IV:" in front was stored with the IV of initCiphers.
     */
    protected synchronized String decrypt(String securedEncodedValue) {

        // Without setup, stored strings were written as plain text, so they are returned as they
        // are.
        if (!initialized) {
            return securedEncodedValue;
        }

        // Base64 output never contains ':', so the first colon can only be the separator that
        // encrypt wrote. split is -1 for values without a prefix.
        int split = securedEncodedValue.indexOf(':');
        try {
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, split < 0 ? ivSpec
                    : new IvParameterSpec(Base64.decode(securedEncodedValue.substring(0, split), Base64.NO_WRAP)));
        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        }
        // When split is -1 this is substring(0), which keeps the whole string.
        securedEncodedValue = securedEncodedValue.substring(split + 1);
        byte[] securedValue;
        try {
            securedValue = Base64.decode(securedEncodedValue.getBytes("US-ASCII"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII, so this branch is treated as impossible.
            throw new AssertionError(e);
        }
        byte[] value = convert(decryptCipher, securedValue);
        try {
            return new String(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }


    /**
     * doFinal also resets the cipher to its last init state, so ecbCipher can be reused for the
     * next key name. Any failure is wrapped in the unchecked SecurePreferencesException.
     */
    private static byte[] convert(Cipher cipher,byte[] bs) throws SecurePreferencesException {
        try {
            return cipher.doFinal(bs);
        } catch (Exception e) {
            throw new SecurePreferencesException(e);
        }
    }


    /**
     * Unchecked, so encryption and decryption failures reach the callers' catch (Throwable) blocks
     * without being declared.
     */
    public static class SecurePreferencesException extends RuntimeException {
        public SecurePreferencesException(Throwable e) {
            super(e);
        }

    }
}
