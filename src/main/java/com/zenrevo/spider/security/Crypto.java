package com.zenrevo.spider.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Crypto {
    private static final String AES_ENCRYPTION = "AES";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final int AUTHENTICATION_TAG_LENGTH = 128; // bits
    private static final String IV_KEY_PREFIX = "IV_";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * The current IV. It is set by the constructor and by saveIv, and read only by decrypt.
     */
    private byte[] mIv;
    private final String mAlias;
    private final KeyStore mKeyStore;
    private final SharedPreferences mPreferences;

    public Crypto(
            final String alias,
            final Context context
    ) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        mAlias = alias;
        mPreferences = context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        mKeyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // An AndroidKeyStore must be loaded before getEntry is used. It takes no input stream,
        // hence the null.
        mKeyStore.load(null);
        // Restores the IV that saveIv wrote. The Base64.DEFAULT flag matches the encoding used
        // when it was saved.
        mIv = Base64.decode(mPreferences.getString(IV_KEY_PREFIX + alias, ""), Base64.DEFAULT);
    }

    /**
     * The key is limited to GCM with no padding, matching TRANSFORMATION. Generating under an
     * alias that already exists replaces the stored key, which invalidates earlier ciphertexts.
     */
    private SecretKey generateSecretKey()
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(AES_ENCRYPTION, ANDROID_KEY_STORE);
        final KeyGenParameterSpec keyGenParameterSpec =
                new KeyGenParameterSpec.Builder(mAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build();
        keyGenerator.init(keyGenParameterSpec);
        return keyGenerator.generateKey();
    }

    private SecretKey getSecretKey()
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        // getEntry returns null when the alias has no entry, so decrypt can report a missing key.
        // The cast assumes the entry is a secret-key entry.
        final KeyStore.SecretKeyEntry secretKeyEntry =
                (KeyStore.SecretKeyEntry) mKeyStore.getEntry(mAlias, null);
        if (secretKeyEntry != null) {
            return secretKeyEntry.getSecretKey();
        } else {
            return null;
        }
    }

    private void saveIv(byte[] iv) {
        mIv = iv;
        final SharedPreferences.Editor editor = mPreferences.edit();
        final String ivEncoded = Base64.encodeToString(iv, Base64.DEFAULT);
        editor.putString(IV_KEY_PREFIX + mAlias, ivEncoded);
        // apply writes to disk in the background. mIv is already updated in memory, so decrypt on
        // this same instance sees the new IV at once.
        editor.apply();
    }

    public String decrypt(String encodedData)
            throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException,
            IllegalBlockSizeException , NoSuchPaddingException {
        final SecretKey secretKey = getSecretKey();
        if (secretKey == null) {
            throw new KeyStoreException("No key found for alias: " + mAlias);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // This must be the IV from the encrypt call that produced encodedData. doFinal verifies
        // the 128-bit tag and throws a BadPaddingException subtype if the key, IV or data do not
        // match.
        final GCMParameterSpec spec = new GCMParameterSpec(AUTHENTICATION_TAG_LENGTH, mIv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
        byte[] decryptedData = cipher.doFinal(Base64.decode(encodedData, Base64.DEFAULT));
        return new String(decryptedData, StandardCharsets.UTF_8);
    }

    public String encrypt(String encodedData)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException , NoSuchPaddingException {
        SecretKey secretKey = generateSecretKey();
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No parameter spec is passed, so the provider generates the IV. That is why the IV is
        // read from the cipher after init and saved before any data is written.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        saveIv(cipher.getIV());
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        final CipherOutputStream stream = new CipherOutputStream(outputStream, cipher);
        stream.write(encodedData.getBytes(StandardCharsets.UTF_8));
        // close runs doFinal, which appends the 16-byte tag. For example, the 5-byte input "hello"
        // gives 21 bytes, which is 28 Base64 characters plus the line break that DEFAULT adds.
        stream.close();
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }
}
