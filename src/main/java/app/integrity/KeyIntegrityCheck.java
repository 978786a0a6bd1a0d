/*
 * Checks device identity and a keystore key pair, then reports the result through ReportingCheck.
 * execute calls runCheck, which runs buildResult inside runTimed and passes the outcome to report.
 * checkDeviceId compares the current id from idProvider with a token saved in PublicKeyStore,
 * saving the token on first use. prepareKeys compares the public key saved in PublicKeyStore with
 * the private key under a fixed alias: it encrypts a random UUID with the saved key and decrypts
 * it with the keystore key. It creates a new key pair when there is no saved key or no usable
 * entry.
 */
package app.integrity;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;

import com.zallador.talsec_security.security.runner.ReportChannel;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.UUID;

import javax.crypto.Cipher;

public class KeyIntegrityCheck extends ReportingCheck {

    public static final String KEY_ALIAS = StringDecoder.unscramble("3463B8DA0FE6E7AE887306069C");
    public static final String KEY_STORE_TYPE = StringDecoder.xorDecode(StringDecoder.hexToBytes("216CB0DB05ECC18C836E3C1C945F71"));
    public static final String CIPHER_TRANSFORMATION = StringDecoder.xorDecode(StringDecoder.hexToBytes("325195862FC6E7E8B65C2C3BCA7D7530C7C0A0E7"));
    public final PublicKeyStore keyStorage;
    public final InfoSource idProvider;

    public KeyIntegrityCheck(EventReporter eventReporter, ReportChannel channel, Context context, InfoSource idProvider) {
        super(eventReporter, channel);
        this.keyStorage = new PublicKeyStore(context);
        this.idProvider = idProvider;
    }

    /**
     * The CheckResult arguments are the negations of checkDeviceId, created and valid. For
     * example, KeyState(true,false) gives isMissing false and isInvalid true.
     */
    private CheckResult buildResult(Context context) {
        boolean isClone = !checkDeviceId();
        KeyState state = prepareKeys(context);
        boolean isMissing = !state.created;
        boolean isInvalid = !state.valid;
        return new CheckResult(isClone, isMissing, isInvalid);
    }

    public final KeyState prepareKeys(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.unscramble("216CB0DB05ECC18C836E3C1C945F71"));
            // A KeyStore must be loaded before containsAlias or getEntry; otherwise those calls
            // throw KeyStoreException.
            keyStore.load(null);

