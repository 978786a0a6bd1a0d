package app.integrity;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

/**
 * One key-store entry under a fixed alias: creates, opens, tests and deletes it. Subclasses build
 * the entry and say how it is tested.
 */
public abstract class KeyStoreManager implements SecurityGuard {

    public static class NamePair {
        public final String first;
        public final String second;

        public NamePair(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }
    }

    public final NamePair names;
    public final KeyStore keyStore;

    public KeyStoreManager(NamePair names, KeyStore keyStore) {
        this.names = names;
        this.keyStore = keyStore;
    }

    public abstract boolean containsEntry() throws KeyStoreException;

    public abstract Key extractKey(KeyStore.Entry entry);

    public abstract KeyStore.Entry buildEntry(Date start);

    public abstract KeyStore.ProtectionParameter buildProtection(Date start);

    public abstract void initCipher(Key key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;

    public CheckException newKeyStoreError(Exception e) {
        return new CheckException(-7772, e.getMessage(), e);
    }

    public CheckException newGenericError(Exception e) {
        return new CheckException(-7770, e.getMessage(), e);
    }

    @Override
    public void initialize() throws CheckException {
        Date now = new Date();
        try {
            keyStore.setEntry(names.getFirst(), buildEntry(now), buildProtection(now));
        } catch (KeyStoreException e) {
            throw newKeyStoreError(e);
        }
    }

    @Override
    public void close() throws CheckException {
        try {
            keyStore.deleteEntry(names.getFirst());
        } catch (KeyStoreException e) {
            throw newKeyStoreError(e);
        }
    }

    /**
     * A missing entry fails with code -7779, the same code as an entry with other properties.
     */
    @Override
    public Key getKey() throws CheckException {
        try {
            if (!containsEntry()) {
                throw new CheckException(-7779, null);
            }
            Key key = extractKey(keyStore.getEntry(names.getFirst(), null));
            initCipher(key);
            return key;
        } catch (KeyStoreException e) {
            throw newKeyStoreError(e);
        } catch (CheckException e) {
            throw e;
        } catch (Exception e) {
            throw newGenericError(e);
        }
    }

    public boolean isHardwareBacked() throws CheckException {
        return verify();
    }

    @Override
    public boolean isSupported() throws CheckException {
        return true;
    }
}
