/*
 * Binds a list of MenuItem2 entries to barcode rows with an icon, title, subtitle and badge, and
 * reports each click by the item's level. Whether an item has a hint decides both the row's text
 * layout and the badge. The list reference is held, not copied, and every element must be a
 * MenuItem2.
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
import app.menu.MenuItem2;

import java.util.List;

public class ParsedItemAdapter extends RecyclerView.Adapter {

    protected List items;
    protected final OnItemClickListener itemClickListener;

    public ParsedItemAdapter(List items, OnItemClickListener listener) {

        this.items = items;
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The default returns 0 for every position, so one holder type serves all rows and the
        // cast in onBindViewHolder holds.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        MenuItem2 item = (MenuItem2) items.get(position);

        viewHolder.iconView.setImageResource(DrawableRes.ic_barcode_item);

        // With a hint, the hint is the title; without one, the fallback label is put in front, so
        // a title "M1" shows as "<fallback>: M1".
        String title = item.getHint() != null ? item.getHint() : holder.itemView.getContext().getText(StringIds.TITLE_FALLBACK_LABEL) + ": " + item.getTitle();
        viewHolder.titleView.setText(title);

        // With a hint the item's title moves into the subtitle: detail "400", extra "V", title
        // "M1" and subtitle "2" give "400 V / M1 / AUX 2"; without a hint the same item gives "400
        // V / AUX 2".
        String subtitle = item.getHint() != null ? item.getDetail() + " " + item.getExtra() + " / " + item.getTitle() : item.getDetail() + " " + item.getExtra();
        subtitle += " / AUX " + item.getSubtitle();
        viewHolder.subtitleView.setText(subtitle);

        viewHolder.badgeView.setVisibility(item.getHint() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.parsed_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView subtitleView;
        public final ImageView iconView;
        public final ImageView badgeView;

        ItemViewHolder(View view) {

            super(view);
            titleView = view.findViewById(IdRes.ITEM_TITLE);
            subtitleView = view.findViewById(IdRes.ITEM_SUBTITLE);
            iconView = view.findViewById(IdRes.ITEM_ICON);
            badgeView = view.findViewById(IdRes.ITEM_BADGE);
            // The listener is set once per holder, and the position is looked up at click time
            // because holders are reused for different rows.
            view.setOnClickListener(view1 -> onItemClicked(view1));
        }

        private void onItemClicked(View view) {

            // Clicks are ignored when no listener was given or the row has no adapter position.
            int position = getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(((MenuItem2) items.get(position)).getLevel());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int itemLevel);
    }
}
