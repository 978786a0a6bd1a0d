/*
 * Builds the JSON message that carries a single reference value.
 */
package app.reference;

import com.zenrevo.spider.drive.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceMessage extends BaseModel {
    public String toJsonString(double reference) {
        JSONObject jsonObject = new JSONObject();
        try {
            // For 2.5 the result is {"reference":2.5}; org.json rejects NaN and infinite values,
            // which surface as RuntimeException.
            jsonObject.put("reference", reference);
        } catch (JSONException e){
            throw new RuntimeException("toJsonString(), failed to generate message");
        }
        return jsonObject.toString();
    }
}
