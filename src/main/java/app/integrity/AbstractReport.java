/*
 * Builds a JSON report from an AppConfig and a debug flag that subclasses pass to the constructor.
 * Every JSON key and the two fixed string values are decoded at run time through StringDecoder.
 * toJson adds the app id, the two fixed values, device details, identity data taken from the
 * config's storage, the debug flag, the device id when there is one, and a timestamp from
 * formatTimestamp.
 */
package app.integrity;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractReport {

    /**
     * toJson does not read these constants; it decodes each key again inline, so changing a
     * constant here does not change the report.
     */
    public static final String KEY_APP_ID = StringDecoder.unscramble("096CA7DD0BEBC6A2AF73");
    public static final String KEY_STATIC_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFFF0FF7D6AE8979"));
    public static final String KEY_DEVICE_DETAILS = StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2C009E0ECA98078"));
    public static final String KEY_IDENTITY = StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2C009E0ECA3"));
    public static final String KEY_STATIC_TAG = StringDecoder.xorDecode(StringDecoder.hexToBytes("106EB5DD0CEAD7AA"));
    public static final String KEY_TIME = StringDecoder.xorDecode(StringDecoder.hexToBytes("0F61B7DC18E0CBA483"));
    public static final String KEY_DEVICE_ID = StringDecoder.xorDecode(StringDecoder.hexToBytes("057AA0CC18EBC4ABAF73"));
    public static final String KEY_FLAG = StringDecoder.xorDecode(StringDecoder.hexToBytes("0C6DB3CE03EBC294957B3F0195437D3AC4"));
    public static final String TIMESTAMP_PATTERN = StringDecoder.xorDecode(StringDecoder.hexToBytes("197BADD047C8E8EA8273483CDC655C6ECEC4F4F34098012E69D1960705"));

    public final AppConfig source;
    public final boolean debugMode;

    public AbstractReport(AppConfig source, boolean debugMode) {
        this.source = source;
        this.debugMode = debugMode;
    }

    /**
     * Final, so subclasses cannot change the format. Each call reads Instant.now() again, so two
     * calls can differ. DateTimeFormatter.ofPattern throws IllegalArgumentException when the
     * pattern is invalid, and that is what sends control to the ISO-8601 fallback.
     */
    public final String formatTimestamp() {
        try {
            return DateTimeFormatter.ofPattern(StringDecoder.unscramble("197BADD047C8E8EA8273483CDC655C6ECEC4F4F34098012E69D1960705"))
                    .withLocale(Locale.ENGLISH)
                    .withZone(ZoneId.systemDefault())
                    .format(Instant.now());
        } catch (IllegalArgumentException e) {
            // The pattern stays hidden without the string key; the ISO form is used then.
            return Instant.now().toString();
        }
    }

    /**
     * Builds a new DeviceDetails and IdentityJson on each call, so nested values reflect the state
     * at call time.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.unscramble("096CA7DD0BEBC6A2AF73"), source.getAppId());
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFFF0FF7D6AE8979")), StringDecoder.xorDecode(StringDecoder.hexToBytes("5136FA9944B4")));
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("106EB5DD0CEAD7AA")), StringDecoder.xorDecode(StringDecoder.hexToBytes("216CB0DB05ECC1")));
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2C009E0ECA98078")), new DeviceDetails().toJson());
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2C009E0ECA3")), new IdentityJson(source.getStorage()).toJson());
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("0C6DB3CE03EBC294957B3F0195437D3AC4")), this.debugMode);

        // The device-id key appears only when the config returns a non-null id.
        String deviceId = source.getDeviceId();
        if (deviceId != null) {
            json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("057AA0CC18EBC4ABAF73")), deviceId);
        }

        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("0F61B7DC18E0CBA483")), formatTimestamp());
        return json;
    }
}
