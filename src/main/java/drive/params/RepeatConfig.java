/*
 * Serializes repeat settings as JSON text, nested under a single repeat key as {"repeat":{...}}.
 */
package drive.params;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatConfig {

    private static final String TAG = "n";
    private final boolean repeatReset;
    private int repeatDelay;
    private int repeatInterval;
    private int repeatCount;

    /**
     * The no-argument form means a reset: repeatReset is true and all counts are zero. The
     * three-argument form sets repeatReset to false.
     */
    public RepeatConfig() {
        this.repeatDelay = 0;
        this.repeatInterval = 0;
        this.repeatCount = 0;
        this.repeatReset = true;

    }

    public RepeatConfig( int repeatDelay, int repeatInterval, int repeatCount ) {
        this.repeatReset = false;
        this.repeatDelay = repeatDelay;
        this.repeatInterval = repeatInterval;
        this.repeatCount = repeatCount;
    }


    public String toJson() {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put( "repeatReset", this.repeatReset );
            data.put( "repeatDelay", this.repeatDelay );
            data.put( "repeatInterval", this.repeatInterval );
            data.put( "repeatCount", this.repeatCount );


            // accumulate on this fresh object stores data directly under repeat, the same result
            // put would give.
            json.accumulate( "repeat", data );

            return json.toString();

        } catch ( final JSONException exception ) {

            Logger.logErrorWithThrowable( RepeatConfig.TAG, "Error in toJSON.", exception );
            // On a JSON error the error is logged and the caller gets an empty string, not null.
            return "";

        }
    }
}
