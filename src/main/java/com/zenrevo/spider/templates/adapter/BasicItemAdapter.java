package com.zenrevo.spider.templates.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;

import java.util.List;

/**
 * Basic DrivteTune rows for a {@link RecyclerView.Adapter} <br>
 * Use this one if you need rows with a title, a value and a arrow in the right. <br>
 * All elements on this rows are optional and doesn't require to be present on the
 * {@link BasicRowItem}.
 */
public class BasicItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The index passed to both callbacks is the row item's id, not its position in the list.
     */
    public interface BasicItemAdapterListener {

        /**
         * Called when a row of the {@link BasicItemAdapter} is clicked.
         *
         * @param buttonIndex id of the clicked {@link BasicRowItem}
         */
        void onClickItem(int buttonIndex);

        /**
         * Called when a row of the {@link BasicItemAdapter} is long clicked.
         *
         * @param buttonIndex id of the long clicked {@link BasicRowItem}
         */
        void onLongClickItem(int buttonIndex);
    }

    // Data set
    protected List<BasicRowItem> mDataSet;
    protected final BasicItemAdapterListener mListener;

    /**
     * Provide a reference to the views for each data item. Complex data labels may need more than one
     * view per item, and you provide access to all the views for a data item in a view holder
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView mTitle;
        public final TextView mValue;
        public final ImageView mArrowIV;

        ItemViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.basic_row_title_tv);
            mValue = view.findViewById(R.id.basic_row_value_tv);
            mArrowIV = view.findViewById(R.id.arrow_end_iv);

            // set a single click listener
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    // getAdapterPosition can be -1 when the row is being removed or rebound, so
                    // such taps are ignored.
                    mListener.onClickItem(mDataSet.get(position).getId());
                }
            });

            // set a long click listener
            view.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onLongClickItem(mDataSet.get(position).getId());
                }
                // Returning true consumes the long press, so a normal click is not fired after it.
                return true;
            });
        }

        void setArrowVisible(boolean visible) {
            mArrowIV.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     **/
    public BasicItemAdapter(List<BasicRowItem> dataSet, BasicItemAdapterListener listener) {
        mDataSet = dataSet;
        mListener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if (viewType == BasicRowItem.ID_ROW_SEPARATOR) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basic_row_separator, parent, false);
            return new ItemViewHolder(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basic_row, parent, false);
            return new ItemViewHolder(layoutView);
        }

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
        final BasicRowItem item = mDataSet.get(position);

        // Separators only get a title; binding the other fields would reach views that the
        // separator layout may not have.
        switch (item.getId()) {
            case BasicRowItem.ID_ROW_SEPARATOR:
                itemViewHolder.mTitle.setText(item.getTitle() != null ? item.getTitle() : "");
                break;
            default:
                // - get element from your dataset at this position
                // - replace the contents of the view with that element
                itemViewHolder.mTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getDrawableId(), 0, 0, 0);
                itemViewHolder.mTitle.setText(item.getTitle() != null ? item.getTitle() : "");
                itemViewHolder.mValue.setText(item.getValue() != null ? item.getValue() : "");
                itemViewHolder.setArrowVisible(item.isArrowVisible());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The separator id is reused as the view type, so it must differ from the default type 0
        // returned for all other rows.
        if (mDataSet.get(position).getId() == BasicRowItem.ID_ROW_SEPARATOR) {
            return BasicRowItem.ID_ROW_SEPARATOR;
        }

        return super.getItemViewType(position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null data set shows as an empty list, but updateView would still throw on it.
        return mDataSet != null ? mDataSet.size() : 0;
    }

    public void updateView(List<BasicRowItem> newRows) {
        // Changes the list passed to the constructor in place, so the caller's list is cleared
        // too, and it must be mutable.
        if (newRows != mDataSet) {
            mDataSet.clear();
            if (newRows != null) {
                mDataSet.addAll(newRows);
            }
        }

        notifyDataSetChanged();
    }
}
