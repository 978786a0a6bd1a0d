/*
 * Holds the bits of a bit-set parameter as BitDefinition objects. setBitsFromJson fills them from
 * a JSON array, and getData turns them back into one. getData replaces the inherited data field
 * with a fresh array built from the bits on each call.
 */
package drive.params;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Drive parameter which represents a value that is a set of bits.
 */
public class BitParameter extends DriveParameter {

    private static final String TAG = "e";


    private List bits;

    public BitParameter(@androidx.annotation.NonNull final DisplayFormat displayFormat) {
        super(displayFormat);

        this.bits = new ArrayList();

    }

    public void setBits(List value) {

        bits = value;

    }

    
    public void setBitsFromJson(final JSONArray bits) {

        // A null or empty array leaves the current bits unchanged.
        if (bits != null && bits.length() > 0) {

            try {

                List value = new ArrayList(bits.length());

                for (int index = 0; index < bits.length(); index++) {
                    value.add(BitDefinition.fromJson(bits.getJSONObject(index)));
                }

                // The list is swapped in only after every element has parsed, so a failure part
                // way through keeps the old bits.
                this.setBits(value);

            } catch (final JSONException exception) {
                Logger.logErrorWithThrowable(BitParameter.TAG, "Error setting data.", exception);

                throw new IllegalArgumentException("Can't set the data using the JSONArray passed.", exception);
            }

        }

    }

    @Override
    @androidx.annotation.Nullable
    public JSONArray getData() {

        try {

            final JSONArray data = new JSONArray();

            for (BitDefinition bit : (List<BitDefinition>) this.bits) {
                data.put(bit.toJson());
            }

            return data;

        } catch (final JSONException exception) {

            // Callers get null instead of a partial array when any bit fails to serialize.
            Logger.logErrorWithThrowable(BitParameter.TAG, "Error getting data.", exception);

            return null;

        }
    }
}
