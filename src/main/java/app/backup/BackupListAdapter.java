package app.backup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.backup2.BackupDatabase;
import app.backup2.BackupRecord;
import app.bluetooth.ColorRes;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.paramlist.ItemSelectionListener;
import com.zenrevo.spider.drive.model.DriveModel;

import com.zenrevo.spider.Drivetune;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The {@link RecyclerView.Adapter} used by the backup list.
 */
class BackupListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SelectionListener {
        boolean isSelectionMode();

        void onItemSelected(int position);
    }

    /**
     * Clicks resolve the adapter position at event time, not at bind time.
     */
    private static class BackupViewHolder
            extends RecyclerView.ViewHolder {

        final View selectionView;
        final LinearLayout compatibilityBanner;
        final ImageView compatibilityIcon;
        final TextView titleView,
                dateView,
                sizeView,
                compatibilityText,
                nameView;

        BackupViewHolder(ViewGroup itemView,
                         final ItemSelectionListener listener,
                         final SelectionListener selListener) {

            super(itemView);

            selectionView = itemView.findViewById(IdRes.backup_item);
            titleView = (TextView) itemView.findViewById(IdRes.backup_name);
            dateView = (TextView) itemView.findViewById(IdRes.backup_date);
            sizeView = (TextView) itemView.findViewById(IdRes.backup_serial_number);
            nameView = (TextView) itemView.findViewById(IdRes.backup_drive_type);
            compatibilityBanner = (LinearLayout) itemView.findViewById(IdRes.compatibility_banner);
            compatibilityText = (TextView) itemView.findViewById(IdRes.compatibility_text);
            compatibilityIcon = (ImageView) itemView.findViewById(IdRes.compatibility_icon);

            itemView.setOnLongClickListener(v -> onLongPress(selListener));

            itemView.setOnClickListener(v -> onItemClick(selListener, listener));
        }

        /**
         * Consumes the long press even without a listener, so no regular click follows it.
         */
        private boolean onLongPress(SelectionListener listener) {
            if (listener != null)
                listener.onItemSelected(getAdapterPosition());
            return true;
        }

        /**
         * While selection mode is active a tap toggles selection instead of opening the item. A tap
         * on a row with no adapter position is ignored.
         */
        private void onItemClick(SelectionListener selListener, ItemSelectionListener listener) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (selListener != null && selListener.isSelectionMode()) {
                selListener.onItemSelected(getAdapterPosition());
            } else if (listener != null) {
                listener.onItemSelected(getAdapterPosition());
            }
        }

    }

    private final List items;
    /**
     * Keyed by adapter position; only selected positions are stored, so its size is the selected
     * count.
     */
    private final SparseBooleanArray selection;
    private final ItemSelectionListener listener;
    private final SelectionListener callback;

    private final Context context;

    private final BackupDatabase backupRepository;

    BackupListAdapter(final Context context,
                      final List items,
                      final ItemSelectionListener listener,
                      final SelectionListener callback) {

        super();

        this.context = context;
        this.backupRepository = BackupDatabase.getInstance(context);
        this.callback = callback;
        this.items = items;
        this.listener = listener;

        selection = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBackup(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A method for the {@link RecyclerView.Adapter} class to take care of inflating a view in our
     * case an instance of {@link BackupViewHolder}.
     *
     * @param parent The parent of the view that will be created.
     * @return The {@link BackupViewHolder} that was created.
     */
    private RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent
                .getContext());

        ViewGroup view = (ViewGroup) inflater.inflate(LayoutIds.item_backup,

                parent,

                false);

        // The holder reports a position, which is mapped back to the item in items here.
        return new BackupViewHolder(view, position -> onItemClicked((Integer) position), this.callback);
    }

    private void onItemClicked(Integer position) {
        if (this.listener != null)
            this.listener.onItemSelected(items.get(position));
    }

    /**
     * After the {@link BackupViewHolder} has been created it has to be binded with the data, to
     * make that possible this method does the the work, basically it reads from
     * {@link #items} and sets the data in the views correctly.
     *
     * @param holder The {@link BackupViewHolder} object to bind with.
     * @param position The position of the item in the {@link #items}
     */
    private void bindBackup(RecyclerView.ViewHolder holder, int position) {
        BackupViewHolder viewHolder = (BackupViewHolder) holder;
        BackupRecord item = (BackupRecord) items.get(position);

        // Rebinding must reapply the selected state because recycled views keep the previous one.
        viewHolder.selectionView.setSelected(selection.get(position, false));
        bindCompatibility(item, viewHolder);
        viewHolder.titleView.setText(String.valueOf(item.getName()));

        String dateText = BackupUtils.formatDisplayDate(item.getBackupDate());
        viewHolder.dateView.setText(dateText);
        viewHolder.nameView.setText(item.getDriveType());

        String serialText = context.getString(StringIds.serial_number);
        viewHolder.sizeView.setText(String.format("%s: %s",
                serialText,
                item.getDriveSerialNumber()));
    }

    /**
     * Updates the selected state of the item at the given position and refreshes the corresponding
     * UI.
     *
     * <p>If selected is true, the position is added to the selection; otherwise it is removed.
     *
     * @param position The index of the item to toggle.
     * @param selected True to mark the item as selected, false to remove selection.
     */
    private void setSelected(int position, boolean selected) {
        if (selected) {
            selection.put(position, true);
        } else {
            selection.delete(position);
        }

        notifyDataSetChanged();
    }

    /**
     * Shows or hides the compatibility warning banner for a backup item based on device pairing
     * status and compatibility result.
     *
     * <p>If the device is not paired, the banner is hidden. Otherwise, compatibility is evaluated
     * using the backup firmware version and drive type.
     *
     * <p>Displays:
     * <ul>
     *     <li>A warning for incompatible backups</li>
     *     <li>A warning with the version pair for partial compatibility</li>
     *     <li>Hidden banner for compatible backups</li>
     * </ul>
     *
     * @param item The {@link BackupRecord} being evaluated.
     * @param holder The {@link BackupViewHolder} containing the banner UI components.
     */
    private void bindCompatibility(BackupRecord item, BackupViewHolder holder) {
        // Without a paired service there is no drive to compare against, so the banner stays
        // hidden.
        if (!Drivetune.getInstance().isServicePaired()) {
            holder.compatibilityBanner.setVisibility(View.GONE);
            return;
        }

        if (DriveModel.getInstance().getDrive() != null)
            DriveModel.getInstance().getDrive().getDriveFirmwareVersion();

        CompatibilityLevel compatibility =
                BackupUtils.getCompatibility(item.getDriveFw(), item.getDriveType());

        switch (compatibility) {
            case NOT_COMPATIBLE:
                holder.compatibilityBanner.setVisibility(View.VISIBLE);
                holder.compatibilityBanner.setBackgroundColor(
                        ContextCompat.getColor(context, ColorRes.not_compatible_background));
                holder.compatibilityIcon.setImageDrawable(
                        ContextCompat.getDrawable(context, DrawableRes.ic_not_compatible));
                holder.compatibilityText.setText(context.getString(StringIds.backup_not_compatible));
                holder.compatibilityText.setTextColor(
                        ContextCompat.getColor(context, ColorRes.not_compatible_text));
                break;
            case PARTIAL_COMPATIBILITY:
                String version = BackupUtils.getVersionPair(item.getDriveFw());
                holder.compatibilityBanner.setVisibility(View.VISIBLE);
                holder.compatibilityBanner.setBackgroundColor(
                        ContextCompat.getColor(context, ColorRes.partial_background));
                Drawable icon =
                        ContextCompat.getDrawable(context, DrawableRes.ic_warning);
                // Fails fast here rather than at setTint if the warning drawable cannot be loaded.
                Objects.requireNonNull(icon);
                icon.setTint(
                        ContextCompat.getColor(context, ColorRes.partial_icon_tint));
                holder.compatibilityIcon.setImageDrawable(icon);
                holder.compatibilityText.setText(context.getString(StringIds.backup_partially_compatible)
                        + " " + version);
                holder.compatibilityText.setTextColor(
                        ContextCompat.getColor(context, ColorRes.partial_text));
                break;
            case COMPATIBLE:
            default:
                holder.compatibilityBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes all selected backup items and clears the current selection.
     *
     * <p>Iterates through the list of items, removes those marked as selected,
     * and deletes them from the backup repository. After deletion, the selection is cleared.
     */
    void deleteSelected() {
        // Positions are counted over the original order, so they keep matching the selection keys
        // while items are removed through the iterator.
        int position = 0;
        for (Iterator it = items.iterator(); it.hasNext();) {
            BackupRecord obj = (BackupRecord) it.next();
            if (selection.get(position, false)) {
                // The record is deleted from the database by its date before it leaves the list.
                backupRepository.deleteBackup(obj.getBackupDate());
                it.remove();
            }
            position++;
        }

        // Selection keys are cleared because removed items shift the positions of those that
        // remain.
        clearSelection();
    }

    /**
     * Returns the total number of currently selected backup items.
     *
     * @return The selected items count.
     */
    int getSelectedCount() {
        return selection.size();
    }

    /**
     * Toggles the selection state of the item at the given position and refreshes the UI.
     *
     * @param position The index of the item to toggle.
     */
    void toggleSelection(int position) {
        setSelected(position, !selection.get(position, false));
    }

    /**
     * Clears the current selection and refreshes the UI.
     */
    void clearSelection() {
        selection.clear();
        notifyDataSetChanged();
    }

}
