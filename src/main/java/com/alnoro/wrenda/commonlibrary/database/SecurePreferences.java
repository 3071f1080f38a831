/*
 * Stores encrypted key/value pairs across two places: the prefs file read through this class's own
 * ciphers, and a wrapper store. The constructor builds the prefs ciphers from SHA-256 of the given
 * secret. It then takes the wrapper store from a static cache or creates it:
 * EncryptedSharedPreferences when AppState.isLoggingEnabled() is true, otherwise a
 * MoreSecurePreferences. Writes go to the wrapper store whenever it exists. Reads check the
 * wrapper store first, and a value found only in prefs is decrypted, copied to the wrapper store
 * and then removed from prefs. When the wrapper store is null, every method works on prefs alone.
 */
package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.alnoro.wrenda.commonlibrary.data.AppState;

public class SecurePreferences {
    /**
     * Controls whether key names in prefs are encrypted, and takes effect only when initialized is
     * true.
     */
    private final boolean encryptKeys;
    private final SharedPreferences prefs;
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    /**
     * Key-name ciphers take no IV, so a name always maps to the same stored key; keyDecryptCipher
     * lets loadKeys turn stored names back into plain ones.
     */
    private Cipher keyEncryptCipher;
    private Cipher keyDecryptCipher;
    /**
     * False when cipher setup failed; key names and values in prefs are then treated as plain
     * text.
     */
    private boolean initialized;
    /**
     * Chosen by legacyDecryption; it is also passed as the algorithm name of secretKey.
     */
    private String cipherTransform;
    private String keyTransform;
    private SecretKeySpec secretKey;
    /**
     * Used only when useJetpack is false; it stays null if creation threw, which sends every call
     * to prefs.
     */
    private MoreSecurePreferences moreSecure = null;
    /**
     * Used only when useJetpack is true; it stays null if creation failed, which sends every call
     * to prefs.
     */
    private SharedPreferences securePrefs = null;
    /**
     * Set once in the constructor from AppState.isLoggingEnabled(); it decides which wrapper store
     * every method consults.
     */
    private boolean useJetpack;
    /**
     * legacyDecryption selects AES/CFB8 for values with RC4 for key names, and otherwise AES/CBC
     * with AES/ECB. It must match how prefs was written, or stored values will not decrypt to the
     * original text.
     */
    public SecurePreferences(Context context, String prefsName, String secureKey, boolean encryptKeys, boolean legacyDecryption) {
        if (legacyDecryption) {
            cipherTransform = "AES/CFB8/NoPadding";
            keyTransform = "RC4";
        } else {
            cipherTransform = "AES/CBC/PKCS5Padding";
            keyTransform = "AES/ECB/PKCS5Padding";
        }
        this.prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {

            encryptCipher = Cipher.getInstance(cipherTransform);
            decryptCipher = Cipher.getInstance(cipherTransform);
            keyEncryptCipher = Cipher.getInstance(keyTransform);
            keyDecryptCipher = Cipher.getInstance(keyTransform);

            initCiphers(secureKey);

            initialized = true;
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            initialized = false;

        }
        useJetpack = AppState.isLoggingEnabled();


        if (useJetpack) {
            try {
                //Enable secure prefs wrapper.
                final String masterKeyAlias = "enc_" + prefsName;

                // Because the cache is static, every instance for the same prefsName reuses one
                // EncryptedSharedPreferences, created on first use.
                if (prefsInstances.containsKey(masterKeyAlias)) {
                    securePrefs = prefsInstances.get(masterKeyAlias);
                } else {
                    // masterKeyAlias is passed as the file-name argument of create.
                    securePrefs = EncryptedSharedPreferences.create(
                            context,
                            masterKeyAlias,
                            new MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                    prefsInstances.put(masterKeyAlias, securePrefs);
                }
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs only on the EncryptedSharedPreferences path, so keyList stays empty otherwise;
            // only that path's getters read keyList.
            loadKeys();
        } else {
            try {
                //Enable more secure storage
                final String moreSecureAlias = "more_secure_" + prefsName;
                if (moreSecureInstances.containsKey(moreSecureAlias)) {
                    moreSecure = moreSecureInstances.get(moreSecureAlias);
                } else {
                    // Passing true means key names in that store are encrypted as well.
                    moreSecure = new MoreSecurePreferences(context, moreSecureAlias, true);
                    moreSecureInstances.put(moreSecureAlias, moreSecure);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
    /**
     * Static caches keyed by alias and shared by every instance in the process; nothing here
     * removes entries.
     */
    private static final HashMap<String, MoreSecurePreferences> moreSecureInstances = new HashMap<String, MoreSecurePreferences>();
    private static final HashMap<String, SharedPreferences> prefsInstances = new HashMap<String, SharedPreferences>();

    /**
     * Adds to keyList the plain name of every key currently in prefs, running each stored name
     * through decryptKey; a name that fails to decrypt is added as stored. Getters use keyList to
     * skip prefs for keys it never held. Each call appends again, which does not change the result
     * of contains.
     */
    public void loadKeys() {
        Map<String, ?> prefKeys = prefs.getAll();
        if (prefKeys != null && prefKeys.size() > 0) {
            for (Map.Entry<String, ?> entry : prefKeys.entrySet()) {
                keyList.add(decryptKey(entry.getKey()));
            }
        }
    }

    /**
     * Unchecked, so failures reach the getters' catch (Throwable) blocks.
     */
    public static class SecurePreferencesException extends RuntimeException {
        public SecurePreferencesException(Throwable e) {
            super(e);
        }

    }

    protected void initCiphers(String secureKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        // The IV is the first getBlockSize() bytes of this literal, the same on every run. Values
        // stored before each value got its own IV were written with it, and decrypt reads them so.
        IvParameterSpec ivSpec = createIv();
        // secretKey is kept in a field because encrypt and decrypt re-initialize the value ciphers
        // with it on every call.
        secretKey = createSecretKey(secureKey);


        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        // The key-name ciphers are initialized without an IV, so their output for a given name
        // does not vary.
        keyEncryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
        keyDecryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
    }

    /**
     * encryptCipher must already exist, since the IV length is its block size.
     */
    protected IvParameterSpec createIv() {
        byte[] iv = new byte[encryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, encryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    /**
     * The 32-byte SHA-256 digest becomes the key, so a secureKey string of any length gives an
     * AES-256 key, and the same string always gives the same key.
     */
    protected SecretKeySpec createSecretKey(String secureKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        byte[] keyBytes = sha256(secureKey);
        return new SecretKeySpec(keyBytes,
                cipherTransform);
    }

    protected byte[] sha256(String s)
            throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(s.getBytes("UTF-8"));
    }

    /**
     * When a wrapper store exists, the value is written only there and prefs is not touched. The
     * EncryptedSharedPreferences branch passes the value, including null, straight to putString.
     * The prefs fallback removes the entry for null.
     */
    public SecurePreferences put(final String key, final String value) {
        if(useJetpack) {
            if(securePrefs != null) {
                securePrefs.edit().putString(key, value).commit();
                return this;
            }
        } else {
            if(moreSecure != null) {
                moreSecure.put(key, value);
                return this;
            }
        }

        final String resolvedKey = resolveKey(key);

        if (value == null) {
            prefs.edit().remove(resolvedKey).commit();
        } else {
            putEncrypted(resolvedKey, value);
        }
        return this;
    }

    /**
     * On the EncryptedSharedPreferences path the int keeps its own type. In the prefs fallback it
     * is stored as its decimal string, which getInt parses back; the recursive put finds no
     * wrapper store and writes to prefs.
     */
    public SecurePreferences put(final String key, final int value) {
        if(useJetpack) {
            if(securePrefs != null) {
                securePrefs.edit().putInt(key, value).commit();
                return this;
            }
        } else {
            if(moreSecure != null) {
                moreSecure.put(key, value);
                return this;
            }
        }
        return put(key, Integer.toString(value));
    }

    public SecurePreferences put(final String key, final long value) {
        if(useJetpack) {
            if(securePrefs != null) {
                securePrefs.edit().putLong(key, value).commit();
                return this;
            }
        } else {
            if(moreSecure != null) {
                moreSecure.put(key, value);
                return this;
            }
        }
        return put(key, Long.toString(value));
    }

    public SecurePreferences put(final String key, final boolean value) {
        if(useJetpack) {
            if(securePrefs != null) {
                securePrefs.edit().putBoolean(key, value).commit();
                return this;
            }
        } else {
            if(moreSecure != null) {
                moreSecure.put(key, value);
                return this;
            }
        }
        return put(key, Boolean.toString(value));
    }

    /**
     * True if either the wrapper store or prefs holds the key, so a value not yet copied out of
     * prefs still counts.
     */
    public boolean contains(final String key) {
        if(useJetpack) {
            if(securePrefs != null && securePrefs.contains(key)) {
                return true;
            }
        } else {
            if(moreSecure != null && moreSecure.contains(key)) {
                return true;
            }
        }

        if(prefs.contains(resolveKey(key))){
            return true;
        }
        return false;
    }

    /**
     * Removes the key from both the wrapper store and prefs, so a getter cannot later copy a stale
     * prefs value back into the wrapper store.
     */
    public SecurePreferences remove(final String key) {
        if(useJetpack) {
            if(securePrefs != null) {
                securePrefs.edit().remove(key).commit();
            }
        } else {
            if(moreSecure != null) {
                moreSecure.remove(key);
            }
        }

        prefs.edit().remove(resolveKey(key)).commit();
        return this;
    }

    /**
     * On the EncryptedSharedPreferences path, a key absent from both securePrefs and keyList
     * returns the default without reading prefs. For example, if key "a" exists only in prefs, it
     * is decrypted, written to the wrapper store and removed from prefs, so the next call is
     * answered by the first branch.
     */
    public String getString(final String key, final String defaultValue) {
        if(useJetpack) {
            if(securePrefs != null && securePrefs.contains(key)) {
                return securePrefs.getString(key, defaultValue);
            } else if(securePrefs != null && !keyList.contains(key)) {
                return defaultValue;
            }
        } else {
            if(moreSecure != null && moreSecure.contains(key)) {
                return moreSecure.getString(key, defaultValue);
            }
        }
        final String securedEncodedValue = prefs
                .getString(resolveKey(key), null);
        if (securedEncodedValue == null) {
            return defaultValue;
        }
        try {
            String value = decrypt(securedEncodedValue);

            // The value is copied first and the prefs entry removed afterwards, and only when a
            // wrapper store exists; otherwise it stays in prefs.
            if(useJetpack) {
                if(securePrefs != null) {
                    securePrefs.edit().putString(key, value).commit();
                    prefs.edit().remove(resolveKey(key)).commit();
                }
            } else {
                if(moreSecure != null) {
                    moreSecure.put(key, value);
                    prefs.edit().remove(resolveKey(key)).commit();
                }
            }



            return value;
        } catch (final Throwable t) {
            // Reached when decryption or parsing fails; the prefs entry is left in place, since
            // removal comes only after a successful decrypt.
            return defaultValue;
        }
    }

    /**
     * Follows the same lookup and copy steps as getString, but an empty stored string also gives
     * the default, and the value is copied only after Integer.parseInt succeeds. For example, a
     * prefs value that decrypts to "42" is written to the wrapper store as the int 42 and then
     * removed from prefs.
     */
    public int getInt(final String key, final int defaultValue) {
        if(useJetpack) {
            if(securePrefs != null && securePrefs.contains(key)) {
                return securePrefs.getInt(key, defaultValue);
            } else if(securePrefs != null && !keyList.contains(key)) {
                return defaultValue;
            }
        } else {
            if(moreSecure != null && moreSecure.contains(key)) {
                return moreSecure.getInt(key, defaultValue);
            }
        }
        final String securedEncodedValue = prefs
                .getString(resolveKey(key), null);
        if (TextUtils.isEmpty(securedEncodedValue)) {
            return defaultValue;
        }
        try {
            final String value = decrypt(securedEncodedValue);
            int retVal = Integer.parseInt(value);
            if(useJetpack) {
                if(securePrefs != null) {
                    securePrefs.edit().putInt(key, retVal).commit();
                    prefs.edit().remove(resolveKey(key)).commit();
                }
            } else {
                if(moreSecure != null) {
                    moreSecure.put(key, retVal);
                    prefs.edit().remove(resolveKey(key)).commit();
                }
            }
            return retVal;
        } catch (final Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Mirrors getInt with Long.parseLong. A value that decrypts to "abc" throws, returns the
     * default and leaves the prefs entry in place.
     */
    public long getLong(final String key, final long defaultValue) {
        if(useJetpack) {
            if(securePrefs != null && securePrefs.contains(key)) {
                return securePrefs.getLong(key, defaultValue);
            } else if(securePrefs != null && !keyList.contains(key)) {
                return defaultValue;
            }
        } else {
            if(moreSecure != null && moreSecure.contains(key)) {
                return moreSecure.getLong(key, defaultValue);
            }
        }
        final String securedEncodedValue = prefs
                .getString(resolveKey(key), null);
        if (TextUtils.isEmpty(securedEncodedValue)) {
            return defaultValue;
        }
        try {
            final String value = decrypt(securedEncodedValue);
            long retVal = Long.parseLong(value);
            if(useJetpack) {
                if(securePrefs != null) {
                    securePrefs.edit().putLong(key, retVal).commit();
                    prefs.edit().remove(resolveKey(key)).commit();
                }
            } else {
                if(moreSecure != null) {
                    moreSecure.put(key, retVal);
                    prefs.edit().remove(resolveKey(key)).commit();
                }
            }
            return retVal;
        } catch (final Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Mirrors getInt, but Boolean.parseBoolean never throws. Any text other than "true" (in any
     * case) gives false, and that false is copied to the wrapper store.
     */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        if(useJetpack) {
            if(securePrefs != null && securePrefs.contains(key)) {
                return securePrefs.getBoolean(key, defaultValue);
            } else if(securePrefs != null && !keyList.contains(key)) {
                return defaultValue;
            }
        } else {
            if(moreSecure != null && moreSecure.contains(key)) {
                return moreSecure.getBoolean(key, defaultValue);
            }
        }
        final String securedEncodedValue = prefs
                .getString(resolveKey(key), null);
        if (TextUtils.isEmpty(securedEncodedValue)) {
            return defaultValue;
        }
        try {
            final String value = decrypt(securedEncodedValue);
            boolean retVal = Boolean.parseBoolean(value);
            if(useJetpack) {
                if(securePrefs != null) {
                    securePrefs.edit().putBoolean(key, retVal).commit();
                    prefs.edit().remove(resolveKey(key)).commit();
                }
            } else {
                if(moreSecure != null) {
                    moreSecure.put(key, retVal);
                    prefs.edit().remove(resolveKey(key)).commit();
                }
            }
            return retVal;
        } catch (final Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Writes to the wrapper store when present. Otherwise the set goes into prefs under the key as
     * given, neither resolved nor encrypted.
     */
    public void putStringSet(final String key, final Set<String> value) {
        if(useJetpack) {
            if(securePrefs != null) {
                securePrefs.edit().putStringSet(key, value).commit();
                return;
            }
        } else {
            if(moreSecure != null) {
                moreSecure.putStringSet(key, value);
                return;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        if(prefs.contains(key)){
            editor.remove(key);
            editor.commit();
        }
        editor.putStringSet(key, value);
        editor.commit();
    }

    private HashMap<String, String> keyCache = new HashMap<String, String>();
    /**
     * Field initializers run before the constructor body, so loadKeys can append to this list even
     * though it is declared below the constructor.
     */
    private ArrayList<String> keyList = new ArrayList<String>();
    /**
     * Caches each plain key's stored form, so key encryption runs once per name. When encryptKey
     * fell back after an error, the cached form is the plain name itself.
     */
    private String resolveKey(String key) {
        String resolvedKey;
        if (keyCache != null && keyCache.containsKey(key)) {

            resolvedKey = keyCache.get(key);


        } else {
            resolvedKey = encryptKey(key);
            keyCache.put(key, resolvedKey);
        }

        return resolvedKey;
    }

    /**
     * With no IV, a name always yields the same stored key, which is what lets lookups find it;
     * errors fall back to the plain name.
     */
    private String encryptKey(String key){
        if (!encryptKeys || !initialized) {
            return key;
        } else {
            try {
                return encrypt(key, keyEncryptCipher);
            } catch (final Throwable t) {
                return key;
            }
        }
    }
    /**
     * Reverses encryptKey for loadKeys; a stored name that is not valid Base64 or ciphertext is
     * returned unchanged.
     */
    private String decryptKey(String key){
        if (!encryptKeys || !initialized) {
            return key;
        } else {
            try {
                return decryptWith(key, keyDecryptCipher);
            } catch (final Throwable t) {
                return key;
            }
        }
    }
    /**
     * Errors are swallowed, so a failed encryption writes nothing and put still returns normally.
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
     * The identity check against encryptCipher separates values, which get a random IV and an
     * "IV:" prefix, from key names, which get no IV. For example, a 5-byte value gives 5
     * ciphertext bytes (8 Base64 characters) under CFB8/NoPadding, and one 16-byte block (24
     * characters) under CBC/PKCS5.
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
                // values and shared beginnings do not encrypt alike.
                byte[] iv = new byte[writer.getBlockSize()];
                new SecureRandom().nextBytes(iv);
                writer.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
                ivPart = Base64.encodeToString(iv, Base64.NO_WRAP) + ":";
            }
            secureValue = convert(writer, value.getBytes("UTF-8"));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
        return ivPart + Base64.encodeToString(secureValue, Base64.NO_WRAP);
    }

    /**
     * A value without "IV:" in front was stored with the fixed IV of createIv.
     */
    protected synchronized String decrypt(String securedEncodedValue) {
        // Base64 text contains no ':', so the first colon is the separator written by encrypt.
        // With no colon, split is -1, and substring(split + 1) keeps the whole string.
        int split = securedEncodedValue.indexOf(':');
        // When setup failed, the string is passed on untouched and decryptWith returns it as plain
        // text.
        if (initialized) {
            try {
                decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, split < 0 ? createIv()
                        : new IvParameterSpec(Base64.decode(securedEncodedValue.substring(0, split), Base64.NO_WRAP)));
            } catch (GeneralSecurityException e) {
                throw new SecurePreferencesException(e);
            }
            securedEncodedValue = securedEncodedValue.substring(split + 1);
        }
        return decryptWith(securedEncodedValue, decryptCipher);
    }

    /**
     * Shared by value decryption and key-name decryption: it decodes the Base64 text and runs
     * doFinal on the given cipher, which must already be initialized.
     */
    private synchronized String decryptWith(String securedEncodedValue, Cipher decryptWith) {
        if (!initialized) {
            return securedEncodedValue;
        }
        byte[] securedValue;
        try {
            securedValue = Base64.decode(securedEncodedValue.getBytes("US-ASCII"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII, so this branch is treated as impossible.
            throw new AssertionError(e);
        }
        byte[] value = convert(decryptWith, securedValue);
        try {
            return new String(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }


    /**
     * doFinal also resets the cipher to its last init state, so the key-name ciphers can be reused
     * from call to call. Failures become the unchecked SecurePreferencesException that the
     * callers' catch (Throwable) blocks absorb.
     */
    private static byte[] convert(Cipher cipher, byte[] bs) throws SecurePreferencesException {
        try {
            return cipher.doFinal(bs);
        } catch (Exception e) {
            throw new SecurePreferencesException(e);
        }
    }

}
