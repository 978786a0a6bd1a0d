package app.integrity;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DeviceDetails extracts basic system information from the Android Build API
 * and serializes it into a JSON object.
 */
public final class DeviceDetails {
    /**
     * These keys are decoded once, when the class initialises, and shared by every call.
     */
    public static final String osVersionKey = StringDecoder.unscramble("0F7182CC18F6CCA888");
    public static final String modelKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("0D6DB0CC06"));
    public static final String manufacturerKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("0D63BADC0CE4C6B393650A1A"));
    /**
     * Builds a new object on each call. If a Build field is null, JSONObject.put leaves that key
     * out instead of storing a null value.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(osVersionKey, Build.VERSION.RELEASE);
        object.put(manufacturerKey, Build.MANUFACTURER);
        object.put(modelKey, Build.MODEL);
        return object;
    }
}
