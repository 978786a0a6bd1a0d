/*
 * A BaseStore bound to a fixed decoded store name and the STORE_KEYS array, which are passed
 * straight to the superclass constructor. getStoredValue reads a single named entry and returns
 * null when the store does not contain it.
 */
package app.integrity;

import android.content.Context;

public class ConfigStore extends BaseStore {
    /**
     * The constructor decodes its own name inline instead of reading NAME, so changing NAME alone
     * does not change the store name.
     */
    public static final String NAME = StringDecoder.unscramble("3463B8DA0FE6FA829E630A1A954C78");
    public static final String STORED_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("057AA0CC18EBC4ABB97E0B"));
    /**
     * Built in static initialisation, so it already exists when the constructor runs and passes it
     * to BaseStore.
     */
    public static final String[] STORE_KEYS = {StringDecoder.xorDecode(StringDecoder.hexToBytes("2C52809C")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C72A09F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C72A09F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C52A09F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C52A09F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C72809F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C72809F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C52809F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C52809F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C52809F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C72A09E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C72A09E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C52A09E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C52A09E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C72809E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C72809E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C52809E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C52809E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C52809E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C72A091")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C72A091")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C52A091")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C52A091")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C728091")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C728091")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C528091")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C528091")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C528091")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C72A090")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C72A090")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C52A090")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C52A090")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C728090")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C728090")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0C528090")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C528090")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2C528090"))};

    public ConfigStore(Context context) {
        super(context, StringDecoder.unscramble("3463B8DA0FE6FA829E630A1A954C78"), STORE_KEYS);
    }

    /**
     * Checks contains before reading, so an absent entry yields null without calling getValue. The
     * contains key is decoded with unscramble and the getValue key with xorDecode, from the same
     * input.
     */
    public String getStoredValue() {
        return this.contains(StringDecoder.unscramble("057AA0CC18EBC4ABB97E0B")) ? this.getValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("057AA0CC18EBC4ABB97E0B"))) : null;
    }
}
