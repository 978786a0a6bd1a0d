package com.zenrevo.spider.drive.log;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Model class for the active diagnostics inhibits.
 */
public class ActiveDiagnosticInhibits extends BaseModel<ActiveDiagnosticInhibits> {

    /**
     * The list of the active inhibits.
     */
    private Map<Integer, String> mActiveInhibits = new HashMap<>(0);


    /**
     * Replaces the internal map of active inhibits with a new map.
     * The activeInhibits map must not be null.
     *
     * @param activeInhibits A pair of inhibitId and inhibitText. inhibitId is the key.
     * @throws IllegalArgumentException if the specified map is null.
     */
    public void replaceActiveDiagnosticInhibits(final Map<Integer, String> activeInhibits) {
        // Rejects null so the map field is never null, and getActiveDiagnosticInhibits and
        // addActiveInhibitId can use it without checks.
        if (activeInhibits == null) {
            throw new IllegalArgumentException("activeInhibits can't be null.");
        }
        // Stores the caller's map itself, so later changes through addActiveInhibitId or by the
        // caller are seen on both sides.
        mActiveInhibits = activeInhibits;
    }


    /**
     * Returns the list of active inhibits.
     *
     * @return A Map containing all active inhibits.
     */
    public Map<Integer, String> getActiveDiagnosticInhibits() {
        return mActiveInhibits;
    }


    /**
     * Adds an active inhibit to the list of active inhibits.
     * If an inhibitId is already in the map it will be replaced with the new inhibitText.
     * The inhibitText must not be null.
     *
     * @param inhibitId   The id that represents the inhibit.
     * @param inhibitText The inhibit cause.
     * @throws IllegalArgumentException if inhibitText is null.
     */
    public void addActiveInhibitId(final int inhibitId, final String inhibitText) {
        if (inhibitText == null) {
            throw new IllegalArgumentException("InhibitText can't be null.");
        }

        // Duplicate ids overwrite the earlier text. The field starts as a HashMap, but after a
        // replace this put fails if the caller passed a map that does not allow changes.
        mActiveInhibits.put(inhibitId, inhibitText);
    }
}
