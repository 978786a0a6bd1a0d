package app.drive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

import java.util.List;

/**
 * Binds DriveStatusItem rows: an icon and label, and the value.
 */
public class DriveStatusAdapter extends RecyclerView.Adapter {

    protected List items;

    public DriveStatusAdapter(List items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StatusViewHolder viewHolder = (StatusViewHolder) holder;
        DriveStatusItem item = (DriveStatusItem) items.get(position);

        viewHolder.labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        viewHolder.labelView.setText(item.getLabel() != null ? item.getLabel() : "");
        viewHolder.valueView.setText(item.getValue() != null ? item.getValue() : "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.drive_status_item, parent, false);
        return new StatusViewHolder(itemView);
    }

    protected static class StatusViewHolder extends RecyclerView.ViewHolder {

        public final TextView labelView;
        public final TextView valueView;

        StatusViewHolder(View view) {
            super(view);
            labelView = view.findViewById(IdRes.drive_status_label);
            valueView = view.findViewById(IdRes.drive_status_value);
        }
    }
}
