/*
 * One labelled state of a bit, either enabled or not.
 */
package drive.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Possible value of a bit-like parameter.
 */
public class ValueOption {

    private boolean enabled;
    private String label;

    public ValueOption(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject optionValue = new JSONObject();
        // Writes a single-key object keyed by "1" or "0", such as {"0":"Off"}, which is the shape
        // BitDefinition.fromJson reads back into an equal option.
        optionValue.put(this.isEnabled() ? "1" : "0", this.getLabel());
        return optionValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ValueOption that = (ValueOption) o;

        // Equality uses both enabled and label, with null labels matching each other.
        if (enabled != that.enabled) return false;
        return label != null ? label.equals(that.label) : that.label == null;
    }

    @Override
    public int hashCode() {
        // true hashes as 1 and false as 0 before the label is mixed in.
        int result = (enabled ? 1 : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }
}
