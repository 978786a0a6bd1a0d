/*
 * Backs a RecyclerView list of setting items, showing PlaceholderItem entries as header rows and
 * every other item as a title and value row. getItemViewType decides the row type from the item's
 * class, and onCreateViewHolder inflates the matching layout. onBindViewHolder repeats the same
 * type check to cast the holder and fill it. Taps on item rows are passed, with the tapped item,
 * to an optional listener.
 */
package paramlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

import primary.settings.item.LinkedParamItem;
import primary.settings.item.ParamItem;
import primary.settings.item.PlaceholderItem;
import primary.settings.item.SettingItem;

/**
 * Adapter holding the param items to populate on views
 */
public class ParameterListAdapter extends RecyclerView.Adapter {

    /**
     * Receives the SettingItem of a tapped non-header row.
     */
    public interface OnItemClickListener {
        void onItemClick(SettingItem item);
    }

    private final List<SettingItem> items;
    private final ParameterListAdapter.OnItemClickListener listener;
    /**
     * Controls only the header icon's visibility; item rows ignore it.
     */
    private final boolean showIcon;

    /**
     * The list is kept as given, not copied, and the listener may be null, in which case row taps
     * do nothing.
     */
    ParameterListAdapter(final List<SettingItem> items, boolean showIcon, final ParameterListAdapter.OnItemClickListener listener) {
        this.items = items;
        this.showIcon = showIcon;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates a header row and any other type an item row, matching the 0 and 1
        // values from getItemViewType.
        return viewType != 0 ? createItemView(parent) : createHeaderView(parent);
    }

    private RecyclerView.ViewHolder createHeaderView(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.paramListHeader, parent, false);
        // The header layout's root must be a RelativeLayout, or this cast throws
        // ClassCastException.
        return new HeaderViewHolder((RelativeLayout) v);
    }

    private RecyclerView.ViewHolder createItemView(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.paramListItem, parent, false);
        return new ParameterListAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item at this position, so the cast in bindHeader or
        // bindItem matches the holder that was created for that type.
        if (getItemViewType(position) == 0) {
            bindHeader(holder, position);
        } else {
            bindItem(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        boolean header = getItem(position) instanceof PlaceholderItem;
        return header ? 0 : 1;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView valueView;
        ImageView iconView;

        ItemViewHolder(View v) {
            super(v);

            titleView = v.findViewById(IdRes.title);
            valueView = v.findViewById(IdRes.value);
            iconView = v.findViewById(IdRes.icon);

            // Only item rows get a click listener, so header rows are not clickable through this
            // adapter.
            v.setOnClickListener(this ::onItemClicked);
        }

        private void onItemClicked(View view) {
            if (listener != null) {
                int position = k();
                // Skips the tap when k() yields NO_POSITION, so getItem is never called with -1.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getItem(position));
                }
            }
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        ParameterListAdapter.ItemViewHolder itemViewHolder = (ParameterListAdapter.ItemViewHolder) holder;
        SettingItem item = getItem(position);

        itemViewHolder.titleView.setText(item.getTitle());
        itemViewHolder.valueView.setText(item.getSummary());

        // Value text starts in the normal color; a write-protected ParamItem switches it to the
        // protected color, and a read-only LinkedParamItem then forces the protected color while
        // otherwise keeping the earlier choice.
        int colorId = ColorRes.valueText;
        if (item instanceof ParamItem) {
            colorId = ((ParamItem) item).isWriteProtected() ? ColorRes.valueTextProtected : ColorRes.valueText;
        }
        if (item instanceof LinkedParamItem) {
            colorId = ((LinkedParamItem) item).isReadOnly() ? ColorRes.valueTextProtected : colorId;
        }

        itemViewHolder.valueView.setTextColor(
                androidx.core.content.ContextCompat.getColor(itemViewHolder.titleView.getContext(), colorId)
        );

        // The icon shows only for enabled items; for the rest it is set to GONE, which also
        // removes it from layout.
        itemViewHolder.iconView.setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        public final TextView titleView;
        public final RelativeLayout layout;

        HeaderViewHolder(RelativeLayout v) {
            super(v);
            layout = v;

            iconView = v.findViewById(IdRes.headerIcon);
            titleView = v.findViewById(IdRes.title);
            // Header titles are made visible at creation, overriding whatever visibility the
            // layout sets.
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void bindHeader(RecyclerView.ViewHolder holder, int position) {
        ParameterListAdapter.HeaderViewHolder headerViewHolder = (ParameterListAdapter.HeaderViewHolder) holder;
        SettingItem item = getItem(position);

        headerViewHolder.titleView.setText(item.getTitle());
        headerViewHolder.iconView.setVisibility(this.showIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    private SettingItem getItem(int position) {
        return this.items.get(position);
    }
}
