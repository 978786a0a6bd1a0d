/*
 * Extends the parent report's JSON. It adds sections serialized from the app config, the device
 * storage, the runtime dependencies and the entry cache, plus the build id and a fixed decoded
 * value. The app id, token and installer fields are added only when present. toJson decodes every
 * key inline instead of reading the CONST_ fields, so editing a field does not change the JSON
 * produced.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.RunnerDependencies;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON report from the collected sources.
 */
public abstract class ReportBuilder extends AbstractReport {

    public static final String CONST_P = StringDecoder.unscramble("0467A2C009E0F6B387630A");
    public static final String CONST_Q = StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFFA1EE4D1A2"));
    public static final String CONST_R = StringDecoder.xorDecode(StringDecoder.hexToBytes("0172A4E004E3CA"));
    public static final String CONST_S = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01F6"));
    public static final String CONST_T = StringDecoder.xorDecode(StringDecoder.hexToBytes("1763A0CA02E0D78A877E03"));
    public static final String CONST_U = StringDecoder.xorDecode(StringDecoder.hexToBytes("1367A7DA03EACB8E82"));
    public static final String CONST_V = StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFF906E4D1A1896502"));
    public static final String CONST_W = StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFE00EE0CBB38F71060D89"));
    public static final String CONST_X = StringDecoder.xorDecode(StringDecoder.hexToBytes("036DBACF03E2F3A29464060795"));
    public static final String CONST_Y = StringDecoder.xorDecode(StringDecoder.hexToBytes("047BBAC807ECC684897909019C7B7126D0C0A1EE"));

    /**
     * Passed to the parent as well; supplies the serialized config section, build id, app id and
     * token.
     */
    public final AppConfig context;
    /**
     * Source of both the storage section and the runtime section.
     */
    public final RunnerDependencies device;
    public final EntryCache appInfo;
    public final String installer;

    /**
     * The admin flag goes only to the parent constructor and is not stored here.
     */
    public ReportBuilder(AppConfig context, RunnerDependencies runtime, EntryCache appInfo, String installer, boolean admin) {
        super(context, admin);
        this.context = context;
        this.device = runtime;
        this.appInfo = appInfo;
        this.installer = installer;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Builds on the parent's object; JSONObject.put replaces existing values, so any key the
        // parent also wrote takes the value set below.
        JSONObject json = super.toJson();
        json.put(StringDecoder.unscramble("0172A4E004E3CA"), new ReportSerializer().toJson(context));
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2C009E0F6B387630A")), new ReportJsonWriter().toJson(device.getStorage()));
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFFA1EE4D1A2")), new RuntimeInfoSerializer().toJson(device));
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01F6")), appInfo.toJson());
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1367A7DA03EACB8E82")), context.getBuildId());
        // Both the key and the value are decoded constants, so this entry does not depend on the
        // builder's inputs.
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFF906E4D1A1896502")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2E63A0C01CE0")));

        // Optional fields are skipped when null, so the key is absent from the JSON rather than
        // present with an empty value.
        if (context.getAppId() != null) {
            json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFE00EE0CBB38F71060D89")), context.getAppId());
        }

        if (context.getToken() != null) {
            json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1763A0CA02E0D78A877E03")), context.getToken());
        }

        // The installer block below is gated by the same call with the same two constant
        // arguments.
        if (StringChecks.matchesDecoded("0677B8C5", StringDecoder.xorDecode(StringDecoder.hexToBytes("0263A7C009")))) {
            String decoded = StringDecoder.xorDecode(StringDecoder.hexToBytes("0E77B8C5"));
            if (decoded != null) {
                json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("036DBACF03E2F3A29464060795")), decoded);
            }
        }

        // The installer key is added only when that gate passes and a non-null installer was given
        // at construction.
        if (StringChecks.matchesDecoded("0677B8C5", StringDecoder.xorDecode(StringDecoder.hexToBytes("0263A7C009"))) && installer != null) {
            json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("047BBAC807ECC684897909019C7B7126D0C0A1EE")), installer);
        }

        return json;
    }

    public String getDescription() {
        // Formats the decoded pattern with the app id using String.format and the default locale;
        // the app id is passed through as is, even when null.
        return String.format(StringDecoder.unscramble("33469F8423E1C0A9927E09019E5F2E7486DA"), context.getAppId());
    }
}
