/*
 * Lists the named values of a drive parameter below an empty header row, marks the current value
 * with a check mark and reports a tapped value to a ListClickListener. The constructor builds the
 * list from getValueNames() and decides which row is selected. For pointer parameters it also
 * inserts an extra first option, keyed 0, that opens PointerModeMainActivity instead of choosing a
 * value. Selection positions are kept in adapter coordinates, where position 0 is the header and
 * dataset entry n sits at position n + 1. A tap hides the check mark, shows the row's progress bar
 * and leaves applying the value to the listener.
 */
package com.zenrevo.spider.fullparam.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.parameter.DisplayFormat;
import com.zenrevo.spider.driveapi.DriveParameterPointerWrapper;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.ListClickListener;
import com.zenrevo.spider.fullparam.pointer.PointerModeMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class FullParamDiscreteValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = FullParamDiscreteValueAdapter.class.getSimpleName();
    /**
     * Request code under which the hosting activity receives the result of
     * PointerModeMainActivity.
     */
    private static final int REQ_CODE_FP_POINTER = 9451;
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_LIST_ITEM = 1;

    private final FragmentActivity mContext;
    private final DriveParameterWrapper mModel;
    private final ListClickListener<Pair<Integer, String>> mListener;
    private final DisplayFormat mFormat;

    /**
     * Each pair holds a parameter value as key and its display name on the right; for pointer
     * parameters index 0 is the inserted other option.
     */
    private List<Pair<Integer, String>> mDataset;
    /**
     * Adapter position of the row that shows the check mark; assigned only in the pointer and
     * discrete-list branches of the constructor.
     */
    private SelectedValue mSelectedValue;
    /**
     * Check mark of the last bound selected row, hidden when another value is tapped.
     */
    private ImageView mVisibleCheckmark;

    public FullParamDiscreteValueAdapter(DriveParameterWrapper model,
                                         FragmentActivity context,
                                         ListClickListener<Pair<Integer, String>> listener) {
        mContext = context;
        mModel = model;

        try {
            mDataset = model.getValueNames();
        } catch (Exception e) {
            Log.e(TAG, "Error trying to getValueNames", e);
            mDataset = new ArrayList<>();
        }
        mListener = listener;
        mFormat = DisplayFormat.getDisplayFormatFromInteger(mModel.getDisplayFormat());

        if (mFormat.isPointerParameter()) {
            // Both the pointer's handle and its raw value come from getValueP(). Bit pointers keep
            // the plain pointer type with a bit flag, while index-and-data-type formats get a
            // wrapper of that type instead.
            long pointer = DriveParameterPointerWrapper.getHandleFromValue(model.getValueP());
            DriveParameterPointerWrapper wrapper = new DriveParameterPointerWrapper(pointer, DriveParameterPointerWrapper.eParameterPointerType.ParameterPointer);
            if (mFormat.isBitPointer()) {
                wrapper.setIsBitPtr(true);
            } else if (mFormat.isParameterIndexAndDataType()) {
                wrapper = new DriveParameterPointerWrapper(pointer, DriveParameterPointerWrapper.eParameterPointerType.IndexAndDataTypePointer);
            }
            wrapper.setValue(model.getValueP(), mFormat.isParameterIndexAndDataType());
            // Text of the current pointer target, which can be appended to the other option below.
            String pointerValueName = wrapper.toString();
            String otherName = mContext.getResources().getString(R.string.full_parameter_set_pointer_parameter_option_other) + "...";

            // Get current selected value
            String currentSelectedValue = model.getValueName();
            // An empty value name makes the inserted option itself the selection: dataset index 0,
            // adapter position 1.
            if (currentSelectedValue.isEmpty()) {
                // When the pointer text fails the check, the option shows only its plain label.
                String otherWithPointerValueName = isValidOtherPointerString(pointerValueName)
                        ? otherName + " " + pointerValueName
                        : otherName;

                mDataset.add(0, Pair.of(0, otherWithPointerValueName));
                initSelectedValue(0, otherWithPointerValueName);
            } else {
                mDataset.add(0, Pair.of(0, otherName));

                // Positive values are looked up after the other option is inserted, so their index
                // already counts it. A value of 0 or less selects dataset index 1. For keys [0
                // other, 1, 2, 5] and value 5 the index is 3 and the check mark goes to position
                // 4.
                int currentSelectedValueInt = (int)mModel.getValue();
                currentSelectedValueInt = currentSelectedValueInt > 0
                        ? getIndexFromValue((int)mModel.getValue())
                        : 1;
                initSelectedValue(currentSelectedValueInt, currentSelectedValue);
            }
        } else if (mModel.isDiscreteList()) {
            // Without the extra option, the value's index maps straight to adapter position index
            // + 1.
            initSelectedValue(getIndexFromValue((int)mModel.getValue()), mModel.getValueName());
        }
    }

    private void initSelectedValue(int position, String valueName) {
        // Adds one for the header row.
        mSelectedValue = new SelectedValue(position + 1, valueName);
    }

    /**
     * Returns the dataset index whose key equals value, or value itself when no key matches. With
     * keys [0, 1, 2, 5], value 5 gives 3, and value 3 also gives 3 through the fallback.
     */
    private int getIndexFromValue(int value) {
        int index = value;
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).getKey() == value) {
                index = i;
                break;
            }
        }
        return index;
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
        // The addition must include +1 because of empty header item
        return mDataset.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    private RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_primary_settings_sub_header, parent, false);

        return new HeaderViewHolder(view);
    }

    private RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_primary_settings_discrete_value_item, parent, false);
        return new ItemViewHolder(view);
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final int POSITION_MODIFIER = 1;
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // Dataset entry position - 1 fills the row, skipping the header.
        holder.title.setText(mDataset.get(position - POSITION_MODIFIER).getRight());
        // Every bind hides the progress bar, so rebinding clears the busy state that a tap shows.
        holder.progressBar.setVisibility(View.GONE);
        if (position == mSelectedValue.position) {
            holder.checkMark.setVisibility(View.VISIBLE);
            // Remembered so that a later tap can hide this mark without a rebind.
            mVisibleCheckmark = holder.checkMark;
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }

        //If this parameter is write protected in UI change title color and checkMark color to grey
        if (mModel.isWriteProtectedInUi()) {
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.abb_grey_5));
            holder.checkMark.setColorFilter(ContextCompat.getColor(mContext, R.color.abb_grey_5));
        }
    }

    private void bindHeader(RecyclerView.ViewHolder viewHolder) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        // The header row is kept, but with its title hidden it only occupies position 0.
        holder.mHeaderText.setVisibility(View.GONE);
    }

    private boolean isValidOtherPointerString(String otherPointerValueName) {
        // Rejects the text "err" and any text whose first four characters are "P.00"; the "err"
        // test runs first.
        return !"err".equals(otherPointerValueName) && !"P.00".equals(otherPointerValueName.substring(0, 4));
    }

    private int getItemType(int position) {
        if (position == 0) return ITEM_TYPE_HEADER;
        else return ITEM_TYPE_LIST_ITEM;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView mHeaderText;
        final LinearLayout mContentView;

        HeaderViewHolder(LinearLayout linearLayout) {
            super(linearLayout);
            mContentView = linearLayout;
            mHeaderText = (TextView) linearLayout.findViewById(R.id.primary_settings_main_item_title);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        private final TextView title;
        final ImageView checkMark;
        public final ProgressBar progressBar;

        ItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.discrete_value_item_title);
            progressBar = (ProgressBar) view.findViewById(R.id.discrete_value_item_progress);
            checkMark = (ImageView) view.findViewById(R.id.discrete_value_item_checkmark);
            container = (LinearLayout) view.findViewById(R.id.discrete_value_item_container);
            // The handler receives this holder's progress bar so the tapped row can show it while
            // the value is applied.
            view.setOnClickListener((rootView) -> onClickHandler(rootView, progressBar));
        }

        private void onClickHandler(View rootView, ProgressBar progressBar) {
            // Taps on write-protected parameters are ignored entirely, with no highlight or
            // progress.
            if (mModel.isWriteProtectedInUi()) {
                return;
            }

            // The minus one is to handle the empty header item
            int i = getAdapterPosition() - 1;

            // Make sure the progress bar only appears in valid positions
            if (i < 0 || i >= getItemCount()) {
                return;
            }

            // The tapped row is highlighted in both branches below.
            rootView.setBackgroundColor(Color.LTGRAY);

            // With pointer formats, dataset index 0 is the inserted other option. The activity
            // receives the parameter's group and index and reports back under REQ_CODE_FP_POINTER.
            if (mFormat.isPointerParameter() && i == 0) {
                // The 0 option will take the user to pointer parameter mode
                Intent intent = new Intent(mContext, PointerModeMainActivity.class);
                intent.putExtra("arg_group_idx", mModel.getGroup());
                intent.putExtra("arg_param_idx", mModel.getIndex());
                mContext.startActivityForResult(intent, REQ_CODE_FP_POINTER);
            } else {
                progressBar.setVisibility(View.VISIBLE);

                // The check mark is not moved here; only the old one is hidden, and the listener
                // receives the tapped key and name.
                if (mVisibleCheckmark != null) {
                    mVisibleCheckmark.setVisibility(View.GONE);
                }

                if (mListener != null) {
                    mListener.onItemClick(mDataset.get(i));
                }
            }
        }
    }

    /**
     * Position is in adapter coordinates, one past the dataset index.
     */
    private class SelectedValue {
        int position;
        String name;

        SelectedValue(int pos, String value) {
            position = pos;
            name = value;
        }
    }
}
