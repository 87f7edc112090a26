/*
 * Wraps an Android SharedPreferences file so that string values are stored as Base64 text of
 * AES/CBC ciphertext, and key names are also ciphered when the encrypted flag is set. The
 * constructor builds three ciphers, and initCiphers keys all of them from the SHA-256 digest of
 * the password, with one fixed IV shared by the two CBC ciphers. Because of that, a later instance
 * given the same password can read back what put wrote. Every store, lookup and removal first
 * passes its key name through encryptKey, and crypto failures surface as the unchecked
 * EncryptionException.
 */
package com.orange.ic.orangetv.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.orange.ic.orangetv.AppConfig;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedPreferences {
    private final SharedPreferences preferences;
    private final boolean encrypted;
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    private final Cipher ecbCipher;

    /**
     * Cipher setup runs before the preferences file is opened, so a bad algorithm, key or IV
     * throws EncryptionException without touching storage.
     */
    public EncryptedPreferences(Context context,String prefName, String password, boolean encrypted)
            throws EncryptionException {
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            initCiphers(password);
        } catch (GeneralSecurityException e) {
            throw new EncryptionException(e);
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        this.encrypted = encrypted;
    }

    /**
     * Order matters here: createIv reads encryptCipher's block size, so the ciphers must already
     * exist. Both CBC ciphers share key and IV, which is what lets decrypt reverse applyCipher.
     */
    protected void initCiphers(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException
    {
        IvParameterSpec ivSpec = createIv();
        SecretKeySpec secretKey = createKey(password);
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        // ECB without IV so that the same key name always maps to the same stored key
        ecbCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    /**
     * SHA-256 always yields 32 bytes, so the key length is the same whatever the password length,
     * for example an empty or very long password.
     */
    protected SecretKeySpec createKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = sha256(password);
        final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
        return key;
    }

    /**
     * Hashes the password's UTF-8 bytes, so the same text gives the same key on any device.
     */
    protected byte[] sha256(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(s.getBytes("UTF-8"));
    }

    /**
     * The IV is one cipher block long, 16 bytes for AES. arraycopy takes exactly that many bytes
     * from the configured string's default-charset bytes, so a shorter string throws
     * ArrayIndexOutOfBoundsException and any extra bytes are ignored.
     */
    protected IvParameterSpec createIv() {
        final byte[] ivData = new byte[this.encryptCipher.getBlockSize()];
        String AppAwesomeIv = new AppConfig().decodeAwesomeIv();
        byte[] ivDataBytes = AppAwesomeIv.getBytes();
        System.arraycopy(ivDataBytes, 0, ivData, 0, encryptCipher.getBlockSize());
        return new IvParameterSpec(ivData);
    }

    /**
     * A null value deletes the entry instead of storing it, so a later get for that key returns
     * null.
     */
    public void put(String key, String value) {
        if (value == null) {
            preferences.edit().remove(encryptKey(key)).commit();
        } else {
            putEncrypted(encryptKey(key), value);
        }
    }

    /**
     * The key arrives already passed through encryptKey, and commit writes the change
     * synchronously before returning.
     */
    private void putEncrypted(String key, String value) throws EncryptionException {
        String encrypted = applyCipher(value, encryptCipher);
        preferences.edit().putString(key, encrypted).commit();
    }

    /**
     * With the flag off, the plain name is the stored key. With it on, the same name always yields
     * the same Base64 string, so put, get and remove2 agree on the stored key.
     */
    private String encryptKey(String key) {
        return encrypted ? applyCipher(key, ecbCipher) : key;
    }

    /**
     * Returns null only when the key is absent; because contains was checked first, the empty
     * default is not reached.
     */
    public String get(String key) throws EncryptionException {
        if (preferences.contains(encryptKey(key))) {
            final String encryptedValue = preferences.getString(encryptKey(key),
                    "");
            return decrypt(encryptedValue);
        } else {
            return null;
        }
    }

    public void remove2(String key) {
        preferences.edit().remove(encryptKey(key)).commit();
    }

    /**
     * Reverses applyCipher: Base64 without line breaks, then CBC decryption, then UTF-8 decoding.
     */
    protected String decrypt(String encryptedValue) {
        final byte[] bytes = Base64.decode(encryptedValue, Base64.NO_WRAP);
        final byte[] decriptedBytes = doCipher(decryptCipher, bytes);
        try {
            return new String(decriptedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * Serves both values, through the CBC cipher, and key names, through the ECB cipher. NO_WRAP
     * keeps the result on a single line.
     */
    protected String applyCipher(String value, Cipher cipher) throws EncryptionException {
        try {
            final byte[] bytes = value.getBytes("UTF-8");
            final byte[] encryptedBytes = doCipher(cipher, bytes);
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * doFinal returns the cipher to its initialized state, so the same instance can be reused on
     * every call. Any failure, such as bad padding under a different password, is rethrown as
     * EncryptionException.
     */
    private static byte[] doCipher(Cipher cipher, byte[] bytes)
            throws EncryptionException {
        try {
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * Unchecked, so callers such as get and put need no try block; the cause is kept.
     */
    public static class EncryptionException extends RuntimeException {
        public EncryptionException(Throwable e) {
            super(e);
        }
    }
}
