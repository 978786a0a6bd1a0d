/*
 * Fills a RecyclerView with one header cell for either a drive or the panel, followed by a fixed
 * list of title and value rows. The constructor used decides the mode: the Drive constructor
 * leaves driveInfo null and builds rows from driveRowIds, while the PanelInfo constructor leaves
 * drive null and builds rows from infoRowIds. Every later branch tests driveInfo != null to tell
 * the two modes apart. Row values are read once, in the constructor, through buildRows and
 * valueFor, so later drive changes appear only in a new adapter. In drive mode, the header's
 * action opens a node picker and passes the chosen name to the SelectionListener.
 */
package com.zenrevo.spider.hardware;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.PanelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import com.zenrevo.spider.drive.Drive;

public class HardwareListAdapter extends RecyclerView.Adapter {
    /**
     * Drive-mode rows, shown in this order; in this mode the hardware_type row shows the drive's
     * serial number.
     */
    private static final int[] driveRowIds = new int[]{
            StringIds.hardware_type,
            StringIds.hardware_rating_id,
            StringIds.hardware_firmware_version,
            StringIds.hardware_loading_package_version
    };

    /**
     * Panel-mode rows, shown in this order; in this mode hardware_type shows the panel's product
     * type.
     */
    private static final int[] infoRowIds = new int[]{
            StringIds.panel_serial_number,
            StringIds.panel_hardware_version,
            StringIds.hardware_type,
            StringIds.panel_software_version
    };

    private final Drive drive;
    /**
     * One Pair of title and value per row, in the order of the id array; because the List is raw,
     * onBindViewHolder has to cast each element.
     */
    private final List rows;
    private final PanelInfo driveInfo;
    /**
     * Null in panel mode, where the header's action view is hidden, so onNodeChosen cannot be
     * reached.
     */
    private final SelectionListener listener;

    public interface SelectionListener {
        void onNodeSelected(final String nodeName);
    }

    HardwareListAdapter(final Drive drive, final SelectionListener listener) {
        this.driveInfo = null;
        this.drive = Objects.requireNonNull(drive, "The Drive can't be null.");
        this.listener = listener;
        rows = buildRows(driveRowIds);
    }

    HardwareListAdapter(final PanelInfo driveInfo) {
        this.driveInfo = Objects.requireNonNull(driveInfo, "The Drive can't be null.");
        this.drive = null;
        this.listener = null;
        rows = buildRows(infoRowIds);
    }

    @Override
    public int getItemCount() {
        // Add one for the top panel, which is present regardless of the number of rows.
        return rows.size() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 1 is the header at position 0 and type 2 is every row after it; onCreateViewHolder
        // uses the same two values.
        return position == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final Context context = parent.getContext();

        if (viewType == 1) {
            return createPanelHolder(parent, context);
        } else if (viewType == 2) {
            return createInfoHolder(parent, context);
        } else {
            throw new RuntimeException("onCreateViewHolder(), incorrect viewType!");
        }
    }

    private PanelViewHolder createPanelHolder(final ViewGroup parent, final Context context) {
        final View view = LayoutInflater.from(context).inflate(LayoutIds.cell_hardware_panel, parent, false);
        return new PanelViewHolder(view, listener);
    }

    private InfoViewHolder createInfoHolder(final ViewGroup parent, final Context context) {
        final View view = LayoutInflater.from(context).inflate(LayoutIds.cell_hardware_info, parent, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PanelViewHolder) {

            final PanelViewHolder panelHolder = (PanelViewHolder) holder;

            final boolean isPanel = driveInfo != null;

            final Drivetune app = Drivetune.getInstance();

            final Drawable icon;
            if (isPanel) {
                panelHolder.setActionVisible(false);

                final String title = app.getString(StringIds.panel_info_title);
                panelHolder.titleView.setText(title);

                final String value = driveInfo.getProductType();
                panelHolder.valueView.setText(value);

                // setActionVisible(false) has just made the view GONE; this turns it INVISIBLE, so
                // it is still hidden but keeps its layout space.
                panelHolder.actionView.setVisibility(View.INVISIBLE);

                icon = driveInfo.getPanelDrawable(app);
            } else {
                panelHolder.setActionVisible(true);

                final String title = drive.getDriveName();
                panelHolder.titleView.setText(title);

                final String value = drive.getDriveType();
                panelHolder.valueView.setText(value);

                final int selectedNode = DriveApiWrapper.GetActiveNode();

                final String driveNode = drive.getDriveNodeId();

                // The active node is an int while the drive stores its node id as a string, so
                // they are compared as strings; for example, active node 3 matches id "3". The
                // action is shown, and so clickable, only for the drive that is the active node.
                final boolean selected = String.valueOf(selectedNode).equals(driveNode);

                panelHolder.actionView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

                icon = drive.getDriveDrawable(app);
            }
            panelHolder.iconView.setImageDrawable(icon);
        }
        else {
            final InfoViewHolder infoHolder = (InfoViewHolder) holder;

            // Because the top row is always the panel cell.
            final int rowPosition = position - 1;

            final Pair<String, String> item = (Pair<String, String>) rows.get(rowPosition);
            infoHolder.titleView.setText(item.first);
            infoHolder.valueView.setText(item.second);

            // Info rows never show their icon.
            infoHolder.setIconVisible(false);
        }
    }

