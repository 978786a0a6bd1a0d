/*
 * Shows the bits of one drive parameter in a RecyclerView, with a header row at position 0 whose
 * title is hidden, followed by one row per bit. The constructor reads the bits and their names
 * once, and only while the drive service is paired. Each bit row shows its index, or "index =
 * name" when a name is present. The adapter remembers the RecyclerView it is attached to, so that
 * the one click listener shared by all rows can turn a tapped view into an adapter position. After
 * dropping the header row, it reports the bit index to the ItemSelectionListener.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.paramlist.ItemSelectionListener;
import app.util.Logger;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;

import java.util.List;

/**
 * Adapter for bit handling
 */


public class BitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag used when reading the bit names fails.
     */
    private static final String TAG = "o";

    /**
     * Bits taken from the wrapper, or null when the service was not paired at construction; its
     * size sets the row count.
     */
    private final List bits;
    private final BitClickListener clickListener;
    /**
     * Bit names indexed like the bits; null when the service was unpaired or getBitNames threw, in
     * which case rows show only the index.
     */
    private List bitNames;
    /**
     * Set on attach and cleared on detach; BitClickListener drops clicks while it is null because
     * a position can't be resolved without it.
     */
    private RecyclerView recyclerView;

    private final ItemSelectionListener listener;

    /**
     * Bit list adapter
     *
     * @param item           DriveParameterWrapper
     * @param bitItemListner listener to bit items
     */
    public BitListAdapter(DriveParameterWrapper item, ItemSelectionListener bitItemListner) {
        bits = Drivetune.getInstance().isServicePaired() ? item.getBits() : null;

        try {
            // getBitNames is wrapped on its own so that a failure loses only the names while the
            // bits already read stay loaded.
            bitNames = Drivetune.getInstance().isServicePaired() ? item.getBitNames() : null;
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error getBitNames() ", e);
            bitNames = null;
        }

        // One listener instance serves every bit row; it finds the row through recyclerView
        // instead of holding a position.
        clickListener = new BitClickListener();
        listener = bitItemListner;
    }

    private int viewType(int position) {

        // Type 0 is the header at position 0; every other position is a bit row of type 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return createSpacerHolder(parent);
        } else {
            return createBitHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final int viewType = viewType(position);

        if (viewType == 0)
            bindSpacer(holder);
        else if (viewType == 1)
            bindBit(holder, position);
    }

    @Override
    public int getItemCount() {

        // One extra row for the header, so 8 bits give 9 rows, and positions 1..8 map to bits
        // 0..7.
        return bits.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        return viewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    private RecyclerView.ViewHolder createSpacerHolder(ViewGroup parent) {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.bitHeader, parent, false);
        return new SpacerHolder(layout);
    }

    private void bindSpacer(RecyclerView.ViewHolder holder) {

        SpacerHolder spacerHolder = (SpacerHolder) holder;
        // The header keeps its layout but hides its title, so it only adds space above the bits.
        spacerHolder.label.setVisibility(View.GONE);
    }

    private static class SpacerHolder extends RecyclerView.ViewHolder {

        final LinearLayout container;
        final TextView label;

        SpacerHolder(LinearLayout container) {

            super(container);
            this.container = container;

            this.label = container.findViewById(IdRes.headerTitle);
        }
    }

    private RecyclerView.ViewHolder createBitHolder(ViewGroup parent) {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.bitItem, parent, false);

        // The listener is attached once when the row is created, not on bind, so recycled rows
        // keep it.
        layout.setOnClickListener(clickListener);
        return new BitHolder(layout);
    }

    private void bindBit(RecyclerView.ViewHolder holder, int position) {

        String displayName;
        BitHolder bitHolder = (BitHolder) holder;
        // Position 1 shows "0"; if the name at index 0 were "Run", the row would read "0 = Run".
        String posStr = Integer.toString(position - 1);
        // When names are present, the list needs an entry for every bit index. An empty name falls
        // back to the bare index.
        String bitName = bitNames != null ? (String) bitNames.get(position - 1) : "";

        if (!bitName.isEmpty()) {
            displayName = posStr + " = " + bitName;
        } else {
            displayName = posStr;
        }

        bitHolder.nameView.setText(displayName);
    }

    private class BitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (recyclerView != null) {

                // Minus one removes the spacer, so the listener receives the bit index. A view
                // that is no longer bound gives -2 and is ignored.
                int position = recyclerView.getChildAdapterPosition(view) - 1;

                if (listener != null && position >= 0) {

                    listener.onItemSelected(position);
                }
            }
        }
    }

    private static class BitHolder extends RecyclerView.ViewHolder {

        public final LinearLayout container;
        final TextView nameView;

        BitHolder(LinearLayout container) {

            super(container);
            this.container = container;
            this.nameView = container.findViewById(IdRes.bitName);
        }
    }
}
