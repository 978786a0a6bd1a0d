/*
 * Enumerates the selectable regions. Each has a string key for matching stored values, an int
 * code, and a localized display name.
 */
package app.region;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenrevo.spider.Drivetune;

import app.bluetooth.StringIds;

public enum Region {

    NOT_SET("", -1),
    CHINA("china", 0),
    GLOBAL("global", 1);

    private final String key;

    private final int code;

    Region(@NonNull String key, int code) {
        this.key = key;
        this.code = code;
    }

    /**
     * Linear scan over all constants; a null or unmatched key returns NOT_SET.
     */
    public static Region fromKey(String key) {
        Region region = NOT_SET;
        for (Region r : Region.values()) {
            if (r.getKey().equals(key)) {
                region = r;
                break;
            }
        }
        return region;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        Context context = Drivetune.getInstance();

        switch (this) {
            case CHINA: return context.getString(StringIds.region_china);
            case GLOBAL: return context.getString(StringIds.region_global);
            // NOT_SET has no display text and yields an empty string.
            default: return "";
        }
    }
}
