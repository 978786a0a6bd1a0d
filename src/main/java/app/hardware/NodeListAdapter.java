/*
 * Turns the drive list held by DriveModel into a RecyclerView with one header row at position 0
 * and one row per drive after it, so adapter position p maps to list index p - 1. View type 1
 * marks the header and type 2 a drive row, and onCreateViewHolder inflates a layout for each. Each
 * bind reads the header from DriveModel's panel info. Drive rows come from each Drive, plus the
 * active node reported by DriveApiWrapper. Clicks go to the Listener, which is null-checked before
 * each call.
 */
package app.hardware;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.PanelInfo;
import com.zenrevo.spider.drive.model.DriveModelConcrete;

import java.util.List;

import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import com.zenrevo.spider.drive.Drive;
import org.apache.commons.lang3.StringUtils;

public class NodeListAdapter extends RecyclerView.Adapter {

    public interface Listener {
        void onNodeSelected(DriveModelConcrete node);
        void onHeaderSelected();
    }

    private final Listener listener;
    private final List nodes;

    NodeListAdapter(Listener listener) {
        // Holds the list returned by DriveModel, so node rows and the header offset follow that
        // list's current size.
        this.nodes = DriveModel.getInstance().getDrives();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With an empty drive list the count is 1, so the header is still shown.
        return nodes.size() + 1; // one more for header
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder)holder;
            String title = null;
            Drawable drawable = null;
            String subtitle = null;
            // When this lookup is null, the no-drive icon and subtitle are used and the title
            // stays null.
            PanelInfo currentItem = DriveModel.getInstance().getPanelInfo();
            if (currentItem != null) {
                title = currentItem.getProductType();
                drawable = currentItem.getPanelDrawable(Drivetune.getInstance());
                subtitle = currentItem.getFirmwareVersion();
            } else {
                drawable = ContextCompat.getDrawable(Drivetune.getInstance(), DrawableRes.noDriveIcon);
                subtitle = Drivetune.getInstance().getString(StringIds.noDriveSubtitle);
            }

            // An empty or null product type falls back to the no-drive title, and so does missing
            // panel info.
            String name = StringUtils.isEmpty(title) ? Drivetune.getInstance().getString(StringIds.noDriveTitle) : title;
            header.titleView.setText(name);
            header.imageView.setImageDrawable(drawable);
            boolean panelModeEnabled = DriveModel.getInstance().isPanelInfoAvailable();
            // INVISIBLE rather than GONE keeps the icon's space, so the header layout does not
            // shift when panel info appears.
            header.iconView.setVisibility(panelModeEnabled? View.VISIBLE : View.INVISIBLE);
            header.subtitleView.setText(subtitle);
        } else {
            NodeViewHolder item = (NodeViewHolder)holder;
            // Row positions start at 1, so position 1 reads nodes.get(0). The cast assumes every
            // list entry is a DriveModelConcrete.
            Drive drive = ((DriveModelConcrete) nodes.get(position - 1)).getDrive();

            item.titleView.setText(drive.getDriveName());
            item.subtitleView.setText(drive.getDriveRatingId());
            // The last row's position equals the list size: with three drives at positions 1 to 3,
            // only position 3 hides its top divider.
            final boolean isLast = nodes.size() == position;
            item.iconView.setImageDrawable(drive.getDriveDrawableMedium(Drivetune.getInstance()));
            item.setTopDividerVisible(isLast == false);
            // The active node number is turned into a string and compared with the stored id as
            // text, so active node 5 marks the drive whose id is "5" but not one stored as "05".
            item.setBottomDividerVisible(drive.getDriveNodeId().equals(String.valueOf(DriveApiWrapper.GetActiveNode())));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == 1) {
            return createHeaderHolder(parent, context);
        } else if (viewType == 2) {
            return createNodeHolder(parent, context);
        } else {
            // getItemViewType only returns 1 or 2, so reaching here means the two methods
            // disagree.
            throw new RuntimeException("onCreateViewHolder(), incorrect viewType!");
        }
    }


    private HeaderViewHolder createHeaderHolder(ViewGroup parent, Context context) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.hardwareHeaderItem, parent, false);
        return new HeaderViewHolder(view);
    }

    private NodeViewHolder createNodeHolder(ViewGroup parent, Context context) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.hardwareNodeItem, parent, false);
        return new NodeViewHolder(view);
    }


    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView imageView;
        TextView subtitleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(IdRes.headerIcon);
            titleView = (TextView)itemView.findViewById(IdRes.headerTitle);
            imageView = (ImageView)itemView.findViewById(IdRes.headerImage);
            subtitleView = (TextView)itemView.findViewById(IdRes.headerSubtitle);
            itemView.setOnClickListener(v ->  onHeaderClicked(v));
        }

        private void onHeaderClicked(View v) {
            if(listener != null) {
                listener.onHeaderSelected();
            }
        }
    }

    private class NodeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final View topDividerView;
        private final View bottomDividerView;

        NodeViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(IdRes.nodeIcon);
            titleView = (TextView) itemView.findViewById(IdRes.nodeTitle);
            subtitleView = (TextView) itemView.findViewById(IdRes.nodeSubtitle);
            topDividerView = itemView.findViewById(IdRes.topDivider);
            bottomDividerView = itemView.findViewById(IdRes.bottomDivider);
            itemView.setOnClickListener(v -> onNodeClicked(v));
        }

        private void onNodeClicked(View v) {
            // position 0 is the header, so nodes start at adapter position 1
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                // A row being removed or not yet laid out reports NO_POSITION (-1). Without this
                // return, pos would be -2 and nodes.get would throw.
                return;
            }
            int pos = getAdapterPosition() - 1;
            DriveModelConcrete node = (DriveModelConcrete) nodes.get(pos);
            if(listener != null){
                listener.onNodeSelected(node);
            }
        }

        void setBottomDividerVisible(boolean visible) {
            View v = bottomDividerView;
            // findViewById returns null when the layout lacks the id, and such a divider is
            // skipped. INVISIBLE keeps the row height the same either way.
            if (v != null) {
                v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        void setTopDividerVisible(boolean visible) {
            View v = topDividerView;
            if (v != null) {
                v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
