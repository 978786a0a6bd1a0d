/*
 * Manages a symmetric key in a keystore as described by KeyParameters. It builds the entry and its
 * protection, checks that the stored key matches the expected purposes, size and algorithm, and
 * has verify report whether that key lives in secure hardware. keySize is in bytes throughout:
 * buildEntry allocates keySize bytes, and checkKeyInfo divides the key size reported in bits by 8,
 * so keySize 32 matches a 256-bit key.
 */
package app.integrity;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public abstract class SecretKeyStoreHelper extends KeyStoreManager {

    public final KeyParameters params;
    public static class KeyParameters extends KeyStoreManager.NamePair {
        public final int keySize;
        public final int purposes;
        public final String blockModes;
        public final String encryptionPaddings;

        public KeyParameters(String name, int keySize, String type, int purposes, String blockModes, String encryptionPaddings) {
            super(name, type);
            // Non-positive sizes are rejected because the size is used as an array length and
            // compared with the reported size.
            if(keySize <= 0) {
                throw new IllegalArgumentException(StringDecoder.unscramble("0C67BACE1EED85B787650E05DB406127D789ACE513D120185BF6A0267FF1315D0E22E4"));
            }

            this.keySize = keySize;
            this.purposes = purposes;
            this.blockModes = blockModes;
            this.encryptionPaddings = encryptionPaddings;
        }

        public String getBlockModes() {
            return blockModes;
        }

        public int getKeySize() {
            return keySize;
        }

        public String getEncryptionPaddings() {
            return encryptionPaddings;
        }

        public int getPurposes() {
            return purposes;
        }

    }

    public SecretKeyStoreHelper(KeyParameters params, KeyStore keystore) {
        super(params, keystore);
        this.params = params;
    }

    @Override
    public boolean verify() throws CheckException {
        // loadKeyInfo throws when the key does not match the parameters, so true means a matching
        // key inside secure hardware.
        final KeyInfo info = loadKeyInfo();
        return info.isInsideSecureHardware();
    }

    @Override
    public Key extractKey(KeyStore.Entry entry) {
        return ((KeyStore.SecretKeyEntry)entry).getSecretKey();
    }

    @Override
    public KeyStore.Entry buildEntry(Date start){
        byte[] rawKey = new byte[params.getKeySize()];
        // The key material length is keySize bytes, and its algorithm comes from getSecond of the
        // parameters.
        SecretKeySpec key = new SecretKeySpec(rawKey, params.getSecond());
        return new KeyStore.SecretKeyEntry(key);
    }

    @Override
    public KeyStore.ProtectionParameter buildProtection(Date start){
        // Purposes, block modes and paddings come from the parameters, and no user authentication
        // is required to use the key.
        return new KeyProtection.Builder(params.getPurposes())
                .setBlockModes(params.getBlockModes())
                .setEncryptionPaddings(params.getEncryptionPaddings())
                .setUserAuthenticationRequired(false)
                .setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE)
                .build();
    }

    @Override
    public void initCipher(Key key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The initialised cipher is discarded. The call only confirms that the key can be set up
        // for encryption and lets the exceptions propagate otherwise.
        final Cipher cipher = Cipher.getInstance(StringDecoder.unscramble("2147878629C7E6E8A8783F099F497D3AC4"));
        cipher.init(Cipher.ENCRYPT_MODE, key);
    }

    public final KeyInfo getKeyInfo(SecretKey key) throws CheckException {
        try {
            // Invalid key specs become a generic error, while a missing algorithm or provider, or
            // a provider failure, becomes a keystore error.
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), StringDecoder.unscramble("21899DDF3716CFCEEF104D6156D0A2"));
            return (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
        } catch (InvalidKeySpecException e) {
            throw super.newGenericError(e);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | ProviderException e) {
            throw super.newKeyStoreError(e);
        }
    }

    public final void checkKeyInfo(Key key, KeyInfo info) throws CheckException {
        final int infoPurposes = info.getPurposes();
        // KeyInfo reports the size in bits. Dividing by 8 lets it be compared with keySize in
        // bytes.
        final int infoKeySizeBytes = info.getKeySize() / 8;
        final String infoSecond = key.getAlgorithm();

        if(infoPurposes != params.getPurposes() ||
                infoKeySizeBytes != params.getKeySize() ||
                !params.getSecond().equals(infoSecond)) {
            // Any mismatch in purposes, size or algorithm raises code -7779 without a cause.
            throw new CheckException(-7779, null);
        }
    }

    public Class getEntryClass() {
        return KeyStore.SecretKeyEntry.class;
    }

    /**
     * The key is fetched first, its KeyInfo read next and checked against the parameters last, so
     * callers only see info for a matching key.
     */
    public KeyInfo loadKeyInfo() throws CheckException{
        final Key key = getKey();
        final KeyInfo info = getKeyInfo((SecretKey) key);
        checkKeyInfo(key, info);
        return info;
    }

}
