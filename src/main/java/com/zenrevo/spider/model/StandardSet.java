/*
 * Pairs a language Parameter with packed boolean display settings and converts the pair to and
 * from JSON under the keys "language" and "displaySettings". It also gives value equality over
 * both fields.
 */
package com.zenrevo.spider.model;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StandardSet {
    private PackedBooleanParameter displaySettings;
    private Parameter language;

    public PackedBooleanParameter getDisplaySettings() {
        return displaySettings;
    }

    public void setDisplaySettings(PackedBooleanParameter displaySettings) {
        this.displaySettings = displaySettings;
    }

    public Parameter getLanguage() {
        return language;
    }

    public void setLanguage(Parameter language) {
        this.language = language;
    }

    /**
     * Overwrites this object's fields in place and returns this. A missing key surfaces as an
     * IOException wrapping the JSONException. If language parses but displaySettings fails,
     * language has already been replaced.
     */
    public StandardSet fromJSON(JSONObject json) throws IOException{
        try{
            language=new Parameter().fromJSON(json.getJSONObject("language"));
            displaySettings=new PackedBooleanParameter().fromJSON(json.getJSONObject("displaySettings"));
        }catch (JSONException e){
            throw new IOException(e);
        }
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json=new JSONObject();
        // Both fields must be set first, because a null field throws NullPointerException here.
        json.put("language",language.toJSON());
        json.put("displaySettings",displaySettings.toJSON());
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StandardSet that = (StandardSet) o;

        // Null-safe comparison: two null fields count as equal.
        if (displaySettings != null ? !displaySettings.equals(that.displaySettings) : that.displaySettings != null)
            return false;
        return !(language != null ? !language.equals(that.language) : that.language != null);

    }

    /**
     * Combines the two field hashes as 31 times the first plus the second, with null counting as
     * 0, so both fields null give 0, which is consistent with equals.
     */
    public int hashCode() {
        int result = displaySettings != null ? displaySettings.hashCode() : 0;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        return result;
    }
}
