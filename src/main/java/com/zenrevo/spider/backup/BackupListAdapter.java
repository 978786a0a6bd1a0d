/*
 * Feeds a RecyclerView with backup rows and tracks which rows the user has selected for deletion.
 * The constructor keeps the given list by reference. The owning fragment fills that list and calls
 * notifyDataSetChanged, while deleteSelectedElements removes entries from the same list and from
 * the database. Selection is stored by adapter position. Clicks and long clicks are routed through
 * OnSelectModeListener, so the owner decides whether a tap toggles selection or opens the item.
 * Each bound row also shows a compatibility banner that compares the backup's firmware string with
 * the connected drive's.
 */
package com.zenrevo.spider.backup;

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

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.backup.database.BackupData;
import com.zenrevo.spider.backup.database.BackupDbHelper;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.fullparam.ListClickListener;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

class BackupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<BackupData> mBackupList;
    private final Context mContext;
    /**
     * Holds only selected positions, each mapped to true; deselected positions are deleted, so
     * size() equals the number of selected rows.
     */
    private final SparseBooleanArray mSelectedItems;
    private final ListClickListener<BackupData> mOnClickListener;
    private final BackupDbHelper mBackupDbHelper;

    private OnSelectModeListener mSelectItemListener;

    BackupListAdapter(Context context,
                      List<BackupData> backupList,
                      ListClickListener<BackupData> onItemClickListener,
                      OnSelectModeListener selectItemListener) {

        mContext = context;
        mBackupDbHelper = BackupDbHelper.newInstance(mContext);
        mSelectItemListener = selectItemListener;
        mBackupList = backupList;
        mOnClickListener = onItemClickListener;
        mSelectedItems = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return mBackupList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows use a single layout, so one view type is enough.
        return 0;
    }

    private RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_backup_list_item, parent, false);
        // The holder reports only a position, and this lambda maps it to the BackupData at that
        // index before calling the owner's listener.
        return new ListItem((ViewGroup) row, position -> {
            if (mOnClickListener != null) {
                mOnClickListener.onItemClick(mBackupList.get(position));
            }
        }, mSelectItemListener);
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        ListItem listItem = (ListItem) holder;

        BackupData currentItem = mBackupList.get(position);
        // Set on every bind because a recycled row view still carries the selection state of the
        // row it last showed.
        listItem.mBackground.setSelected(mSelectedItems.get(position, false));
        setupCompatibilityView(currentItem, listItem);
        listItem.mName.setText(String.valueOf(currentItem.getName()));
        // The stored date string is parsed from the yyyyMMddHHmmss form and shown as yyyy-MM-dd
        // HH:mm:ss; an unparseable value yields null and the date field becomes empty.
        String dateFormatted = BackupUtilities.getFormattedDate(BackupUtilities.getDateFromString(currentItem.getDate()));
        listItem.mDate.setText(dateFormatted);
        listItem.mDriveType.setText(currentItem.getDriveType());
        String abbreviationSerial = mContext.getString(R.string.abbreviation_serial_number);
        listItem.mSerialNumber.setText(String.format("%s: %s", abbreviationSerial, currentItem.getDriveSerialNumber()));
    }

    private void setupCompatibilityView(BackupData currentItem, ListItem listItem) {
        String driveFirmwareVersion = "";
        boolean isDriveConnected = Drivetune.getInstance().isConnected();
        // Without a connected drive there is nothing to compare against, so the banner is hidden.
        if (!isDriveConnected) {
            listItem.mCompatContainer.setVisibility(View.GONE);
            return;
        }
        // If no drive object is available the version stays empty, which fails the five-character
        // minimum in the compatibility check and gives NOT_COMPATIBLE.
        if (DriveModel.getInstance().getDrive() != null) {
            driveFirmwareVersion = DriveModel.getInstance().getDrive().getDriveFirmwareVersion();
        }
        BackupUtilities.RestoreCompatibility restoreCompatibility =
                BackupUtilities.checkDriveCompatibility(currentItem.getDriveFw(), driveFirmwareVersion);
        // NOT_COMPATIBLE shows a red banner and PARTIAL_COMPATIBILITY a grey one with an info
        // icon; COMPATIBLE falls to default and hides the banner.
        switch (restoreCompatibility) {
            case NOT_COMPATIBLE:
                listItem.mCompatContainer.setVisibility(View.VISIBLE);
                listItem.mCompatContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red_transparent));
                listItem.mCompatIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_not_compatible));
                listItem.mCompatText.setText(mContext.getString(R.string
                        .backups_main_view_not_compatible_label));
                listItem.mCompatText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                break;
            case PARTIAL_COMPATIBILITY:
                listItem.mCompatContainer.setVisibility(View.VISIBLE);
                listItem.mCompatContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.abb_grey_6));
                Drawable drawableInfo = ContextCompat.getDrawable(mContext, R.drawable.ic_menu_info);
                // The info drawable is tinted before use; requireNonNull throws at once if the
                // drawable cannot be loaded.
                Objects.requireNonNull(drawableInfo).setTint(ContextCompat.getColor(mContext, R.color.abb_grey_1));
                listItem.mCompatIcon.setImageDrawable(drawableInfo);
                listItem.mCompatText.setText(mContext.getString(R.string
                        .backups_main_view_product_type_conflict_label));
                listItem.mCompatText.setTextColor(ContextCompat.getColor(mContext, R.color.abb_grey_3));
                break;
            default:
                listItem.mCompatContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Toggles one row: a selected position is removed from the set and an unselected one is added.
     */
    void invertSelection(int position) {
        boolean selection = mSelectedItems.get(position, false);
        setRowSelected(position, !selection);
    }

    void removeAllSelection() {
        mSelectedItems.clear();
        // Redraws every row because any number of rows may have just lost their highlight.
        notifyDataSetChanged();
    }

    private void setRowSelected(int position, boolean selected) {
        if (selected) {
            mSelectedItems.put(position, true);
        } else {
            mSelectedItems.delete(position);
        }
        // A whole-list refresh, so each visible row rebinds and reapplies its selected state.
        notifyDataSetChanged();
    }

    int getSelectedItemsCount() {
        return mSelectedItems.size();
    }

    /**
     * Walks the list with an iterator so entries can be removed during the loop, while i counts
     * original positions to match the keys in mSelectedItems. For example, with positions 1 and 3
     * selected in a list of five, the elements at original indexes 1 and 3 are deleted from the
     * database and removed, leaving three rows.
     */
    void deleteSelectedElements() {

        Iterator<BackupData> iterator = mBackupList.iterator();
        for (int i = 0; iterator.hasNext(); i++) {
            BackupData model = iterator.next();
            if (mSelectedItems.get(i, false)) {
                // The backup's date string is the key passed to the database helper for deletion.
                mBackupDbHelper.deleteBackup(model.getDate());
                iterator.remove();
            }
        }

        // After removals the stored positions no longer match the list, so the selection is
        // cleared and the list redrawn.
        removeAllSelection();
    }

    /**
     * Implemented by the list's owner to react to selection toggles and to say whether taps should
     * toggle selection instead of opening a row.
     */
    public interface OnSelectModeListener {
        void onItemSelected(int position);

        boolean isSelectionModeOn();
    }

    private static class ListItem extends RecyclerView.ViewHolder {

        final View mBackground;
        final TextView mName;
        final TextView mDate;
        final TextView mSerialNumber;
        final TextView mDriveType;
        final LinearLayout mCompatContainer;
        final TextView mCompatText;
        final ImageView mCompatIcon;

        ListItem(ViewGroup parent, ListClickListener<Integer> onClickListener, OnSelectModeListener selectItemListener) {
            super(parent);
            mBackground = parent.findViewById(R.id.row_background);
            mName = parent.findViewById(R.id.backup_list_item_name);
            mDate = parent.findViewById(R.id.backup_list_item_date);
            mSerialNumber = parent.findViewById(R.id.backup_list_item_sn);
            mDriveType = parent.findViewById(R.id.backup_list_item_type);
            mCompatContainer = parent.findViewById(R.id.backup_list_item_compat_container);
            mCompatText = parent.findViewById(R.id.backup_list_item_compat_text);
            mCompatIcon = parent.findViewById(R.id.backup_list_item_compat_icon);

            // A long press always asks the owner to toggle this row, and returns true so the press
            // is consumed.
            parent.setOnLongClickListener(view -> {
                if (selectItemListener != null) {
                    selectItemListener.onItemSelected(getAdapterPosition());
                }
                return true;
            });

            // While selection mode is on, a tap toggles selection like a long press; otherwise it
            // opens the row through the click listener.
            parent.setOnClickListener(v -> {
                if (selectItemListener != null && selectItemListener.isSelectionModeOn()) {
                    selectItemListener.onItemSelected(getAdapterPosition());
                } else {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
