/*
 * Binds SummaryItem entries to rows that show a label, a count with a singular or plural word, and
 * an icon. The phase row is told apart from the others only by comparing its label, ignoring case,
 * with the PHASE_LABEL string.
 */
package app.drive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import java.util.List;

public class SummaryAdapter extends RecyclerView.Adapter {

    protected List items;

    public SummaryAdapter(List items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so every row uses SummaryViewHolder and the casts in onBindViewHolder hold.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SummaryViewHolder viewHolder = (SummaryViewHolder) holder;
        // Every element of the list must be a SummaryItem.
        SummaryItem item = (SummaryItem) items.get(position);

        // Title
        viewHolder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        // A null label shows as empty text here, and the phase check below treats it as
        // not matching.
        viewHolder.titleView.setText(item.getLabel() != null ? item.getLabel() : "");

        // Count
        viewHolder.valueView.setText(item.getCount() >= 0 ? String.valueOf(item.getCount()) : "");
        // The word is singular only for exactly 1: a count of 0 shows "0" with the plural word,
        // and -1 shows a blank value with the plural word.
        viewHolder.statusView.setText(item.getCount() == 1 ? holder.itemView.getContext().getString(StringIds.SINGULAR_COUNT_LABEL) : holder.itemView.getContext().getString(StringIds.PLURAL_COUNT_LABEL));

        // Proper icon
        boolean isPhase = holder.itemView.getContext().getString(StringIds.PHASE_LABEL).equalsIgnoreCase(item.getLabel());
        // PHASE_LABEL is resolved in the current locale, and it is the same resource
        // BarcodeResultFragment uses for its phase entry, so a translated label still matches.
        viewHolder.iconView.setImageResource(isPhase ? DrawableRes.ic_phase : DrawableRes.ic_summary_default);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.summary_item, parent, false);
        return new SummaryViewHolder(itemView);
    }

    protected static class SummaryViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView valueView;
        public final TextView statusView;
        public final ImageView iconView;

        SummaryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(IdRes.SUMMARY_TITLE);
            valueView = view.findViewById(IdRes.SUMMARY_VALUE);
            statusView = view.findViewById(IdRes.SUMMARY_STATUS);
            iconView = view.findViewById(IdRes.SUMMARY_ICON);
        }
    }
}
