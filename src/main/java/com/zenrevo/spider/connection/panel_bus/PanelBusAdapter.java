/*
 * A RecyclerView adapter that shows a fixed control panel row at position 0, followed by one row
 * for each node of a PanelBusDevice, in the order of the device's node list. getItemViewType picks
 * the row type from the position, and onCreateViewHolder inflates the matching layout and tags the
 * view with that type. onBindViewHolder reads the tag back to decide what to bind. A node row at
 * adapter position p shows node p - 1, and a tap on it passes that node to the listener; taps on
 * the control panel row are ignored.
 */
package com.zenrevo.spider.connection.panel_bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import app.util.DriveNameFormatter;
import com.zenrevo.spider.widget.DeviceListItem;

import java.util.Locale;

/**
 * Lists the control panel followed by the nodes of the panel bus.
 */
public class PanelBusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type constants are also stored as the item view's tag, which is how
     * onBindViewHolder tells the row kinds apart.
     */
    private static final int TYPE_PANEL_BUS = 1;
    private static final int TYPE_PANEL_BUS_SUB = 2;

    private PanelBusDevice mPanelBusDevice;
    private final OnClickNodeListener mListener;

    PanelBusAdapter(PanelBusDevice panelBusDevice, OnClickNodeListener listener) {
        mPanelBusDevice = panelBusDevice;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_PANEL_BUS:
                return getViewHolderPanelBus(parent, context);
            case TYPE_PANEL_BUS_SUB:
                return getViewHolderPanelBusSub(parent, context);
            default:
                throw new RuntimeException("onCreateViewHolder(), incorrect viewType!");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The tag was set to the view type when the view was inflated, so it identifies the
            // row kind; the cast unboxes the stored Integer.
            boolean isPanelBus = (int) holder.itemView.getTag() == TYPE_PANEL_BUS;
            boolean isPanelBusSub = (int) holder.itemView.getTag() == TYPE_PANEL_BUS_SUB;
            if (isPanelBus) {
                Context context = holder.itemView.getContext();
                viewHolder.view.setTitleText(context.getString(R.string.system_info_view_control_panel_title));
                viewHolder.view.setSubtitleText(context.getString(R.string.system_info_view_control_panel_subtitle));
                // The control panel row always shows its dot segment, even when the node list is
                // empty.
                viewHolder.setLastDotLineVisible(true);
            } else {
                // Position 0 is the control panel row, so the node index is one less; for example,
                // position 1 shows node 0.
                PanelNode panelNode = mPanelBusDevice.getNodes().get(position - 1);
                String nodeName = DriveNameFormatter.getInstance().extractName(panelNode.getName());
                int nodeID = panelNode.getId();
                // For node ID 3, the title looks like "[3] " followed by the formatted name.
                viewHolder.view.setTitleText(String.format(Locale.getDefault(), "[%d] %s", nodeID, nodeName));
                viewHolder.view.setSubtitleText(panelNode.getSubtitle());
                // Node rows occupy positions 1 to size, so the last node sits at position size;
                // with 3 nodes, the last is at position 3 and its dot segment is hidden.
                boolean lastItem = mPanelBusDevice.getNodes().size() == position;
                viewHolder.setLastDotLineVisible(isPanelBusSub && !lastItem);
                viewHolder.setSelectedVisible(isPanelBusSub && panelNode.isActiveNode());
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the control panel row, so an empty node list still gives a count of 1.
        return mPanelBusDevice.getNodes().size() + 1;
    }

    private ViewHolder getViewHolderPanelBus(ViewGroup parent, Context context) {
        DeviceListItem view = (DeviceListItem) LayoutInflater.from(context).inflate(
                R.layout.item_panel_bus, parent, false);
        view.setTitleView((TextView) view.findViewById(R.id.device_list_item_title));
        view.setSubtitleView((TextView) view.findViewById(R.id.device_list_item_subtitle));
        // Set the item tag with the view type.
        view.setTag(TYPE_PANEL_BUS);
        return new ViewHolder(view);
    }

    private ViewHolder getViewHolderPanelBusSub(ViewGroup parent, Context context) {
        DeviceListItem view = (DeviceListItem) LayoutInflater.from(context).inflate(
                R.layout.item_panel_bus_sub, parent, false);
        view.setTitleView((TextView) view.findViewById(R.id.device_list_item_title));
        view.setSubtitleView((TextView) view.findViewById(R.id.device_list_item_subtitle));
        // Set the item tag with the view type.
        view.setTag(TYPE_PANEL_BUS_SUB);
        return new ViewHolder(view);
    }

    /**
     * Either the dot segment or the check mark may be missing from an inflated layout, so each
     * setter checks for null before changing visibility.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final DeviceListItem view;
        private final View dotSegment;
        private final View selectedMarkIV;

        ViewHolder(DeviceListItem view) {
            super(view);
            this.view = view;
            this.dotSegment = view.findViewById(R.id.nexus_link_2);
            this.selectedMarkIV = view.findViewById(R.id.check_mark_iv);
            view.setOnClickListener(view1 -> {
                // Subtracting 1 maps the adapter position to a node index. The range check drops
                // the control panel row (0 becomes -1) and any position that no longer fits the
                // node list.
                int position = getAdapterPosition() - 1;
                if (position < 0 || position >= mPanelBusDevice.getNodes().size())
                    return;
                PanelNode panelNode = mPanelBusDevice.getNodes().get(position);
                if (null != mListener)
                    mListener.onClickNode(panelNode);
            });
        }

        void setLastDotLineVisible(boolean isVisible) {
            if (null != dotSegment)
                dotSegment.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }

        void setSelectedVisible(boolean isVisible) {
            if (null != selectedMarkIV)
                selectedMarkIV.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the control panel; every later position is a node row.
        if (position == 0)
            return TYPE_PANEL_BUS;
        return TYPE_PANEL_BUS_SUB;
    }

    public interface OnClickNodeListener {

        void onClickNode(PanelNode panelNode);
    }
}
