/*
 * Shows the bits of one drive parameter as a tappable list below a header row whose title is
 * hidden. The constructor reads the bit flags and their names once from the DriveParameterWrapper,
 * only while Drivetune reports a connection. Of the flags only their count is used, one row per
 * bit. Each row reads "n" or "n = name". A tap passes the bit index to the ListClickListener,
 * found through the RecyclerView this adapter is attached to.
 */
package com.zenrevo.spider.fullparam.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.ListClickListener;

import java.util.List;

public class SelectBitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_LIST_ITEM = 1;

    private static final String TAG = SelectBitAdapter.class.getSimpleName();

    /**
     * Set while attached so a clicked view can be mapped to its adapter position; after detaching
     * it is null and clicks are ignored.
     */
    private RecyclerView mRecyclerView;

    private final ListClickListener<Integer> mListener;
    private final InternalClickListener mInternalClickListener;
    private final List<Boolean> mBits;
    private List<String> mBitNames;

    public SelectBitAdapter(DriveParameterWrapper parameterWrapper, ListClickListener<Integer> listener)
    {
        // Both lists are fetched only when Drivetune reports a connection and stay null otherwise.
        mBits = Drivetune.getInstance().isConnected() ? parameterWrapper.getBits() : null;
        try
        {
            // A failure reading the names is logged and leaves mBitNames null, so rows show their
            // indices only.
            mBitNames = Drivetune.getInstance().isConnected() ? parameterWrapper.getBitNames() : null;
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error getBitNames() ", e);
            mBitNames = null;
        }
        mInternalClickListener = new InternalClickListener();
        mListener = listener;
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
        // One row per bit plus the header row, e.g. 16 bits give 17 positions.
        return mBits.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return getItemType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView);

        mRecyclerView = null;
    }

    // VH creation
    private RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent)
    {
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_primary_settings_sub_header, parent, false);
        return new SelectBitHeaderHolder(view);
    }

    private RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent)
    {
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_fpa_select_bit_list_item, parent, false);
        // A single listener serves every row and finds the row from the clicked view, so holders
        // keep no position.
        view.setOnClickListener(mInternalClickListener);
        return new SelectBitItemHolder(view);
    }

    // ItemType bind
    private int getItemType(int position)
    {
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_LIST_ITEM;
    }

    private void bindHeader(RecyclerView.ViewHolder holder)
    {
        SelectBitHeaderHolder myHolder = (SelectBitHeaderHolder) holder;
        // GONE removes the header title from the layout entirely rather than just hiding it.
        myHolder.mHeaderText.setVisibility(View.GONE);
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position)
    {
        SelectBitItemHolder myHolder = (SelectBitItemHolder) holder;

        // Bits are numbered from 0, so adapter position 1 shows bit 0.
        String positionString = Integer.toString(position - 1);

        // Bit names may be unavailable if reading them failed; show the index only
        String paramName = mBitNames != null ? mBitNames.get(position - 1) : "";
        String text = positionString;
        // An empty name also shows the bare index, e.g. position 3 reads "2 = Run" for the name
        // "Run" and "2" for ""; when names are present, mBitNames needs an entry for every bit
        // index.
        if (!paramName.isEmpty())
        {
            text = positionString + " = " + paramName;
        }
        myHolder.mItemTitle.setText(text);
    }

    private static class SelectBitItemHolder extends RecyclerView.ViewHolder
    {
        public final LinearLayout view;
        final TextView mItemTitle;

        SelectBitItemHolder(LinearLayout view)
        {
            super(view);
            this.view = view;
            mItemTitle = view.findViewById(R.id.fpa_select_bit_item_title);
        }
    }

    private class InternalClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mRecyclerView != null)
            {
                // getChildAdapterPosition gives the clicked row's current position, and
                // subtracting 1 for the header yields the bit index, e.g. position 5 reports bit
                // 4.
                int pos = mRecyclerView.getChildAdapterPosition(v);
                if (mListener != null)
                {
                    mListener.onItemClick(pos - 1);
                }
            }
        }
    }

    private static class SelectBitHeaderHolder extends RecyclerView.ViewHolder
    {
        final LinearLayout mContentView;
        final TextView mHeaderText;

        SelectBitHeaderHolder(LinearLayout view)
        {
            super(view);
            mContentView = view;
            mHeaderText = view.findViewById(R.id.primary_settings_main_item_title);
        }
    }
}
