/*
 * Builds a SecurityGuard backed by a platform KeyStore. create loads the store first, then picks
 * KeyStoreSecurityCheck on API 31 and later, or KeyStoreCheck below that. Both guards get
 * parameters from buildSpec, so only the guard class depends on the version. A load failure ends
 * creation with CheckException before any guard is built.
 */
package app.integrity;

import android.os.Build;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public abstract class KeyStoreFactory {
    public static final String keyAlias = StringDecoder.unscramble("5333B7CC5DB7C3F680220959CC4870379B99FCB90B876B180AE4A43666B2610F0361E4995DBD9DFE842F5D0ACA1B2C659290F7B1028E371B0EE4F7616AB06D0F");
    public static final String keyAlgorithm = StringDecoder.xorDecode(StringDecoder.hexToBytes("214787"));

    /**
     * Tworzy instancję {@link KeyStoreSecurityCheck} (API 31+)
     * lub {@link KeyStoreCheck} (API &lt; 31).
     */
    public static SecurityGuard create() throws CheckException {
        // Loaded before the version branch, so both paths receive a ready store and a load failure
        // surfaces the same way on every API level.
        KeyStore ks = loadKeyStore();

        // VERSION_CODES.S is API 31, so a device on exactly 31 takes the modern branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return createModern(StringDecoder.unscramble("5333B7CC5DB7C3F680220959CC4870379B99FCB90B876B180AE4A43666B2610F0361E4995DBD9DFE842F5D0ACA1B2C659290F7B1028E371B0EE4F7616AB06D0F"), ks);
        } else {
            return createLegacy(StringDecoder.unscramble("5333B7CC5DB7C3F680220959CC4870379B99FCB90B876B180AE4A43666B2610F0361E4995DBD9DFE842F5D0ACA1B2C659290F7B1028E371B0EE4F7616AB06D0F"), ks);
        }
    }

    /**
     * Only the alias varies from call to call; every other parameter is the same literal. create
     * passes the same encoded alias in both branches.
     */
    public static SecretKeyStoreHelper.KeyParameters buildSpec(String aliasName) {
        return new SecretKeyStoreHelper.KeyParameters(
                aliasName,
                16,
                StringDecoder.unscramble("214787"),
                1,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("234097")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("2E6D84C80EE1CCA981")));
    }

    public static SecurityGuard createLegacy(String aliasName, KeyStore ks) {
        SecretKeyStoreHelper.KeyParameters spec = buildSpec(aliasName);
        return new KeyStoreCheck(spec, ks);
    }

    /**
     * KeyStore.load(null) must run before the store can be used. Any load or lookup failure is
     * wrapped in CheckException with code -7772.
     */
    public static KeyStore loadKeyStore() throws CheckException {
        try {
            KeyStore ks = KeyStore.getInstance(StringDecoder.unscramble("216CB0DB05ECC18C836E3C1C945F71"));
            ks.load(null);
            return ks;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            throw new CheckException(-7772, StringDecoder.unscramble("2570A6C618A5D2AF8F7B0A4897427530CAC7A9A072FD01"), e);
        }
    }

    public static SecurityGuard createModern(String aliasName, KeyStore ks) {
        SecretKeyStoreHelper.KeyParameters spec = buildSpec(aliasName);
        return new KeyStoreSecurityCheck(spec, ks);
    }

}
