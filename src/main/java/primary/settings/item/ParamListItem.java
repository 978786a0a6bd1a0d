/*
 * Groups several parameter items under one title; activating opens a sub-settings screen carrying
 * this list, and loading loads every item in the list.
 */
package primary.settings.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenrevo.spider.utility.OnCompleteListener;
import app.util.ValueListener;

import com.zenrevo.spider.primary_settings.PrimarySettingsSubActivity;

import java.util.List;

public class ParamListItem extends SettingItem {

    private final List items;

    public ParamListItem(String title, List elements) {
        this.title = title;
        this.items = elements;
    }

    @Override
    public void activate(Context context, ValueListener listener) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, PrimarySettingsSubActivity.class);
            intent.putExtra("arg_view_title", this.title);
            intent.putExtra("arg_param_list", this);
            context.startActivity(intent);
        }
        if (listener != null) {
            listener.onValueChanged(true);
        }
    }

    @Override
    public void load(OnCompleteListener callback) {
        for (int i = 0; i < items.size(); i++) {
            int index = i;
            // Each element must be a ParamItem, or the cast throws.
            ParamItem item = (ParamItem) items.get(index);
            // Only the last item gets the caller's callback, so it signals when the last item
            // finishes rather than all of them; an empty list never calls it.
            if (i == items.size() - 1) item.load(callback);
            else item.load(ParamListItem::doNothing);
        }
    }

    private static void doNothing() {
        // no-op
    }

    public List getItems() {
        return items;
    }
}
