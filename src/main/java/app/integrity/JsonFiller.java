/*
 * Callback contract: an implementation writes its entries into a given JSONObject.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonFiller {

    void fill(JSONObject json) throws JSONException;
}
