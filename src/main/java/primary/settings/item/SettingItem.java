package primary.settings.item;

import android.content.Context;

import com.zenrevo.spider.utility.OnCompleteListener;
import app.util.ValueListener;

import java.io.Serializable;

public abstract class SettingItem implements Serializable {

    protected String summary;
    protected String title;


    /**
     * Non-null title for the setting.
     */
    public String getTitle() {
        // Returns an empty string instead of null so callers can use the title without a null
        // check.
        return title != null ? title : "";
    }

    /**
     * Non-null subtitle for the setting.
     */
    public String getSummary() {
        return summary != null ? summary : "";
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Performs the item's action and reports the outcome to the listener.
     */
    public abstract void activate(Context context, ValueListener listener);

    /**
     * Loads the item's contents and calls back when done.
     */
    public abstract void load(OnCompleteListener callback);
}
