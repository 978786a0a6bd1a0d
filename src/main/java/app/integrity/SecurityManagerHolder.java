/*
 * Lazily creates one process-wide holder around a StorageContract. It uses double-checked locking
 * on the class, and the volatile field makes other threads see a fully built instance. Only the
 * first call's config is kept: getInstance(a) followed by getInstance(b) returns the holder built
 * with a.
 */
package app.integrity;

public class SecurityManagerHolder {
    public final StorageContract config;
    public volatile static SecurityManagerHolder instance;

    public static final String keyOne = StringDecoder.unscramble("0C63A7DD35F6C6B58372011B9342600BC7C8BAE5");
    public static final String keyTwo = StringDecoder.xorDecode(StringDecoder.hexToBytes("0C63A7DD35F7C0A489650B01954A4B30C2DDAB"));
    public static final String keyThree = StringDecoder.xorDecode(StringDecoder.hexToBytes("1361A6CC0FEBD6AF8963300B94587A20C6DB"));
    public static final String keyFour = StringDecoder.xorDecode(StringDecoder.hexToBytes("1267B7C618E1CCA981480C078E436031D1"));

    public SecurityManagerHolder(StorageContract config) {
        this.config = config;
    }

    public static SecurityManagerHolder getInstance(StorageContract config) {
        if (instance == null) {
            synchronized (SecurityManagerHolder.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building their own holder.
                if (instance == null) {
                    instance = new SecurityManagerHolder(config);
                }
            }
        }

        return instance;
    }
}