            PublicKey storedPublicKey = keyStorage.getPublicKey();
            if (storedPublicKey != null) {
                // There is a saved public key but no alias: a note is recorded, a new key pair is
                // made, and the result reports (created=false, valid=true).
                if (!keyStore.containsAlias(StringDecoder.xorDecode(StringDecoder.hexToBytes("3463B8DA0FE6E7AE887306069C")))) {
                    addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("046BB0E20FFCF6B389650A2B934C7A33C6")), StringDecoder.xorDecode(StringDecoder.hexToBytes("016EBDC819A5CBA8923709078E4370")));
                    createKey(keyStore, context);
                    return new KeyState(false, true);
                } else {
                    // findKey returns null when the entry is absent or is not a private-key entry.
                    // In that case control falls through to createKey below.
                    KeyStore.PrivateKeyEntry entry = findKey(keyStore);
                    if (entry != null) {
                        // A fresh UUID each time means the round trip cannot pass by replaying an
                        // earlier ciphertext.
                        boolean valid = testKeyPair(storedPublicKey, entry, UUID.randomUUID().toString());
                        if (!valid) {
                            addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("046BB0E20FFCF6B389650A2B934C7A33C6")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0B67ADD90BECD7E78B7E1C059A59773C")));
                            return new KeyState(true, false);
                        } else {
                            return new KeyState(false, false);
                        }
                    }
                }
            }

            // Reached when there is no saved public key, or when the alias holds no usable
            // private-key entry.
            createKey(keyStore, context);
            return new KeyState(false, false);
        } catch (Exception exception) {
            return new KeyState(false, false);
        }
    }

    public void runCheck(Context context) {
        super.report(runTimed(() -> this.buildResult(context)));
    }

    @Override
    public void execute(Context context) {
        this.runCheck(context);
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * A null id returns false at once. On first use the id is saved and false is returned. A
     * differing saved id records both ids through addString and returns true.
     */
    public final boolean checkDeviceId() {
        String currentId = idProvider.getName();

        if (currentId == null) return false;

        if (keyStorage.hasToken()) {
            String savedId = keyStorage.getToken();

            if (!currentId.equals(savedId)) {
                addString(StringDecoder.unscramble("046BB0E804E1D7A88F73260CB845753AC4CC"), StringDecoder.xorDecode(StringDecoder.hexToBytes("2F6EB0934A")) + savedId + StringDecoder.xorDecode(StringDecoder.hexToBytes("4C22BACC1DBF85")) + currentId);
                return true;
            }
        } else {
            keyStorage.setToken(currentId);
        }

        return false;
    }

    public final KeyStore.PrivateKeyEntry findKey(KeyStore keyStore) {
        try {
            KeyStore.Entry entry = keyStore.getEntry(StringDecoder.unscramble("3463B8DA0FE6E7AE887306069C"), null);
            return (entry instanceof KeyStore.PrivateKeyEntry)
                    ? (KeyStore.PrivateKeyEntry) entry
                    : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes any existing alias, then creates a 2048-bit pair. The purpose value 3 is
     * KeyProperties.PURPOSE_ENCRYPT | PURPOSE_DECRYPT (1|2). The public key is saved only if the
     * alias now exists. Any exception is swallowed, and then the previously saved public key stays
     * in place.
     */
    public final void createKey(KeyStore keyStore, Context context) {
        try {
            if (keyStore.containsAlias(StringDecoder.unscramble("3463B8DA0FE6E7AE887306069C"))) {
                keyStore.deleteEntry(StringDecoder.xorDecode(StringDecoder.hexToBytes("3463B8DA0FE6E7AE887306069C")));
            }

            KeyPairGenerator generator = KeyPairGenerator.getInstance(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("325195")), StringDecoder.xorDecode(StringDecoder.hexToBytes("216CB0DB05ECC18C836E3C1C945F71")));

            KeyGenParameterSpec spec = (new KeyGenParameterSpec.Builder(StringDecoder.xorDecode(StringDecoder.hexToBytes("3463B8DA0FE6E7AE887306069C")), 3))
                    .setKeySize(2048)
                    .setEncryptionPaddings(
                            StringDecoder.xorDecode(StringDecoder.hexToBytes("304997FA5BD5C4A3827E010F")))
                    .setUserAuthenticationRequired(false)
                    .build();

            generator.initialize(spec);
            KeyPair keyPair = generator.generateKeyPair();
            PublicKey publicKey = keyPair.getPublic();

            if (keyStore.containsAlias(StringDecoder.xorDecode(StringDecoder.hexToBytes("3463B8DA0FE6E7AE887306069C")))) {
                keyStorage.setPublicKey(publicKey);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Cipher mode 1 is ENCRYPT_MODE and 2 is DECRYPT_MODE. The method returns true only when
     * decryption gives back the original UTF-8 text; any exception gives false.
     */
    public final boolean testKeyPair(PublicKey publicKey, KeyStore.PrivateKeyEntry entry, String testData) {
        try {
            Cipher encryptCipher = Cipher.getInstance(StringDecoder.unscramble("325195862FC6E7E8B65C2C3BCA7D7530C7C0A0E7"));
            encryptCipher.init(1, publicKey);
            byte[] encryptedData = encryptCipher.doFinal(testData.getBytes(StandardCharsets.UTF_8));

            Cipher decryptCipher = Cipher.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("325195862FC6E7E8B65C2C3BCA7D7530C7C0A0E7")));
            decryptCipher.init(2, entry.getPrivateKey());
            byte[] decryptedData = decryptCipher.doFinal(encryptedData);

            return testData.equals(new String(decryptedData, StandardCharsets.UTF_8));
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Values set by prepareKeys: (false,true) after re-creating a missing alias, (true,false)
     * after a failed round trip, and (false,false) in every other case.
     */
    public static class KeyState {

        public final boolean created;
        public final boolean valid;

        public KeyState(boolean created, boolean isValid) {
            this.created = created;
            this.valid = isValid;
        }
    }
}
