/*
 * A titled entry with no action: activating reports false to the listener and loading completes at
 * once without fetching anything.
 */
package primary.settings.item;

import android.content.Context;

import com.zenrevo.spider.utility.OnCompleteListener;
import app.util.ValueListener;

public class PlaceholderItem extends SettingItem {

    public PlaceholderItem(String title) {
        this.title = title;
    }

    @Override
    public void activate(Context context, ValueListener listener) {
        if (listener != null) {
            listener.onValueChanged(false);
        }
    }

    @Override
    public void load(OnCompleteListener callback) {
        callback.onComplete();
    }
}
