/*
 * Caches a token string and a public key in a HashedStorage, each under its own fixed key. The key
 * is stored as Base64 of its encoded bytes and rebuilt through X509EncodedKeySpec when read. Both
 * getters return null when nothing is stored.
 */
package app.integrity;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Wrapper na storage do cache'owania tokenu i PublicKey.
 */
public class PublicKeyStore {

    public final HashedStorage store;

    public static final String tokenKey = StringDecoder.unscramble("026BBACD03EBC29887790B1A9444700BCACD");
    public static final String publicKeyKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("026BBACD03EBC29896620D04924E4B3FC6D0"));

    public PublicKeyStore(Context context) {
        this.store = new HashedStorage(context);
    }

    public void setToken(String token) {
        store.putString(StringDecoder.unscramble("026BBACD03EBC29887790B1A9444700BCACD"), token);
    }

    public void setPublicKey(PublicKey publicKey) {
        // NO_WRAP keeps the value on one line, and getPublicKey decodes it with the same flag.
        String encoded = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
        store.putString(StringDecoder.unscramble("026BBACD03EBC29896620D04924E4B3FC6D0"), encoded);
    }

    public boolean hasToken() {
        return store.contains(StringDecoder.unscramble("026BBACD03EBC29887790B1A9444700BCACD"));
    }

    public String getToken() {
        // Checks contains first, so an absent token returns null without reading the store.
        if (!store.contains(StringDecoder.unscramble("026BBACD03EBC29887790B1A9444700BCACD"))) return null;
        return store.getValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("026BBACD03EBC29887790B1A9444700BCACD")));
    }

    public PublicKey getPublicKey() {
        if (!store.contains(StringDecoder.unscramble("026BBACD03EBC29896620D04924E4B3FC6D0"))) return null;
        String encoded = store.getValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("026BBACD03EBC29896620D04924E4B3FC6D0")));
                byte[] keyBytes = Base64.decode(encoded, Base64.NO_WRAP);
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            return KeyFactory.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("325195"))).generatePublic(spec);
        } catch (Exception e) {
            return null;
        }
    }
}
