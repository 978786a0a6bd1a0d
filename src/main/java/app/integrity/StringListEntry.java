/*
 * JSON entry that writes a named list of strings as an array. A null list becomes an empty one, so
 * fill then writes an empty array. A non-null list is kept by reference, so later changes to it
 * show up in fill, equals and hashCode.
 */
package app.integrity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListEntry implements JsonFiller {
    public final String name;
    public final List<String> values;

    public StringListEntry(String name, List<String> values){
        this.name = name;
        if(values == null){
            this.values = new ArrayList<>();
        }else {
            this.values = values;
        }
    }

    @Override
    public void fill(JSONObject obj) throws JSONException {
        final JSONArray array = new JSONArray();

        for(String s : values){
            array.put(s);
        }

        // JSONObject.put replaces any value already stored under the same name.
        obj.put(name, array);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StringListEntry that = (StringListEntry) o;
        // Two entries are equal when both name and list contents are equal. A null name is allowed
        // on both sides.
        return Objects.equals(name, that.name) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, values);
    }
}
