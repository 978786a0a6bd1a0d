/*
 * Shows one drive parameter group as a RecyclerView list, with a header row showing a
 * parameter-lock icon except in pointer mode. invalidateData replaces the rows with
 * GroupParamListAdapterItem snapshots loaded from ParameterCache. refreshData re-reads only the
 * items whose parameter reports it is changing, on a worker thread, then redraws through
 * MainQueue. With a header, position 0 is the header and row n uses list index n - 1. Tapping a
 * row passes its item to the ListClickListener, and a long press opens a dialog with the row's
 * text.
 */
package com.zenrevo.spider.fullparam.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.ListClickListener;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.utility.StringUtility;
import com.zenrevo.spider.utility.queues.MainQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class GroupParamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int ITEM_TYPE_LIST_ITEM = 0;
    private static final int ITEM_TYPE_HEADER = 1;

    private final Context mContext;

    private final int mGroupId;
    /**
     * True means no header row and blank value and unit cells; getHeaderCount and getItemType both
     * branch on it.
     */
    private boolean isPointerMode;
    private final ListClickListener<GroupParamListAdapterItem> mListener;
    /**
     * Holds the rows without the header, so list index = adapter position - getHeaderCount().
     */
    private final List<GroupParamListAdapterItem> mGroupParameterList = new ArrayList<>();
    /**
     * Set while a worker thread refreshes, so repeated refreshData calls do not start overlapping
     * threads; it is cleared in the MainQueue task that ends the refresh.
     */
    private boolean isRefreshing = false;

    public GroupParamListAdapter(int groupId, boolean isPointerMode, Context context, ListClickListener<GroupParamListAdapterItem> listener)
    {
        this.isPointerMode = isPointerMode;
        mListener = listener;
        mContext = context;
        mGroupId = groupId;
    }

    /**
     * Clears and redraws first so stale rows vanish while ParameterCache loads the group; the
     * callback adds one item per parameter, redraws again and runs onComplete even when the cache
     * returns null or nothing, leaving the list empty.
     */
    public void invalidateData(Runnable onComplete)
    {
        mGroupParameterList.clear();
        notifyDataSetChanged();
        ParameterCache.getInstance().getAllParameters(mGroupId, driveParameterWrapperSparseArray ->
        {
            if (driveParameterWrapperSparseArray != null && !driveParameterWrapperSparseArray.isEmpty())
            {
                mGroupParameterList.addAll(convertData(driveParameterWrapperSparseArray));
            }
            notifyDataSetChanged();
            onComplete.run();
        });
    }

    public void refreshData(Runnable onComplete)
    {
        // A call made while a refresh is still running returns here without running its
        // onComplete.
        if (isRefreshing)
        {
            return;
        }
        isRefreshing = true;

        // Only the list is copied; the items are shared with mGroupParameterList, so values
        // updated on the worker thread appear in the real rows at the next redraw.
        final List<GroupParamListAdapterItem> items = new ArrayList<>(mGroupParameterList);
        new Thread(() ->
        {
            // A copy of the list is read off the main thread, so invalidateData clearing the list
            // on the main thread does not overlap with it.
            for (int i = 0; i < items.size(); i++)
            {
                GroupParamListAdapterItem item = items.get(i);
                // readValue is called only for parameters that report they are changing; the other
                // items keep the values captured when they were built.
                if (item.isChanging())
                {
                    item.refreshData();
                }
            }
            // The redraw and the flag reset are posted through MainQueue; isRefreshing is cleared
            // only after notifyDataSetChanged, so a new refresh cannot start before then.
            MainQueue.getInstance().async(() ->
            {
                notifyDataSetChanged();
                isRefreshing = false;
                onComplete.run();
            });
        }).start();
    }

    /**
     * Builds one item per stored value in the order valueAt gives, which for SparseArrayCompat is
     * ascending key order; the keys themselves are not kept.
     */
    private List<GroupParamListAdapterItem> convertData(SparseArrayCompat<DriveParameterWrapper> params)
    {
        int paramsSize = params.size();

        ArrayList<GroupParamListAdapterItem> dataList = new ArrayList<>(paramsSize);

        for (int i = 0; i < paramsSize; i++)
        {
            DriveParameterWrapper parameter = params.valueAt(i);
            GroupParamListAdapterItem newItem = new GroupParamListAdapterItem(parameter);
            dataList.add(newItem);
        }

        return dataList;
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
        return mGroupParameterList.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        return getItemType(position);
    }

    // VH creation
    private RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent)
    {
        // The inflated root is cast to ViewGroup, so the header layout needs a ViewGroup root.
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_primary_settings_main_header, parent, false);
        return new GroupParamListHeaderHolder(view);
    }

    private RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.widget_fpa_group_param_list_item, parent, false);
        // The holder puts the list index into the view tag before calling this; the bounds check
        // drops indexes that no longer exist, such as -2 from NO_POSITION minus the header, or
        // rows cleared by invalidateData.
        return new GroupParamListItemHolder(view, v ->
        {
            Integer position = (Integer) v.getTag();
            if (position >= 0 && position < mGroupParameterList.size())
            {
                mListener.onItemClick(mGroupParameterList.get(position));
            }
        });
    }

    // ItemType bind
    private int getItemType(int position)
    {
        if (isPointerMode)
        {
            return ITEM_TYPE_LIST_ITEM;
        }
        else
        {
            return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_LIST_ITEM;
        }
    }

    private void bindHeader(RecyclerView.ViewHolder holder)
    {
        GroupParamListHeaderHolder headerHolder = (GroupParamListHeaderHolder) holder;
        // INVISIBLE hides the header title but keeps its space in the layout.
        headerHolder.mHeaderText.setVisibility(View.INVISIBLE);

        if (Drivetune.getInstance().isConnected())
        {
            // The lock icon is set once the service answers, and a null answer hides it like
            // false; when not connected its visibility is left as it was.
            Drivetune.getInstance().getService().isParameterLockEnabled(isEnabled -> headerHolder.mParamLock
                    .setVisibility(isEnabled != null && isEnabled ? View.VISIBLE : View.GONE));
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position)
    {
        GroupParamListItemHolder myHolder = (GroupParamListItemHolder) holder;
        // Example: with a header, adapter position 3 reads list index 2; in pointer mode it reads
        // index 3.
        GroupParamListAdapterItem item = mGroupParameterList.get(position - getHeaderCount());
        myHolder.mItemIndex.setText(item.index);

        myHolder.mItemName.setText(item.name);
        // The indicator is shown only for parameters that are not at their default.
        myHolder.mIndicator.setVisibility(item.isAtDefault ? View.INVISIBLE : View.VISIBLE);
        if (!isPointerMode)
        {
            myHolder.mItemValue.setText(item.value);
            myHolder.mItemUnit.setText(item.unit);
        }
        else
        {
            // Both cells are cleared explicitly because a recycled holder could still hold another
            // row's text.
            myHolder.mItemValue.setText("");
            myHolder.mItemUnit.setText("");
        }

        int colorId = (item.isWriteProtectedUI) ? R.color.abb_grey_4 : R.color.oceanBlue;
        int color = ContextCompat.getColor(mContext, colorId);

        myHolder.mItemValue.setTextColor(color);
        myHolder.mItemUnit.setTextColor(color);
    }

    private int getHeaderCount()
    {
        return (isPointerMode) ? 0 : 1;
    }

    public boolean isEmpty()
    {
        return mGroupParameterList.isEmpty();
    }

    private static class GroupParamListHeaderHolder extends RecyclerView.ViewHolder
    {
        final ViewGroup mContentView;
        final TextView mHeaderText;
        final ImageView mParamLock;

        GroupParamListHeaderHolder(ViewGroup view)
        {
            super(view);
            mContentView = view;
            mHeaderText = view.findViewById(R.id.primary_settings_main_item_title);
            mParamLock = view.findViewById(R.id.primary_settings_main_item_key_iv);
        }
    }

    private class GroupParamListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        final TextView mItemIndex;
        final View mIndicator;
        final TextView mItemName;
        final TextView mItemValue;
        final TextView mItemUnit;

        private final View.OnClickListener listener;

        GroupParamListItemHolder(View view, View.OnClickListener listener)
        {
            super(view);

            this.listener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            mItemIndex = view.findViewById(R.id.fpa_group_param_list_item_index);
            mIndicator = view.findViewById(R.id.fpa_group_param_list_item_indicator);
            mItemName = view.findViewById(R.id.fpa_group_param_list_item_title);
            mItemValue = view.findViewById(R.id.fpa_group_param_list_item_value);
            mItemUnit = view.findViewById(R.id.fpa_group_param_list_item_unit);
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // Turns the adapter position into a list index for the adapter's listener, e.g.
                // position 4 with a header gives tag 3.
                v.setTag(getAdapterPosition() - getHeaderCount());
                listener.onClick(v);
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            // Lowercases the resource string in the default locale, then capitalizes only its
            // first letter, e.g. "VALUE" becomes "Value".
            String valueText = StringUtils.capitalize(mContext.getString(R.string.basic_string_value).toLowerCase(Locale.getDefault()));
            // The dialog text is read from the bound views, so it matches the row, including the
            // blank value and unit in pointer mode.
            String titleLeft = mItemIndex.getText() + " " + mItemName.getText();
            String titleRight = "\n" + valueText + " : " + mItemValue.getText() + " " + mItemUnit.getText();

            TextView title = new TextView(mContext);
            title.setTextAppearance(R.style.CustomAlertDialogTitleStyle);
            // trim drops the joining space when the name is empty; the message trim below also
            // removes its leading newline and any trailing space left by an empty unit.
            title.setText(titleLeft.trim());
            title.setPadding(70, 70, 70, 15);

            TextView textView = new AlertDialog.Builder(mContext)
                    .setCustomTitle(title)
                    .setMessage(titleRight.trim())
                    .setPositiveButton(R.string.dialog_close_button, null)
                    .show()
                    .findViewById(android.R.id.message);
            // findViewById on the shown dialog may return null, in which case the grey,
            // end-aligned styling is skipped.
            if (textView != null)
            {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.abb_grey_4));
                textView.setGravity(Gravity.END);
            }

            // Returning true consumes the long press, so onClick does not also fire.
            return true;
        }
    }

    /**
     * Holds one parameter's display text and flags, captured in the constructor and updated by
     * refreshData; getData returns the wrapped parameter to click listeners.
     */
    public class GroupParamListAdapterItem
    {
        DriveParameterWrapper data;

        String index;
        String name;
        boolean isAtDefault;
        boolean isWriteProtectedUI;

        String value = "";
        String unit = "";

        GroupParamListAdapterItem(DriveParameterWrapper data)
        {
            this.data = data;

            // A null or cleaned-up parameter leaves index and name null, value and unit empty, and
            // both flags false.
            if (data != null && !data.isCleanedUp())
            {
                index = StringUtility.createParameterIndexString(data);
                name = data.getName();
                isAtDefault = data.isAtDefault();
                isWriteProtectedUI = data.isWriteProtectedInUi();
                value = data.getValueText();
                unit = data.getUnit();
            }
        }

        boolean isChanging()
        {
            return data != null && !data.isCleanedUp() && data.isChanging();
        }

        /**
         * The adapter calls this only after isChanging returned true, which requires a non-null
         * data; cleanup is checked again just before readValue, and a cleaned-up parameter keeps
         * its old text.
         */
        void refreshData()
        {
            if (!data.isCleanedUp())
            {
                data.readValue();
                isAtDefault = data.isAtDefault();
                isWriteProtectedUI = data.isWriteProtectedInUi();
                value = data.getValueText();
                unit = data.getUnit();
            }
        }

        public DriveParameterWrapper getData()
        {
            return data;
        }
    }
}
