package primary.settings.item;

import android.content.Context;

import app.util.LoadCallback;
import app.util.ValueListener;

public class PlaceholderItem extends SettingItem {

    public PlaceholderItem(String title) {
        this.title = title;
    }

    /**
     * There is nothing to activate, so the listener is always told that nothing changed.
     */
    @Override
    public void activate(Context context, ValueListener listener) {
        if (listener != null) {
            listener.onValueChanged(false);
        }
    }

    @Override
    public void load(LoadCallback callback) {
        callback.onLoaded();
    }
}
