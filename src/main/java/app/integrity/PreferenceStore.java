/*
 * Keeps one string under a single fixed key in HashedStorage. writeValue ignores null, so
 * clearValue is the only way to remove the stored value.
 */
package app.integrity;

import android.content.Context;

public class PreferenceStore {
    public final HashedStorage storage;
    public static final String keyName;

    static {
        keyName = StringDecoder.unscramble("126DBBDD35F5C4A48D76080D");
    }

    public PreferenceStore(Context context) {
        this.storage = new HashedStorage(context);
    }

    public String readValue() {
        return this.storage.getValue(keyName);
    }

    public void writeValue(String value) {
        if (value != null) {
            this.storage.putString(keyName, value);
        }
    }

    public void clearValue() {
        this.storage.remove(keyName);
    }
}
