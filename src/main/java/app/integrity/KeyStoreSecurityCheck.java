/*
 * A KeyStoreCheck that passes verify only when the loaded key info has security level -1, 1 or 2,
 * and counts as supported only when the key is hardware-backed.
 */
package app.integrity;

import java.security.KeyStore;

public class KeyStoreSecurityCheck extends KeyStoreCheck {

    public KeyStoreSecurityCheck(SecretKeyStoreHelper.KeyParameters keyParameters, KeyStore keyStore) {
        super(keyParameters, keyStore);
    }

    @Override
    public boolean verify() throws CheckException {
        int securityLevel = loadKeyInfo().getSecurityLevel();

        // Level 0 and any other value return false; a failure in loadKeyInfo throws
        // CheckException.
        return securityLevel == -1 || securityLevel == 1 || securityLevel == 2;
    }

    @Override
    public boolean isSupported() throws CheckException {
        return isHardwareBacked();
    }
}
