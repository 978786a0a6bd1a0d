/*
 * Backs the Bluetooth device picker list with one list of items: an optional instructions card, a
 * header with a scanning spinner, a demo drive entry, and then the discovered devices. Scan code
 * calls containsAndUpdate to refresh a known device, addDevice for a new one and cleanDevices to
 * drop devices not seen for ten seconds. clearAll and the header methods edit the same list
 * directly. Every method that reads or edits the item list synchronizes on the list itself. Each
 * item's type picks one of four view holders, and clicks on device rows and on the card's skip and
 * instructions buttons go to the DeviceListListener.
 */
package com.zenrevo.spider.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import app.util.DriveNameFormatter;
import com.zenrevo.spider.widget.ConnectionInstructions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * cleanDevices drops a real device once more than 10000 ms have passed since its last
     * sighting; at exactly 10000 ms it is still kept.
     */
    private static final int TIMEOUT_VALID_DEVICE_IN_MILLIS = 10000;

    /**
     * Adapter view types use different numbers from the item types in DeviceListAdapterItem (an
     * instructions item is 0 there but 1 here), so getItemViewType maps one to the other.
     */
    private static final int TYPE_INSTRUCTIONS = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_DEMO_ACS_580 = 3;

    private static final int TYPE_ITEM = 4;

    /**
     * Guarded by its own monitor. When the instructions card is present it is the first element,
     * which addHeaderItem and removeHeaderItem depend on.
     */
    private final List<DeviceListAdapterItem> mDataSet;

    private final DeviceListListener<DeviceListAdapterItem> mDeviceListListener;

    private final SkipButtonListener mSkipButtonClickListener;
    private final InstructionsButtonListener mInstructionsButtonClickListener;

    /**
     * Only controls the header spinner's visibility, and changing it rebinds the whole list.
     */
    private boolean isScanning;

    DeviceListAdapter(final DeviceListListener<DeviceListAdapterItem> deviceListener) {
        this.isScanning = false;
        this.mDataSet = new ArrayList<>();

        // The instructions card is shown unless the stored flag says it was skipped; this adapter
        // only reads that flag.
        final SharedPreferences pref = Drivetune.getInstance().
                getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE);

        final boolean instructionSkipped = pref.getBoolean("instructions_skipped", false);

        if(!instructionSkipped) {
            this.mDataSet.add(DeviceListAdapterItem.newInstructionsHeaderItem());
        }
        // The header and demo entries are always added, so a new list holds two or three items.
        this.mDataSet.add(DeviceListAdapterItem.newListHeaderInstance());
        this.mDataSet.add(DeviceListAdapterItem.newDemoDriveInstance());

        this.mDeviceListListener = deviceListener;

        this.mSkipButtonClickListener = new DeviceListAdapter.SkipButtonListener();
        this.mInstructionsButtonClickListener = new DeviceListAdapter.InstructionsButtonListener();
    }

    /**
     * Matches by BluetoothDevice equality; a hit refreshes that item's timestamp so cleanDevices
     * keeps it, and returns true. Items without a device never match because item.equals(null) is
     * false, but item itself must not be null.
     */
    boolean containsAndUpdate(BluetoothDevice item) {
        synchronized (this.mDataSet) {
            for (DeviceListAdapterItem tmp : this.mDataSet) {
                if (item.equals(tmp.getBluetoothDevice())) {
                    tmp.updateTimestamp();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * contains uses DeviceListAdapterItem.equals, which compares only the Bluetooth device, so a
     * second item for the same device is ignored and its timestamp is not refreshed.
     */
    void addDevice(DeviceListAdapterItem item) {
        synchronized (this.mDataSet) {
            if (!this.mDataSet.contains(item)) {
                this.mDataSet.add(item);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Example: a device last seen at t=1000 is removed at t=11001, because it is 10001 ms old, but
     * kept at t=11000. Header, instructions and demo items are never removed, and the adapter is
     * notified even when nothing changed.
     */
    void cleanDevices() {
        synchronized (this.mDataSet) {
            long currentTimestamp = System.currentTimeMillis();
            // Removing through the iterator avoids the ConcurrentModificationException that a
            // for-each loop with list.remove would throw.
            Iterator<DeviceListAdapterItem> iterator = this.mDataSet.iterator();
            while (iterator.hasNext()) {
                DeviceListAdapterItem next = iterator.next();
                long lastTimestamp = currentTimestamp - next.getTimestamp();
                if(next.getType() == DeviceListAdapterItem.TYPE_DEVICE && !next.isDemo() &&
                        lastTimestamp > TIMEOUT_VALID_DEVICE_IN_MILLIS) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every real device but keeps the instructions, header and demo items; it does not
     * call notifyDataSetChanged itself.
     */
    void clearAll() {
        synchronized (this.mDataSet) {
            Iterator<DeviceListAdapterItem> iterator = this.mDataSet.iterator();
            while (iterator.hasNext()) {
                DeviceListAdapterItem next = iterator.next();
                if (next.getType() == DeviceListAdapterItem.TYPE_DEVICE && !next.isDemo()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Inserts the instructions card at position 0 unless it is already there; an empty list is
     * left alone.
     */
    void addHeaderItem() {
        synchronized (this.mDataSet) {
            if (!this.mDataSet.isEmpty() && this.mDataSet.get(0).getType() != DeviceListAdapterItem.TYPE_INSTRUCTIONS) {
                this.mDataSet.add(0, DeviceListAdapterItem.newInstructionsHeaderItem());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes only the first item, and only when that item is the instructions card.
     */
    void removeHeaderItem() {
        synchronized (this.mDataSet) {
            if (!this.mDataSet.isEmpty() && this.mDataSet.get(0).getType() == DeviceListAdapterItem.TYPE_INSTRUCTIONS) {
                this.mDataSet.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // The demo row reuses the device row layout; getViewHolder tags it TYPE_ITEM and the tag
        // is then overwritten with TYPE_DEMO_ACS_580.
        if (viewType == TYPE_DEMO_ACS_580) {
            final ViewHolder viewHolder = getViewHolder(parent, context);
            viewHolder.itemView.setTag(TYPE_DEMO_ACS_580);
            return viewHolder;
        } else if (viewType == TYPE_HEADER) {
            return getHeaderViewHolder(parent, context);
        } else if(viewType == TYPE_INSTRUCTIONS) {
            return getInstructionsViewHolder(parent, context);
        } else if (viewType == TYPE_ITEM) {
            return getViewHolder(parent, context);
        } else {
            // Any view type other than the four that getItemViewType produces is rejected.
            throw new RuntimeException("onCreateViewHolder(), incorrect viewType!");
        }
    }

    void setIsScanning(boolean isScanning) {
        this.isScanning = isScanning;
        notifyDataSetChanged();
    }

    boolean isScanning() {
        return this.isScanning;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Device and demo rows get their text, header rows get only the spinner state, and
        // instructions rows are not bound here.
        if (holder instanceof ViewHolder) {
            synchronized (this.mDataSet) {
                final ViewHolder viewHolder = (ViewHolder) holder;
                final DeviceListAdapterItem deviceListAdapterItem = mDataSet.get(position);
                // Title is "Demo" for the demo entry; otherwise it is the formatter's extracted
                // name, with null passed in when there is no device. Subtitle is "Demo (ACS580)"
                // for the demo entry, otherwise the raw Bluetooth name.
                String deviceName = deviceListAdapterItem.isDemo() ? "Demo" :
                        DriveNameFormatter.getInstance().extractName(deviceListAdapterItem.getBluetoothDevice() != null ?
                                deviceListAdapterItem.getBluetoothDevice().getName() : null);
                String deviceType = deviceListAdapterItem.isDemo() ? "Demo (ACS580)" :
                        deviceListAdapterItem.getBluetoothDevice() != null ?
                                deviceListAdapterItem.getBluetoothDevice().getName() : null;
                viewHolder.titleView.setText(deviceName);
                viewHolder.subtitleView.setText(deviceType);
            }
        } else if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.mProgressBar.setVisibility(this.isScanning ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        synchronized (this.mDataSet) {
            return this.mDataSet.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Item type 0 maps to 1 and 1 maps to 2; type 2 maps to 3 for the demo and 4 for a real
        // device, and any unknown type takes the device branch.
        synchronized (this.mDataSet) {
            DeviceListAdapterItem deviceListAdapterItem = this.mDataSet.get(position);

            switch (deviceListAdapterItem.getType()) {
                case DeviceListAdapterItem.TYPE_INSTRUCTIONS:
                    return TYPE_INSTRUCTIONS;
                case DeviceListAdapterItem.TYPE_HEADER:
                    return TYPE_HEADER;
                case DeviceListAdapterItem.TYPE_DEVICE:
                default:
                    if (deviceListAdapterItem.isDemo()) {
                        return TYPE_DEMO_ACS_580;
                    }
                    return TYPE_ITEM;
            }
        }
    }

    private RecyclerView.ViewHolder getInstructionsViewHolder(ViewGroup parent, Context context) {
        final ConnectionInstructions instructions = (ConnectionInstructions) LayoutInflater.from(context)
                .inflate(R.layout.widget_connection_instructions, parent,false);

        instructions.setSkipButton((TextView) instructions.findViewById(R.id.connection_instructions_hide_btn));
        instructions.setInstructionsButton((TextView) instructions.findViewById(R.id.connection_instructions_detail_btn));

        final TextView stepOne = instructions.findViewById(R.id.connection_instructions_step_one);
        // Inserts the connection button drawable into step one's text as an image span; the
        // SPANNABLE buffer type keeps the span.
        stepOne.setText(DriveNameFormatter.getInstance().addImageSpan(stepOne, ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.asset_connection_button, null)), TextView.BufferType.SPANNABLE);

        // Every instructions view this adapter creates shares these two listener instances.
        instructions.setSkipButtonClickListener(this.mSkipButtonClickListener);
        instructions.setInstructionsButtonClickListener(this.mInstructionsButtonClickListener);

        return new DeviceListAdapter.InstructionsViewHolder(instructions);
    }

    private RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent, Context context) {
        final View headerView = LayoutInflater.from(context).inflate(R.layout.widget_device_list_header, parent,false);
        return new DeviceListAdapter.HeaderViewHolder(headerView);
    }

    private ViewHolder getViewHolder(ViewGroup parent, Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.widget_device_list_item, parent, false);
        view.setTag(TYPE_ITEM);
        return new ViewHolder(view);
    }

    private class InstructionsViewHolder extends RecyclerView.ViewHolder {

        public final ConnectionInstructions view;

        InstructionsViewHolder(final @NonNull ConnectionInstructions view) {
            super(view);
            this.view = view;
        }
    }

    /**
     * Row used for both real and demo devices; it registers itself as the row's click handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView subtitleView;

        public ViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.device_list_item_title);
            this.subtitleView = view.findViewById(R.id.device_list_item_subtitle);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View viewClicked) {
            // The position is read under the list lock and bounds-checked, because
            // getAdapterPosition returns NO_POSITION (-1) for a detached row and the list may have
            // shrunk since the row was bound.
            synchronized (DeviceListAdapter.this.mDataSet) {
                final int position = getAdapterPosition();
                if (position < 0 || position >= mDataSet.size()) {
                    return;
                }
                final DeviceListAdapterItem item = DeviceListAdapter.this.mDataSet.get(position);
                // Only device items, including the demo, are reported, and the listener runs while
                // the list lock is still held.
                if(item.getType() == DeviceListAdapterItem.TYPE_DEVICE) {
                    DeviceListAdapter.this.mDeviceListListener.onItemClick(viewClicked, position, item);
                }
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        ProgressBar mProgressBar;

        HeaderViewHolder(View view) {
            super(view);
            mProgressBar = view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Forwards the instruction card's skip click to the adapter's DeviceListListener.
     */
    private class SkipButtonListener implements View.OnClickListener {

         @Override
        public void onClick(View v) {
            if (mSkipButtonClickListener != null) {
                mDeviceListListener.onSkipButtonClick();
            }
        }
    }

    private class InstructionsButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mInstructionsButtonClickListener != null) {
                mDeviceListListener.onInstructionsButtonClick();
            }
        }
    }
}
