/*
 * Shows drive parameter groups as a list below a header row and forwards a tapped group to a
 * ListClickListener. The header's lock icon reflects the parameter lock state, which is queried
 * from the Drivetune service each time the header is bound while connected. Item rows map adapter
 * position n to group n - 1. Clicks go through one shared listener that needs the RecyclerView
 * saved on attach to find the tapped row's position.
 */
package com.zenrevo.spider.fullparam.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.fullparam.ListClickListener;
import com.zenrevo.spider.fullparam.model.GroupModel;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Here the header is type 1 and items are type 0; getItemType assigns the header type to
     * position 0 only.
     */
    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_LIST_ITEM = 0;

    private final List<GroupModel> mGroupList;
    private final InternalClickListener mInternalClickListener;
    private final ListClickListener<GroupModel> mListener;
    /**
     * Held only while attached; clicks that arrive while it is null are ignored.
     */
    private RecyclerView mRecyclerView;

    public GroupListAdapter(List<GroupModel> groupModelList,
                            ListClickListener<GroupModel> listener) {
        mInternalClickListener = new InternalClickListener();
        mGroupList = groupModelList;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == ITEM_TYPE_HEADER) {
            return getHeaderViewHolder(parent);
        } else {
            return getItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemType(position)) {
            case ITEM_TYPE_HEADER:
                bindHeader(holder);
                break;
            case ITEM_TYPE_LIST_ITEM:
                bindItem(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the header, so an empty group list still shows the header.
        return mGroupList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    private RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_primary_settings_main_header, parent, false);
        return new GroupListAdapter.GroupListHeaderHolder(view);
    }

    private RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_fpa_group_list_item, parent, false);
        GroupListAdapter.GroupListItemHolder viewHolder = new GroupListAdapter.GroupListItemHolder(view);
        // Only item rows get the click listener; the header row has none.
        viewHolder.itemView.setOnClickListener(mInternalClickListener);
        return viewHolder;
    }

    private void bindHeader(RecyclerView.ViewHolder viewHolder) {
        GroupListHeaderHolder holder = (GroupListAdapter.GroupListHeaderHolder)viewHolder;
        boolean isConnected = Drivetune.getInstance().isConnected();

        // Binds while disconnected leave the lock icon as the layout or an earlier bind left it.
        if (isConnected) {
            // The lock state arrives through a callback; a null result counts as unlocked and
            // hides the icon.
            Drivetune.getInstance().getService().isParameterLockEnabled((isLocked) -> {
                holder.mParamLockIV.setVisibility(isLocked != null && isLocked ? View.VISIBLE : View.GONE);
            });
        }
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final int ITEM_POSITION_MODIFIER = 1;
        GroupListAdapter.GroupListItemHolder holder = (GroupListAdapter.GroupListItemHolder)viewHolder;
        // Position 1 shows group 0 because the header occupies position 0.
        GroupModel groupModel = mGroupList.get(position - ITEM_POSITION_MODIFIER);

        holder.mItemIndex.setText(String.valueOf(groupModel.getIndex()));
        holder.mItemName.setText(groupModel.getName());
    }

    private int getItemType(int position) {
        if (position == 0) return ITEM_TYPE_HEADER;
        else return ITEM_TYPE_LIST_ITEM;
    }

    public static class GroupListItemHolder extends RecyclerView.ViewHolder {
        final TextView mItemIndex;
        final TextView mItemName;

        GroupListItemHolder(View view) {
            super(view);
            mItemIndex = view.findViewById(R.id.fpa_group_list_item_index);
            mItemName = view.findViewById(R.id.fpa_group_list_item_title);
        }
    }

    public static class GroupListHeaderHolder extends RecyclerView.ViewHolder {
        final TextView mHeaderText;
        final ImageView mParamLockIV;
        final RelativeLayout mContentView;

        GroupListHeaderHolder(RelativeLayout relativeLayout) {
            super(relativeLayout);
            mContentView = relativeLayout;
            mParamLockIV = relativeLayout.findViewById(R.id.primary_settings_main_item_key_iv);
            mHeaderText = relativeLayout.findViewById(R.id.primary_settings_main_item_title);
        }
    }

    private class InternalClickListener implements View.OnClickListener {
        @Override
        public void onClick(View rootView) {
            if (mRecyclerView != null) {
                // NO_POSITION is skipped; any other position is reduced by one to reach the group,
                // so position 3 gives group 2.
                int i = mRecyclerView.getChildAdapterPosition(rootView);

                // Handle click event
                if (mListener != null && i != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(mGroupList.get(i-1));
                }
            }
        }
    }
}
