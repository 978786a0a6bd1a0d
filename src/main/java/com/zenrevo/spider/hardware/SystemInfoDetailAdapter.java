/*
 * Builds a detail list for either one drive or the control panel, depending on which constructor
 * is used. Each constructor sets exactly one of mDrive or mPanelInfo, picks the matching array of
 * title string resources, and calls reloadDataSet. That method turns each title into a (localized
 * title, value) pair and leaves out titles whose value is null. Position 0 is a header with the
 * name, type and image of the drive or panel, and later positions show the pairs in title-array
 * order. In drive mode the header's edit icon starts DriveModel's rename flow and passes a
 * non-null new name to the listener.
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
import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.PanelInfo;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SystemInfoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ROW = 2;
    /**
     * The order of these ids is the order of the rows in drive mode; valueFromTitle must have a
     * case for each id.
     */
    private final int[] driveDetailsTitleResIds = new int[] {
            R.string.system_info_view_serial_number_title,
            R.string.system_info_view_rating_id_title,
            R.string.system_info_view_version_number_title
    };
    /**
     * The same applies to panel mode. The serial-number title also appears in the drive array, so
     * valueFromTitle branches on mode for it.
     */
    private final int[] panelDetailsTitleResIds = new int[] {
            R.string.panel_info_hw_version,
            R.string.backup_details_view_fw_title,
            R.string.system_info_view_serial_number_title,
            R.string.panel_info_manufacturing_date
    };
    private final Drive mDrive;
    private final SystemInfoDetailAdapterListener mListener;
    private final PanelInfo mPanelInfo;
    /**
     * Only reloadDataSet fills this list, and it runs only from the constructors, so rows show the
     * values read when the adapter was created.
     */
    private List<Pair<String, String>> mDataSet;
    private int[] titleResIds;

    SystemInfoDetailAdapter(Drive drive, SystemInfoDetailAdapterListener listener) {
        mDrive = drive;
        mPanelInfo = null;
        mListener = listener;
        titleResIds = driveDetailsTitleResIds;
        mDataSet = new ArrayList<>();
        reloadDataSet();
    }

    SystemInfoDetailAdapter(PanelInfo panelInfo) {
        mDrive = null;
        mPanelInfo = panelInfo;
        mListener = null;
        titleResIds = panelDetailsTitleResIds;
        mDataSet = new ArrayList<>();
        reloadDataSet();
    }

    private void reloadDataSet() {
        // Clearing first means a repeated reload replaces the pairs instead of appending
        // duplicates.
        mDataSet.clear();
        Drivetune context = Drivetune.getInstance();
        for (int titleResId : titleResIds) {
            String valueFromTitle = valueFromTitle(titleResId);
            // A null value drops the whole row. For example, a panel with no manufacturing date
            // gives 3 pairs, so getItemCount returns 4.
            if (valueFromTitle != null) {
                mDataSet.add(
                        Pair.create(
                                context.getString(titleResId),
                                valueFromTitle));
            }
        }
    }

    private String valueFromTitle(int titleResId) {
        // The switch relies on the constructor rule that mDrive is set whenever mPanelInfo is
        // null. Drive-only titles dereference mDrive, and they are only listed in the drive-mode
        // array.
        boolean isPanelInfoExisting = mPanelInfo != null;
        switch (titleResId) {
            case R.string.system_info_view_rating_id_title:
                return mDrive.getDriveRatingId();
            case R.string.system_info_view_serial_number_title:
                return isPanelInfoExisting ? mPanelInfo.getSerialNumber() : mDrive.getDriveSerialNumber();
            case R.string.system_info_view_version_number_title:
                return mDrive.getDriveFirmwareVersion();
            case R.string.panel_info_hw_version:
                return isPanelInfoExisting ? mPanelInfo.getHardwareVersion() : null;
            case R.string.backup_details_view_fw_title:
                return isPanelInfoExisting ? mPanelInfo.getFirmwareVersion() : null;
            case R.string.panel_info_manufacturing_date:
                return isPanelInfoExisting ? mPanelInfo.getManufacturingDate() : null;
        }
        // A title with no case yields null, so reloadDataSet leaves it out.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_HEADER:
                return getViewHolderPanelBus(parent, context);
            case TYPE_ROW:
                return getViewHolderPanelBusSub(parent, context);
        }

        throw new RuntimeException("onCreateViewHolder(), incorrect viewType!");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            boolean isPanelInfoExisting = mPanelInfo != null;
            Drivetune context = Drivetune.getInstance();
            // Panel mode shows a fixed localized title where drive mode shows the drive's name.
            String driveName = isPanelInfoExisting ?
                    context.getString(R.string.system_info_view_control_panel_title) :
                    mDrive.getDriveName();
            String driveType = isPanelInfoExisting ? mPanelInfo.getProductType() : mDrive.getDriveType();
            Drawable driveDrawable = isPanelInfoExisting ?
                    mPanelInfo.getPanelDrawable(Drivetune.getInstance())
                    : mDrive.getDriveDrawable(Drivetune.getInstance());
            headerViewHolder.setEditNameVisible(!isPanelInfoExisting);
            headerViewHolder.mDriveName.setText(driveName);
            headerViewHolder.mDriveType.setText(driveType);
            // The && short-circuit keeps mDrive from being touched in panel mode. Objects.equals
            // also tolerates a null node id.
            boolean isThisDriveActive = !isPanelInfoExisting &&
                    Objects.equals(mDrive.getDriveNodeId(), String.valueOf(DriveApiWrapper.GetActiveNode()));
            // This runs after setEditNameVisible and overrides it. The icon ends up VISIBLE only
            // for the active drive and INVISIBLE otherwise, including panel mode, where the
            // earlier call had set it to GONE.
            headerViewHolder.mEditNameIV
                    .setVisibility(isThisDriveActive ? View.VISIBLE : View.INVISIBLE);
            headerViewHolder.mDriveImage.setImageDrawable(driveDrawable);

        } else {
            ItemViewHolder rowViewHolder =
                    (ItemViewHolder) holder;
            // Row pairs start at position 1 because the header takes position 0, so position 1
            // reads index 0.
            Pair<String, String> pair = mDataSet.get(position - 1);

            rowViewHolder.mTitle.setText(pair.first);
            rowViewHolder.mValue.setText(pair.second);
            // Detail rows never show the arrow, and GONE also removes the space it would take.
            rowViewHolder.setArrowVisible(false);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the header plus one row per non-null value.
        return (mDataSet.size() + 1);
    }

    private SystemInfoDetailAdapter.HeaderViewHolder getViewHolderPanelBus(ViewGroup parent,
                                                                           Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_info_detail_header, parent,
                false);
        return new SystemInfoDetailAdapter.HeaderViewHolder(view);
    }

    private SystemInfoDetailAdapter.ItemViewHolder getViewHolderPanelBusSub(ViewGroup parent,
                                                                            Context context) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.item_device_info_detail_row, parent, false);
        return new SystemInfoDetailAdapter.ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ROW;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitle;
        private final TextView mValue;
        private final ImageView mArrowIV;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.basic_row_title_tv);
            mValue = itemView.findViewById(R.id.basic_row_value_tv);
            mArrowIV = itemView.findViewById(R.id.arrow_end_iv);
        }

        void setArrowVisible(boolean visible) {
            mArrowIV.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView mDriveName;
        final TextView mDriveType;
        final ImageView mDriveImage;
        private final View mEditNameIV;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mDriveImage = itemView.findViewById(R.id.device_info_iv);
            mDriveName = itemView.findViewById(R.id.device_info_title_tv);
            mDriveType = itemView.findViewById(R.id.device_info_subtitle_tv);
            mEditNameIV = itemView.findViewById(R.id.device_info_edit_iv);
            // mListener is set only in drive mode, and the icon can only be VISIBLE there, for the
            // active drive. A null name from the rename callback means no change, so the listener
            // is not called.
            mEditNameIV.setOnClickListener(v -> DriveModel.getInstance()
                    .changeDriveName(mDriveImage.getContext(), name -> {
                        if (name != null) {
                            mListener.onDriveNameChanged(name);
                        }
                    }));
        }

        void setEditNameVisible(boolean visible) {
            mEditNameIV.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives the new name after a successful rename from the header's edit icon.
     */
    public interface SystemInfoDetailAdapterListener {
        void onDriveNameChanged(String driveName);
    }
}
