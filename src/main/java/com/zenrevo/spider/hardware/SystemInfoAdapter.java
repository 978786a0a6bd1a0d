/*
 * Shows a list with one control-panel header row followed by one row per drive held in the shared
 * DriveModel. getItemViewType maps position 0 to the header and every later position to a drive
 * row, onCreateViewHolder inflates the matching layout, and onBindViewHolder reads panel and drive
 * data from DriveModel each time a row is bound. Because of the header, drive rows are offset by
 * one, both when binding and when handling taps. Taps go to the OnClickListener given at
 * construction, and each call is skipped when that listener is null.
 */
package com.zenrevo.spider.hardware;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.DriveModelConcrete;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SystemInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PANEL_HEADER = 1;
    private static final int TYPE_DRIVE_ROW = 2;

    /**
     * The list is fetched from DriveModel once, when the adapter is built. Counting, binding and
     * tap handling all read this same reference rather than asking DriveModel again.
     */
    private final List<DriveModelConcrete> mDrives =
            DriveModel.getInstance().getDrives();
    private final OnClickListener mListener;

    SystemInfoAdapter(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_PANEL_HEADER:
                return getViewHolderPanelBus(parent, context);
            case TYPE_DRIVE_ROW:
                return getViewHolderPanelBusSub(parent, context);
        }

        // Reached only for a view type other than the two constants, which getItemViewType never
        // returns.
        throw new RuntimeException("onCreateViewHolder(), incorrect viewType!");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SystemInfoAdapter.HeaderViewHolder) {
            SystemInfoAdapter.HeaderViewHolder headerViewHolder =
                    (SystemInfoAdapter.HeaderViewHolder) holder;

            // StringUtils.isEmpty is true for both null and "", so either case falls back to the
            // localized subtitle.
            String productType = DriveModel.getInstance().getPanelInfo().getProductType();
            headerViewHolder.mText.setText(StringUtils.isEmpty(productType) ?
                    Drivetune.getInstance().getString(R.string.system_info_view_control_panel_subtitle) :
                    productType);

            Drawable panelDrawable = DriveModel.getInstance().getPanelInfo().getPanelDrawable(Drivetune.getInstance());
            headerViewHolder.mImage.setImageDrawable(panelDrawable);

            // The arrow becomes INVISIBLE rather than GONE, so the row keeps its layout. This flag
            // is the same one the fragment's onClickPanelInfo checks before it opens the detail
            // screen, so the arrow appears only when tapping the header does something.
            boolean isPanelInfoAvailable = DriveModel.getInstance().isPanelInfoAvailable();
            headerViewHolder.mArrowIV.setVisibility(isPanelInfoAvailable ? View.VISIBLE : View.INVISIBLE);
        } else {
            SystemInfoAdapter.ItemViewHolder rowViewHolder =
                    (SystemInfoAdapter.ItemViewHolder) holder;
            // The header takes position 0, so position 1 maps to drive index 0.
            Drive drive = mDrives.get(position - 1).getDrive();

            rowViewHolder.mTitle.setText(drive.getDriveName());
            rowViewHolder.mSubtitle.setText(drive.getDriveRatingId());

            // With n drives the rows sit at positions 1..n, so the last row is at position n ==
            // size. For example, with 3 drives only position 3 hides its connecting dotted
            // segment.
            boolean isLastItem = mDrives.size() == position;
            rowViewHolder.driveImage.setImageDrawable(drive.getDriveDrawableMedium(Drivetune.getInstance()));
            rowViewHolder.setLastDotLineVisible(!isLastItem);
            // The check mark marks the drive whose node id string equals the active node number
            // converted with String.valueOf.
            rowViewHolder.setCheckVisible(drive.getDriveNodeId().equals(String.valueOf(DriveApiWrapper.GetActiveNode())));
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so with no drives the list still shows the header alone.
        return (mDrives.size() + 1);
    }

    private SystemInfoAdapter.HeaderViewHolder getViewHolderPanelBus(ViewGroup parent,
                                                                     Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_info_header, parent,
                false);
        return new SystemInfoAdapter.HeaderViewHolder(view);
    }

    private SystemInfoAdapter.ItemViewHolder getViewHolderPanelBusSub(ViewGroup parent,
                                                                      Context context) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.item_device_info_row, parent, false);
        return new SystemInfoAdapter.ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_PANEL_HEADER : TYPE_DRIVE_ROW;
    }

    /**
     * This is an inner, non-static class so its click handler can reach mDrives and mListener.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView driveImage;
        private final TextView mTitle;
        private final TextView mSubtitle;
        /**
         * dotSegment and checkIV may be missing from the layout; the two setters below do nothing
         * in that case.
         */
        @Nullable
        private final View dotSegment;
        @Nullable
        private final View checkIV;

        ItemViewHolder(View itemView) {
            super(itemView);
            driveImage = itemView.findViewById(R.id.drive_image_iv);
            mTitle = itemView.findViewById(R.id.device_list_item_title);
            mSubtitle = itemView.findViewById(R.id.device_list_item_subtitle);
            dotSegment = itemView.findViewById(R.id.nexus_link_2);
            checkIV = itemView.findViewById(R.id.check_mark_iv);
            itemView.setOnClickListener(v -> {
                // Subtract one for the header; getAdapterPosition can be NO_POSITION (-1) while
                // the layout is pending, and such taps are ignored.
                int adapterPosition = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while a layout update is pending, and
                // such taps are dropped.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // For example, adapter position 2 is the second drive, at list index 1.
                int position = adapterPosition - 1;
                DriveModelConcrete drive = mDrives.get(position);

                if (mListener != null) {
                    mListener.onClickRowInfo(drive);
                }
            });

        }

        void setLastDotLineVisible(boolean visible) {
            if (dotSegment != null) {
                dotSegment.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        void setCheckVisible(boolean visible) {
            if (checkIV != null) {
                checkIV.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView mText;
        final ImageView mImage;
        final ImageView mArrowIV;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mArrowIV = itemView.findViewById(R.id.arrow_end_iv);
            mText = itemView.findViewById(R.id.device_info_tv);
            mImage = itemView.findViewById(R.id.system_info_icon_iv);
            // Header taps are always forwarded; the listener decides whether panel details exist.
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickPanelInfo();
                }
            });
        }
    }

    /**
     * The fragment implements this to open the detail screen for the panel or for a single drive.
     */
    public interface OnClickListener {
        void onClickPanelInfo();

        void onClickRowInfo(DriveModelConcrete drive);
    }
}