    private static class PanelViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView valueView;

        private final View actionView;
        private final SelectionListener listener;

        PanelViewHolder(final View itemView, final SelectionListener listener) {
            super(itemView);

            this.listener = listener;

            iconView = itemView.findViewById(IdRes.hardware_panel_icon);
            titleView = itemView.findViewById(IdRes.hardware_panel_title);
            valueView = itemView.findViewById(IdRes.hardware_panel_value);

            actionView = itemView.findViewById(IdRes.hardware_panel_action);
            actionView.setOnClickListener(this::onActionClicked);
        }

        void setActionVisible(final boolean visible) {
            actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        private void onActionClicked(final View view) {
            final DriveModel driveModel = DriveModel.getInstance();
            // Shows the node picker using the header's context and passes its result to
            // onNodeChosen.
            driveModel.showNodeSelection(iconView.getContext(), result -> onNodeChosen(result));
        }

        private void onNodeChosen(final String nodeName) {
            // A null result is ignored, so the listener only ever receives a real node name.
            if(nodeName == null) {
                return;
            }

            listener.onNodeSelected(nodeName);
        }
    }

    private static class InfoViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView valueView;
        private final ImageView iconView;

        InfoViewHolder(final View itemView) {
            super(itemView);

            titleView = itemView.findViewById(IdRes.info_cell_title);
            valueView = itemView.findViewById(IdRes.info_cell_value);
            iconView = itemView.findViewById(IdRes.info_cell_icon);
        }

        void setIconVisible(final boolean visible) {
            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each id in the array serves twice: it is the string resource for the row title and the key
     * valueFor uses to pick the value.
     */
    private List buildRows(final int[] rowIds) {
        final List out = new ArrayList<>(rowIds.length);

        //noinspection ConstantConditions
        final Context context = Drivetune.getInstance();

        for(final int rowId : rowIds) {
            final String value = valueFor(rowId);
            final String title = context.getString(rowId);

            final Pair<String,String> row = Pair.create(title, value);
            out.add(row);
        }

        return out;
    }

    private String valueFor(final int rowId) {
        final boolean isPanel = driveInfo != null;

        String tmp = "";

        // The rating, firmware and loading-package rows read drive with no mode check, so they
        // must only appear in driveRowIds; in panel mode drive is null and they would throw.
        if(rowId == StringIds.hardware_rating_id) {
            tmp = drive.getDriveRatingId();
        }
        else if(rowId == StringIds.hardware_type) {
            if(isPanel) {
                tmp = driveInfo.getProductType();
            }
            else {
                tmp = drive.getDriveSerialNumber();
            }
        }
        else if(rowId == StringIds.hardware_firmware_version) {
            tmp = drive.getDriveFirmwareVersion();
        }
        else if(rowId == StringIds.hardware_loading_package_version) {
            tmp = drive.getDriveLoadingPackageVersion();
        }
        else if(rowId == StringIds.panel_serial_number) {
            if(isPanel) {
                tmp = driveInfo.getSerialNumber();
            }
        }
        else if(rowId == StringIds.panel_software_version) {
            if(isPanel) {
                tmp = driveInfo.getFirmwareVersion();
            }
        }
        else if(rowId == StringIds.panel_hardware_version) {
            if(isPanel) {
                tmp = driveInfo.getHardwareVersion();
            }
        }

        // Unmatched ids, panel ids in drive mode and null getter results all become an empty
        // string, so no row shows null.
        return tmp != null ? tmp : "";
    }
}
