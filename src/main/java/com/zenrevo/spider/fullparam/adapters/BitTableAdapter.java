/*
 * Shows a parameter's bits as a table: position 0 is a column header, and each later position is
 * one bit row with its index, name, a two-state switch and, when both are known, the names of its
 * 1 and 0 states. Bit values, names and value names come from the DriveParameterWrapper and are
 * read only while Drivetune reports a connection; otherwise rows fall back to false and empty
 * text. Tapping a row toggles its switch, writes the new state into the adapter's bit list and
 * passes that whole list to the ListClickListener. Row clicks need the RecyclerView captured in
 * onAttachedToRecyclerView to map the tapped view back to its holder and position.
 */
package com.zenrevo.spider.fullparam.adapters;

import android.content.Context;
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
import com.zenrevo.spider.fullparam.widgets.BitTableSwitch;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class BitTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = BitTableAdapter.class.getSimpleName();
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_LIST_ITEM = 1;

    private final Context mContext;
    private final DriveParameterWrapper mParameterWrapper;
    /**
     * Bit list that row clicks edit and that is handed to the listener on every click. It is
     * filled from getBits() once at construction, or is a new empty list when not connected, in
     * which case getItemCount yields only the header.
     */
    private final List<Boolean> mParameterBitModel;
    /**
     * One shared instance serves every item row; it works out which row was tapped from the view
     * it receives.
     */
    private final SwitchClickListener mSwitchClickListener;
    private final ListClickListener<List<Boolean>> mListener;

    /**
     * Set only while attached; the click listener needs it to turn a tapped view into its holder
     * and adapter position.
     */
    private RecyclerView mRecyclerView;

    public BitTableAdapter(Context context,
                           DriveParameterWrapper parameterWrapper,
                           ListClickListener<List<Boolean>> listener)
    {
        mContext = context;
        mSwitchClickListener = new SwitchClickListener();

        mParameterWrapper = parameterWrapper;
        mParameterBitModel = Drivetune.getInstance().isConnected()
                ? mParameterWrapper.getBits() : new ArrayList<Boolean>();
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
        // A maximum of 65535 marks a packed boolean, for which only half of the bit list becomes
        // rows. For example, 16 bits with maximum 65535 give 8 rows plus the header, 9 items; 16
        // bits with any other maximum give 17. When disconnected the maximum is taken as 0, so the
        // whole list is counted.
        int maximumRange = Drivetune.getInstance().isConnected() ? (int) mParameterWrapper.getMaximum() : 0;
        boolean isPackedBoolean = (maximumRange == 65535);
        int bitSizeInItem = isPackedBoolean ? mParameterBitModel.size() / 2 : mParameterBitModel.size();
        return 1 + bitSizeInItem;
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
        LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_fpa_bit_table_header, parent, false);
        return new BitTableHeaderHolder(headerLayout);
    }

    private RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_fpa_bit_table_item, parent, false);
        // Only item rows get the click listener; the header row has none.
        itemLayout.setOnClickListener(mSwitchClickListener);
        return new BitTableItemHolder(itemLayout);
    }

    private void bindHeader(RecyclerView.ViewHolder viewHolder) {
        BitTableHeaderHolder holder = (BitTableHeaderHolder) viewHolder;
        holder.mBitIndex.setText(mContext.getString(R.string.full_parameter_packed_boolean_bit_label));
        holder.mBitName.setText(mContext.getString(R.string.basic_string_name));
        holder.mBitValue.setText(mContext.getString(R.string.basic_string_value));
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final int ITEM_POSITION_MODIFIER = 1;
        BitTableItemHolder holder = (BitTableItemHolder) viewHolder;

        // Rows start at position 1, so position 1 shows bit 0.
        int index = position - ITEM_POSITION_MODIFIER;
        // The shown state is read from the wrapper's current bits, not from mParameterBitModel;
        // when disconnected every bit shows as off.
        boolean bitValue = Drivetune.getInstance().isConnected() ? (Boolean) mParameterWrapper.getBits().get(index) : false;
        String bitName = "";
        Pair<String, String> bitValueNames = null;

        // Get bit name for List item
        try {
            // A failing lookup, for example an index past the end of the name list, is logged and
            // leaves the name empty.
            bitName = Drivetune.getInstance().isConnected() ? mParameterWrapper.getBitNames().get(index) : "";
        } catch (Exception e) {
            Log.e(TAG, "Error getBitNames()", e);
        }

        // Get bit value names for List item
        try {
            if (Drivetune.getInstance().isConnected()) {
                // If this lookup throws, bitValueNames stays null, which hides the value-name
                // container and blanks its text below.
                bitValueNames = mParameterWrapper.getBitValueNames().get(index);
            } else {
                // Not connected: use empty value names
                bitValueNames = new Pair<String, String>() {
                    @Override
                    public String getLeft() {
                        return "";
                    }

                    @Override
                    public String getRight() {
                        return "";
                    }

                    @Override
                    public String setValue(String value) {
                        return "";
                    }
                };
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while getBitValueNames()", e);
        }

        // Bind objects to item view
        holder.mBitIndex.setText(String.valueOf(index));
        holder.mBitName.setText(bitName);
        // The switch is disabled only when connected and the parameter is write protected in the
        // UI; its side follows the bit, right for 1 and left for 0.
        holder.mBitTableSwitch.setSwitchState(getSwitchState(bitValue,
                Drivetune.getInstance().isConnected() && mParameterWrapper.isWriteProtectedInUi()));
        // Visible only when both state names are non-empty.
        holder.mBitValueNameContainer.setVisibility((bitValueNames != null && bitValueNamesValid(bitValueNames)) ? View.VISIBLE : View.GONE);
        holder.mBitValue.setText((bitValueNames != null) ? getBitValueNameString(bitValueNames) : "");
    }

    private BitTableSwitch.SwitchState getSwitchState(boolean isActive, boolean isDisabled) {
        if (isDisabled) {
            return isActive ? BitTableSwitch.SwitchState.RIGHT_DISABLED
                    : BitTableSwitch.SwitchState.LEFT_DISABLED;
        } else {
            return isActive ? BitTableSwitch.SwitchState.RIGHT
                    : BitTableSwitch.SwitchState.LEFT;
        }
    }

    private String getBitValueNameString(Pair<String, String> bitValueNames) {
        // Right holds the name for 1 and left the name for 0, so a pair with left "Off" and right
        // "On" renders as "1 = On, 0 = Off".
        return String.format("1 = %s, 0 = %s", bitValueNames.getRight(), bitValueNames.getLeft());
    }

    private boolean bitValueNamesValid(Pair<String, String> bitValueNames) {
        return !bitValueNames.getLeft().isEmpty() && !bitValueNames.getRight().isEmpty();
    }

    private int getItemType(int position) {
        if (position == 0) return ITEM_TYPE_HEADER;
        else return ITEM_TYPE_LIST_ITEM;
    }

    private static class BitTableHeaderHolder extends RecyclerView.ViewHolder {
        final TextView mBitIndex;
        final TextView mBitName;
        final TextView mBitValue;

        BitTableHeaderHolder(LinearLayout layout) {
            super(layout);
            mBitIndex = layout.findViewById(R.id.fpa_bit_table_header_bit_index);
            mBitName = layout.findViewById(R.id.fpa_bit_table_header_bit_name);
            mBitValue = layout.findViewById(R.id.fpa_bit_table_header_bit_value);
        }
    }

    private static class BitTableItemHolder extends RecyclerView.ViewHolder {
        final LinearLayout mBitValueNameContainer;
        final TextView mBitIndex;
        final TextView mBitName;
        final TextView mBitValue;
        final BitTableSwitch mBitTableSwitch;

        BitTableItemHolder(LinearLayout layout) {
            super(layout);
            mBitValueNameContainer = layout.findViewById(R.id.fpa_bit_table_item_bit_value_name_container);
            mBitIndex = layout.findViewById(R.id.fpa_bit_table_item_bit_index);
            mBitName = layout.findViewById(R.id.fpa_bit_table_item_bit_name);
            mBitValue = layout.findViewById(R.id.fpa_bit_table_item_bit_value_name);
            mBitTableSwitch = layout.findViewById(R.id.fpa_bit_table_item_switch);
        }
    }

    private class SwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View rootView) {
            BitTableItemHolder itemHolder = (BitTableItemHolder) mRecyclerView.getChildViewHolder(rootView);
            if (itemHolder == null) return;

            // Toggling comes first so that isActive below already reports the new state written to
            // the model.
            itemHolder.mBitTableSwitch.toggleSwitch();
            // The bit index is the adapter position minus one, so tapping position 3 sets element
            // 2. The loop writes only that element and stops; a position with no matching element,
            // such as NO_POSITION, changes nothing, but the listener is still called with the
            // list.
            int index = mRecyclerView.getChildAdapterPosition(rootView);
            for (int i = 0; i < mParameterBitModel.size(); i++) {
                final int MODIFIER = 1;
                if (i == index-MODIFIER) {
                    // Update bit model
                    boolean value = itemHolder.mBitTableSwitch.isActive();
                    mParameterBitModel.set(i, value);
                    break;
                }
            }

            // Inform listener of the change
            if (mListener != null) {
                mListener.onItemClick(mParameterBitModel);
            }
        }
    }
}
