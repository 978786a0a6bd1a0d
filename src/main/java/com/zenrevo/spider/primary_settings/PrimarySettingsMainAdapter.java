/*
 * Shows the loaded primary settings list in a RecyclerView with two row kinds: header rows for
 * PSHeaderItem entries and value rows for every other item. getItemViewType picks the kind from
 * the item's class, and both onCreateViewHolder and onBindViewHolder dispatch on it, so each bind
 * method receives the holder type it casts to. Value rows show name, value and an optional arrow,
 * with grey value text for write-protected parameter and macro items. Taps on value rows pass the
 * tapped item to the click listener. The adapter keeps the caller's list rather than a copy.
 */
package com.zenrevo.spider.primary_settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.primary_settings.models.PSHeaderItem;
import com.zenrevo.spider.primary_settings.models.PSMacroItem;
import com.zenrevo.spider.primary_settings.models.PSParameterItem;
import com.zenrevo.spider.primary_settings.models.PrimarySettingsItem;

import java.util.List;

public class PrimarySettingsMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These two values are the only ones getItemViewType returns.
     */
    private static final int HEADER_TYPE = 0;
    private static final int ITEM_TYPE = 1;

    private final List<PrimarySettingsItem> mDataSource;
    /**
     * Read only when a header is bound. It is fixed at construction, so showing a changed lock
     * state needs a new adapter.
     */
    private final boolean mIsParamLockEnabled;
    private final OnClickListener mOnClickListener;

    PrimarySettingsMainAdapter(List<PrimarySettingsItem> dataSource, boolean isParamLockEnabled, OnClickListener onClickListener) {
        this.mDataSource = dataSource;
        this.mIsParamLockEnabled = isParamLockEnabled;
        this.mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any unexpected view type falls through to the value-row holder.
        switch (viewType) {
            case HEADER_TYPE:
                return getHeaderViewHolder(parent);

            case ITEM_TYPE:
            default:
                return getItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder parentHolder, final int position) {

        // Uses the same getItemViewType as onCreateViewHolder, so the casts in bindHeader and
        // bindItem match the holder made for that position.
        if (getItemViewType(position) == HEADER_TYPE) {
            bindHeader(parentHolder, position);
        } else {
            bindItem(parentHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the item's class decides the row kind. Any PrimarySettingsItem that is not a
        // PSHeaderItem is drawn as a value row.
        return (mDataSource.get(position) instanceof PSHeaderItem) ? HEADER_TYPE : ITEM_TYPE;
    }

    /**
     * Generic holder for primary settings item.
     */
    private class PrimarySettingsItemViewHolder extends RecyclerView.ViewHolder {
        TextView title, value;
        ImageView arrow;

        PrimarySettingsItemViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.primary_settings_main_item_title);
            value = itemView.findViewById(R.id.primary_settings_main_item_value);
            arrow = itemView.findViewById(R.id.primary_settings_main_item_arrow);

            // Only value rows get a click listener, so header taps are not reported. With a null
            // listener, taps are ignored.
            itemView.setOnClickListener(v -> {
                // Notifies the listener that the item was selected.
                if (mOnClickListener != null) {
                    // Clicks that happen after the item has been removed can give NO_POSITION
                    // (-1), so they are ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mOnClickListener.onItemClick(getItem(position));
                    }
                }
            });
        }
    }

    /**
     * Holder for header primary settings item type.
     */
    private class PrimarySettingsHeaderViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout view;
        final ImageView lockIV;
        public final TextView title;

        PrimarySettingsHeaderViewHolder(RelativeLayout itemView) {
            super(itemView);

            view = itemView;

            lockIV = view.findViewById(R.id.primary_settings_main_item_key_iv);
            title = view.findViewById(R.id.primary_settings_main_item_title);
            title.setVisibility(View.VISIBLE);
        }
    }

    private RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        // The header layout's root must be a RelativeLayout, or this cast throws.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_primary_settings_main_header, parent, false);

        return new PrimarySettingsHeaderViewHolder(view);
    }

    private RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_primary_settings_main_item, parent, false);

        return new PrimarySettingsItemViewHolder(view);
    }

    /**
     * Binder for header primary settings item type.
     */
    private void bindHeader(@NonNull RecyclerView.ViewHolder parentHolder, int position) {
        PrimarySettingsHeaderViewHolder psHolder = (PrimarySettingsHeaderViewHolder) parentHolder;

        PrimarySettingsItem item = getItem(position);

        psHolder.title.setText(item.getName());
        // Every header shows the lock icon when the lock flag is on and hides it with GONE
        // otherwise, so it takes no space.
        psHolder.lockIV.setVisibility(mIsParamLockEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Binder for regular primary settings item type.
     */
    private void bindItem(@NonNull RecyclerView.ViewHolder parentHolder, final int position) {
        PrimarySettingsItemViewHolder itemHolder = (PrimarySettingsItemViewHolder) parentHolder;

        PrimarySettingsItem item = getItem(position);

        itemHolder.title.setText(item.getName());
        itemHolder.value.setText(item.getValue());

        // Only write-protected PSParameterItem and PSMacroItem entries turn grey. Every other item
        // type keeps the default color.
        int readOnlyColorID = R.color.oceanBlue; // Default color
        if (item instanceof PSParameterItem && ((PSParameterItem) item).getIsWriteProtectedOnUI()) {
            readOnlyColorID = R.color.abb_grey_5; // Color is changed to grey if Item is readOnly
        }
        if (item instanceof PSMacroItem && ((PSMacroItem) item).getIsWriteProtectedOnUI()) {
            readOnlyColorID = R.color.abb_grey_5; // Color is changed to grey if Item is readOnly
        }

        // Any view of the row can supply the context that resolves the color resource; the title's
        // is used here.
        itemHolder.value.setTextColor(ContextCompat.getColor(itemHolder.title.getContext(), readOnlyColorID));
        // GONE, not INVISIBLE, so rows without an arrow give up its space.
        itemHolder.arrow.setVisibility(item.isArrowVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns item from datasource by position in list.
     */
    private PrimarySettingsItem getItem(int position) {
        return mDataSource.get(position);
    }

    /**
     * OnClickListener for callback.
     */
    public interface OnClickListener {

        void onItemClick(PrimarySettingsItem item);
    }
}
