/*
 * Base RecyclerView adapter that shows one header row followed by one row per discrete value,
 * leaving the data model, the value list and the selection test to subclasses. Adapter position 0
 * is the header, and position n maps to list index n-1. All item rows share one click listener,
 * which relies on the RecyclerView reference kept by the attach and detach callbacks. On a click
 * it shows a progress bar on the tapped row, clears the checkmarks on visible rows and passes the
 * model and the tapped value to the listener; checkmarks are drawn again only when rows are
 * rebound.
 */
package com.zenrevo.spider.primary_settings.reference_from.discretevalue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.parameter.DiscreteValue;

import java.util.List;

public abstract class BaseDiscreteValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType; the header uses 0 and every other position
     * uses 1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DISCRETE_ITEM = 1;

    /**
     * May be null, in which case clicks are ignored.
     */
    protected final DiscreteValueAdapterListener<BaseModel> mListener;
    /**
     * Set while attached and null after detach; the click handler needs it to map a clicked view
     * back to its adapter position.
     */
    protected RecyclerView mRecyclerView;
    /**
     * One instance is shared by every item row, so it finds the clicked row from the view passed
     * in.
     */
    private final InternalClickListener mInternalClickListener = new InternalClickListener();

    public BaseDiscreteValueAdapter(DiscreteValueAdapterListener<BaseModel> listener) {
        mListener = listener;
    }

    public abstract BaseModel getDataModel();
    public abstract void setDataModel(BaseModel dataModel);
    public abstract boolean isCurrentlySelectedValue(@NonNull DiscreteValue discreteValue);
    public abstract void setDiscreteValueList(List<DiscreteValue> discreteValueList);
    public abstract List<DiscreteValue> getDiscreteValueList();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_HEADER: {
                // The root of the sub-header layout must be a LinearLayout, or this cast throws.
                LinearLayout view = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_primary_settings_sub_header, viewGroup, false);
                return new HeaderViewHolder(view);
            }
            case TYPE_DISCRETE_ITEM: {
                // The item layout root must be a DiscreteValueItem; its title, checkmark and
                // progress views are looked up once here and kept on the item, so binding does no
                // findViewById.
                DiscreteValueItem discreteValueItem = (DiscreteValueItem) LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.widget_primary_settings_discrete_value_item, viewGroup, false);
                discreteValueItem.setTitle((TextView) discreteValueItem.findViewById(R.id.discrete_value_item_title));
                discreteValueItem.setCheckMark((ImageView) discreteValueItem.findViewById(R.id.discrete_value_item_checkmark));
                discreteValueItem.setProgressBar((ProgressBar) discreteValueItem.findViewById(R.id.discrete_value_item_progress));
                discreteValueItem.setClickListener(mInternalClickListener);
                return new DiscreteItemViewHolder(discreteValueItem);
            }
            default: {
                // Only the two types produced by getItemViewType can reach this switch.
                throw new RuntimeException("Unknown viewType");
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Item rows are offset by the header, so position 3 reads list index 2.
        if (viewHolder instanceof DiscreteItemViewHolder) {
            DiscreteItemViewHolder discreteItemViewHolder = (DiscreteItemViewHolder) viewHolder;
            TextView discreteItemName = discreteItemViewHolder.mDiscreteValueItem.getTitle();
            // Set corresponding name of the discrete item
            discreteItemName.setText(getDiscreteValueList().get(position - 1).getValueName());

            // Set the checkmark visibility based on the currently selected value
            boolean isSelectedValue = isCurrentlySelectedValue(getDiscreteValueList().get(position - 1));
            // GONE rather than INVISIBLE removes the checkmark's space from the row.
            discreteItemViewHolder.mDiscreteValueItem.getCheckMark().setVisibility(isSelectedValue ? View.VISIBLE : View.GONE);

            // Hide progress bar
            discreteItemViewHolder.mDiscreteValueItem.getProgressBar().setVisibility(View.GONE);

        } else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // The header's title is hidden, so the header row only adds its layout's spacing.
            headerViewHolder.title.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Add header + all the discrete items
        return 1 + this.getDiscreteValueList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header.
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_DISCRETE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the shared click listener can resolve child views and positions.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared so that clicks arriving after detach return early.
        mRecyclerView = null;
    }

    protected class InternalClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A click that arrives while detached, when no listener is set, or on a view with no
            // adapter position, is ignored.
            if (mRecyclerView == null || mListener == null
                    || mRecyclerView.getChildAdapterPosition(v) == RecyclerView.NO_POSITION) {
                return;
            }

            // Disable all rows checkmark and start progress on click row
            DiscreteItemViewHolder discreteValueItemHolder = (DiscreteItemViewHolder) mRecyclerView.getChildViewHolder(v);

            if (discreteValueItemHolder != null) {
                discreteValueItemHolder.mDiscreteValueItem.getProgressBar().setVisibility(View.VISIBLE);
                discreteValueItemHolder.mDiscreteValueItem.getCheckMark().setVisibility(View.GONE);

                // Only the views currently laid out are visited; rows off screen get their
                // checkmark from isCurrentlySelectedValue when they are next bound.
                for (int row = 0; row < mRecyclerView.getChildCount(); row++) {
                    View child = mRecyclerView.getChildAt(row);

                    // The header child is skipped by the type check.
                    if (child != null && (mRecyclerView.getChildViewHolder(child) instanceof DiscreteItemViewHolder)) {
                        ((DiscreteItemViewHolder) mRecyclerView.getChildViewHolder(child)).mDiscreteValueItem.getCheckMark().setVisibility(View.GONE);
                    }
                }
            }

            // Notify listener with clicked item data model
            int adapterPosition = mRecyclerView.getChildAdapterPosition(v);
            // Subtracts 1 for the header row. A view with no adapter position was already
            // ignored above.
            mListener.onItemClick(getDataModel(), getDiscreteValueList().get(adapterPosition - 1));
        }
    }

    /**
     * Holds the row view, whose title, checkmark and progress views were set in
     * onCreateViewHolder.
     */
    public static class DiscreteItemViewHolder extends RecyclerView.ViewHolder {

        final DiscreteValueItem mDiscreteValueItem;

        DiscreteItemViewHolder(DiscreteValueItem itemView) {
            super(itemView);
            mDiscreteValueItem = itemView;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final LinearLayout view;

        HeaderViewHolder(LinearLayout view) {
            super(view);
            this.view = view;
            // The title is found by id inside the inflated sub-header layout.
            this.title = view.findViewById(R.id.primary_settings_main_item_title);
        }
    }
}
