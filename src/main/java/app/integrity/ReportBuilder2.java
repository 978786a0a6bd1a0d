/*
 * Collects JsonFiller objects in insertion order, skipping ones already in the set, and has each
 * write into one shared JSONObject. toJson returns null, not an empty object, when nothing was
 * added.
 */
package app.integrity;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Zbiera źródła JSON i skleja je w jeden obiekt.
 */
public final class ReportBuilder2 {

    public final Set<JsonFiller> entries = new LinkedHashSet<>();

    /**
     * The Kotlin intrinsic throws NullPointerException on a null filler, so nulls never reach the
     * set.
     */
    public final void add(JsonFiller e) { Intrinsics.checkNotNullParameter(e, StringDecoder.unscramble("096CB7C00EE0CBB3")); this.entries.add(e); }

    public final JSONObject toJson() throws JSONException {
        if (this.entries.isEmpty()) return null;
        JSONObject root = new JSONObject();
        for (JsonFiller e : this.entries) e.fill(root);
        return root;
    }
}
