/*
 * Writes a set of report entries into a JSONObject as one array, under a key decoded on every fill
 * call.
 */
package app.integrity;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ReportEntries implements JsonFiller {
    public final Set entries;

    public ReportEntries(Set entries) {
        this.entries = entries;
    }

    @Override
    public void fill(JSONObject fill) throws JSONException {
        // A null target throws NullPointerException here, before any entry is converted.
        Intrinsics.checkNotNullParameter(fill, StringDecoder.unscramble("0A71BBC7"));

        JSONArray tmp = new JSONArray();
        // A null set still writes an empty array. Null entries and null toJson results are
        // skipped. A non-ReportBuilder2 element throws ClassCastException.
        if (entries != null) {
            for (ReportBuilder2 entr : (Iterable<ReportBuilder2>) entries) {
                if (entr != null) {
                    JSONObject entrJson = entr.toJson();

                    if (entrJson != null) {
                        tmp.put(entrJson);
                    }
                }
            }
        }
        fill.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("0D63B8DE0BF7C097877404099C4867")), tmp);
    }
}
