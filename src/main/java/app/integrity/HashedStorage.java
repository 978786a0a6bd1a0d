/*
 * Wraps BaseStore so that writes go under a digest of the key encoded in Base64, while reads try
 * that hashed name first and fall back to the raw key, so entries kept under plain keys still
 * resolve. The default constructor opens the store with a fixed name and schema, then deletes a
 * leftover file and removes one entry by its hashed key. remove and clear pass straight through,
 * so remove expects a name that is already hashed. contains is built on getValue and therefore
 * sees both forms.
 */
package app.integrity;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import kotlin.text.Charsets;

// Stores values under hashed keys; removes a leftover file and a stored entry on creation.
public class HashedStorage extends BaseStore implements StorageContract {
    /**
     * Store name that the default constructor hands to BaseStore.
     */
    public static final String PREFS_NAME =
            StringDecoder.unscramble("214A96C103D2FC8B955D2A3ABF4C566CD3EE8CE745E6163E0FCA846128AE296A1971ACFC2FCACDF685655755");
    public static final String FILE_SUFFIX = StringDecoder.xorDecode(StringDecoder.hexToBytes("3463B8DA0FE6FA94B6"));
    /**
     * Keys handed to BaseStore with PREFS_NAME; some entries repeat, so code reading this
     * array must not assume the values are distinct.
     */
    public static final String[] SCHEMA_KEYS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB998")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236DB998")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("034DB998")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234DB998")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036D9998")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236D9998")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("034D9998")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234D9998")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234D9998")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB99B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236DB99B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("034DB99B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234DB99B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036D999B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236D999B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("034D999B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234D999B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234D999B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB99A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236DB99A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("034DB99A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234DB99A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036D999A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236D999A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("034D999A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234D999A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234D999A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB99D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236DB99D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("034DB99D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234DB99D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036D999D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236D999D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("034D999D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234D999D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("234D999D"))
    };


    // Hashes a key and encodes it as Base64; returns the key unchanged on failure.
    public static String hashKey(String key) {
        // Any failure, such as a missing digest algorithm, returns the key itself; a null key
        // throws inside the try and so comes back as null.
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.unscramble("334A958458B093"));
            byte[] digest = md.digest(key.getBytes(Charsets.UTF_8));
            // NO_WRAP keeps the encoded digest on a single line with no trailing newline, so it
            // can serve as a store key as is.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception ignored) {
            return key;
        }
    }

    public HashedStorage(Context context, String prefsName, String[] schemaKeys) {
        super(context, prefsName, schemaKeys);
    }

    public HashedStorage(Context context) {
        // Cleanup runs only after the delegated constructor has set up the store, since remove
        // below needs it.
        this(context, PREFS_NAME, SCHEMA_KEYS);
        // Removes a leftover file and a stored entry.
        deleteLegacyFile(context);
        // remove does not hash its argument, so the key is hashed here to match the name putString
        // would have used.
        remove(hashKey(StringDecoder.unscramble("2863A7C10FE1FAAA8F701D098F4870")));
    }

    @Override
    public String getValue(String key) {
        String hash = hashKey(key);
        // A hashed entry wins when both the hashed and the raw name exist.
        if (prefs.contains(hash)) {
            return super.getValue(hash);
        }
        // The raw-key fallback also covers the case where hashKey failed and returned the key
        // unchanged.
        return super.getValue(key);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void putString(String key, String value) {
        super.putString(hashKey(key), value);
    }

    @Override
    public boolean contains(String key) {
        // True when either the hashed or the raw name yields a non-null value.
        return getValue(key) != null;
    }

    @Override
    public void remove(String key) {
        // Unlike putString, the key is passed through unhashed; to drop an entry written by
        // putString, callers pass hashKey(key).
        super.remove(key);
    }

    /*
     * Deletes a leftover file under the app's data directory.
     */
    public final void deleteLegacyFile(Context context) {
        // Any exception while building the path or deleting the file is caught below, so the
        // constructor always carries on.
        try {
            // The path is built by plain string concatenation onto the parent of the files
            // directory, so any separators must come from dirName or the decoded pieces.
            File legacyFile = new File(
                    context.getFilesDir().getParent()
                            + BaseStore.dirName
                            + StringDecoder.unscramble("3463B8DA0FE6FA94B6")
                            + StringDecoder.unscramble("4E7AB9C5")
            );
            // Deleting only after the existence check keeps Files.delete from throwing for a file
            // that was never there.
            if (legacyFile.exists()) {
                Files.delete(legacyFile.toPath());
            }
        } catch (Exception e) {
            new CheckException(-7774, StringDecoder.unscramble("257AB7CC1AF1CCA888370B1D89447A3383C6A2E413C620185CE7B73131E63C4F4070B1C405F3C4ABC8"), e);
        }
    }
}
