/*
 * Extends ReportBuilder's event JSON with an apps object built from two lists of JsonFiller items
 * and a token. toJson throws JSONException when the token is null or when both lists are null or
 * empty. Otherwise buildAppsJson writes one sub-object for each non-empty list, filled by that
 * list's items, and then adds the token.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.RunnerDependencies;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultJson extends ReportBuilder {

    public static final String APPS_KEY =
            StringDecoder.unscramble("096CB7C00EE0CBB3B4721F078959");
    public static final String APPS_TYPE_KEY =
            StringDecoder.xorDecode(StringDecoder.hexToBytes("147BA4CC"));
    public static final String APPS_TYPE_APP_LIST =
            StringDecoder.xorDecode(StringDecoder.hexToBytes("096CB2C6"));
    public static final String APPS_TYPE_SYSTEM_LIST =
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0667B5DD1FF7C09383641B01954A5D33CDC6BCE557"));

    public final String token;
    public final List appList;
    public final List systemList;

    public ResultJson(AppConfig config, RunnerDependencies deps, String token, List appList, List
            systemList, EntryCache source, String eventName, boolean async) {
        super(config, deps, source, eventName, async);
        this.token = token;
        this.appList = appList;
        this.systemList = systemList;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject event = super.toJson();
        // The token is checked before the lists, so a null token fails even when items are
        // present; both failures use the same message.
        if (token == null) {
            throw new JSONException(StringDecoder.unscramble("2263B0890BF7C2B28B72011CDB447A74E9DAA1EE"));
        }
        // Both branches put the same buildAppsJson result and differ only in which list made the
        // event valid.
        if (appList != null && !appList.isEmpty()) {
            event.put(APPS_KEY, buildAppsJson());
        } else if (systemList != null && !systemList.isEmpty()) {
            event.put(APPS_KEY, buildAppsJson());
        } else {
            throw new JSONException(StringDecoder.unscramble("2263B0890BF7C2B28B72011CDB447A74E9DAA1EE"));
        }
        return event;
    }

    public final JSONObject buildAppsJson() throws JSONException {
        JSONObject apps = new JSONObject();

        if (appList != null && !appList.isEmpty()) {
            JSONObject list = new JSONObject();
            for (Object itemObj : appList) {
                JsonFiller item = (JsonFiller) itemObj;
                // Null items are skipped, and all items of one list write into a single shared
                // object.
                if (item != null) {
                    item.fill(list);
                }
            }
            apps.put(StringDecoder.unscramble("096CB2C6"), list);
        }

        // With both lists non-empty, the apps object holds two sub-objects under different keys.
        if (systemList != null && !systemList.isEmpty()) {
            JSONObject list = new JSONObject();
            for (Object itemObj : systemList) {
                JsonFiller item = (JsonFiller) itemObj;
                if (item != null) {
                    item.fill(list);
                }
            }
            apps.put(StringDecoder.unscramble("0667B5DD1FF7C09383641B01954A5D33CDC6BCE557"), list);
        }

        // The token is written after the list sub-objects in every case, even if a list key were
        // to match its key.
        apps.put(StringDecoder.unscramble("147BA4CC"), token);
        return apps;
    }
}
