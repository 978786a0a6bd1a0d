/*
 * Tells whether the key store holds an entry under the configured alias whose class exactly
 * matches getEntryClass. The fields keep the same arguments that are also passed to
 * SecretKeyStoreHelper.
 */
package app.integrity;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

public class KeyStoreCheck extends SecretKeyStoreHelper {
    public final KeyParameters keyConfig;
    public final KeyStore keyStore2;

    public KeyStoreCheck(KeyParameters keyParams, KeyStore keyStore) {
        super(keyParams, keyStore);
        this.keyConfig = keyParams;
        this.keyStore2 = keyStore;
    }

    @Override
    public boolean containsEntry() throws KeyStoreException {
        // A missing parameter object or key store is an error, not an absent entry.
        if (this.keyConfig == null || this.keyStore2 == null)
            throw new KeyStoreException(
                    StringDecoder.unscramble("2B67ADDA1EEAD7A2C6781D4890486D74D3C8BCE15EC5721449A2AB2133E977"));
        // An absent alias gives a plain false rather than an exception.
        if (!this.keyStore2.containsAlias(this.keyConfig.getFirst()))
            return false;
        try {
            // The entry is read with a null protection parameter and compared by exact class, so a
            // subclass of the expected type does not match; a null entry lands in the
            // NullPointerException branch.
            return this.keyStore2.getEntry(this.keyConfig.getFirst(), null)
                    .getClass() == getEntryClass();
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | UnsupportedOperationException e) {
            // Lookup failures are rewrapped as KeyStoreException so callers handle one checked
            // type; only the NullPointerException case keeps its cause.
            throw new KeyStoreException(
                    StringDecoder.unscramble(
                            "2570A6C618A5CAA485621D1A9E493423CBC0A2E513D53A1859E9AC3A38A5305A4069B1D019F1CAB583370C079559753DCDDAEEE55DC2200414"));
        } catch (NullPointerException e2) {
            throw new KeyStoreException(
                    StringDecoder.unscramble("296CA0CC18EBC4ABC67E1C1B8E48343DCD89BAE85696391843F1B13B2DE0795E096CB0CC18A5C1A292720C1C9E493A"),
                    e2);
        }
    }
}
