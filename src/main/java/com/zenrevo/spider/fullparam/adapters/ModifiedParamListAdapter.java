/*
 * Lists a caller-supplied list of ParameterItem under a fixed header row whose lock icon follows
 * the connected drive's parameter-lock state. Position 0 is always the header and position n shows
 * list entry n - 1, so the count is the list size plus one. Each row shows index, name, value and
 * unit, in grey when write-protected in the UI, and a tap hands its entry to the
 * ListClickListener.
 */
package com.zenrevo.spider.fullparam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.fullparam.ListClickListener;
import com.zenrevo.spider.fullparam.model.ParameterItem;

import java.util.List;

public class ModifiedParamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int ITEM_TYPE_LIST_ITEM = 0;
    private static final int ITEM_TYPE_HEADER = 1;

    private final Context mContext;

    private final ListClickListener<ParameterItem> mListener;
    /**
     * The caller's list is kept by reference, not copied, so its changes show once the caller
     * notifies this adapter.
     */
    private final List<ParameterItem> mGroupParameterList;

    public ModifiedParamListAdapter(List<ParameterItem> params, Context context, ListClickListener<ParameterItem> listener)
    {
        mGroupParameterList = params;
        mListener = listener;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_TYPE_HEADER)
        {
            return getHeaderViewHolder(parent);
        }
        else
        {
            return getItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int itemType = getItemType(position);
        switch (itemType)
        {
            case ITEM_TYPE_HEADER:
            {
                bindHeader(holder);
                break;
            }
            case ITEM_TYPE_LIST_ITEM:
            {
                bindItem(holder, position);
                break;
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // The extra 1 is the header row, present even when the list is empty.
        return mGroupParameterList.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return getItemType(position);
    }

    // VH creation
    private RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent)
    {
        // The header layout's root must be a RelativeLayout, since this cast and the holder's
        // constructor both require one.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_primary_settings_main_header, parent, false);
        return new GroupParamListHeaderHolder(view);
    }

    private RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.widget_fpa_group_param_list_item, parent, false);
        return new GroupParamListItemHolder(view);
    }

    // ItemType bind
    private int getItemType(int position)
    {
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_LIST_ITEM;
    }

    private void bindHeader(RecyclerView.ViewHolder holder)
    {
        GroupParamListHeaderHolder myHolder = (GroupParamListHeaderHolder) holder;

        // Only the lock icon is set, once the service answers, and a null answer hides it like
        // false; when not connected it keeps its previous visibility and the header text is left
        // as inflated.
        if (Drivetune.getInstance().isConnected())
        {
            Drivetune.getInstance().getService().isParameterLockEnabled(isEnabled -> myHolder.mParamLockIV
                    .setVisibility(isEnabled != null && isEnabled ? View.VISIBLE : View.GONE));
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position)
    {
        GroupParamListItemHolder myHolder = (GroupParamListItemHolder) holder;

        // Subtracting 1 skips the header, e.g. adapter position 1 shows the first entry.
        ParameterItem item = mGroupParameterList.get(position - 1);
        myHolder.mItemIndex.setText(item.getIndexString());

        myHolder.mItemName.setText(item.getName());
        myHolder.mItemValue.setText(item.getValue());
        myHolder.mItemUnit.setText(item.getUnit());

        // Value and unit are grey for write-protected entries and blue otherwise.
        int colorId = (item.isWriteProtectedInUi()) ? R.color.abb_grey_5 : R.color.oceanBlue;
        int color = ContextCompat.getColor(mContext, colorId);

        myHolder.mItemValue.setTextColor(color);
        myHolder.mItemUnit.setTextColor(color);
    }

    private static class GroupParamListHeaderHolder extends RecyclerView.ViewHolder
    {
        final RelativeLayout mContentView;
        final TextView mHeaderText;
        final ImageView mParamLockIV;

        GroupParamListHeaderHolder(RelativeLayout view)
        {
            super(view);
            mContentView = view;
            mHeaderText = view.findViewById(R.id.primary_settings_main_item_title);
            mParamLockIV = view.findViewById(R.id.primary_settings_main_item_key_iv);
        }
    }

    private class GroupParamListItemHolder extends RecyclerView.ViewHolder
    {
        final TextView mItemIndex;
        final TextView mItemName;
        final TextView mItemValue;
        final TextView mItemUnit;

        GroupParamListItemHolder(View view)
        {
            super(view);
            mItemIndex = view.findViewById(R.id.fpa_group_param_list_item_index);
            mItemName = view.findViewById(R.id.fpa_group_param_list_item_title);
            mItemValue = view.findViewById(R.id.fpa_group_param_list_item_value);
            mItemUnit = view.findViewById(R.id.fpa_group_param_list_item_unit);

            // Each holder sets its handler once and reads its position at click time, so a
            // recycled holder reports the row it currently shows.
            view.setOnClickListener(v ->
            {
                int position = getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION)
                {
                    // getAdapterPosition is -1 during pending layout changes, so such a click is
                    // ignored.
                    mListener.onItemClick(mGroupParameterList.get(position - 1));
                }
            });
        }
    }
}
