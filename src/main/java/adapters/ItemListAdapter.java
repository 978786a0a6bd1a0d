/*
 * Shows a caller-supplied list of ParameterItem objects below a header row that carries a lock
 * icon. Position 0 is always the header, and position n maps to items.get(n - 1). When the header
 * is bound and the service is paired, the adapter asks the service whether parameter lock is
 * enabled and shows or hides the icon in the callback. If the service is not paired, the icon
 * keeps whatever visibility it already had. Tapping an item row passes the ParameterItem itself,
 * not an index, to the ItemSelectionListener, and write-protected items get a highlight color on
 * their value and unit.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.paramlist.ItemSelectionListener;

import com.zenrevo.spider.Drivetune;

import java.util.List;

import com.zenrevo.spider.fullparam.model.ParameterItem;

/**
 * Item list adapter that holds a list of items
 */
public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List of ParameterItem. It is used directly, not copied, so changes made by the caller show up
     * after a notify.
     */
    private final List items;
    /**
     * Used only to resolve color resource ids into color values while binding rows.
     */
    private final Context context;
    private final ItemSelectionListener listener;
    /**
     * The header is type 1 and items are type 0; onBindViewHolder works the type out again from
     * the position rather than reading it from the holder.
     */
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_ITEM = 0;

    /**
     * Item list adapter for items
     *
     * @param items    List of items
     * @param context  Application or activity context
     * @param listener Item selection listener
     */
    public ItemListAdapter(List items, Context context, ItemSelectionListener listener) {

        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    private int viewType(int position) {

        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_HEADER)
            return createHeaderHolder(parent);
        else
            return createItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = viewType(position);
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                bindItem(holder, position);
                break;

            case VIEW_TYPE_HEADER:
                bindLock(holder);
                break;
        }
    }

    @Override
    public int getItemCount() {

        // One row is added for the header, so an empty list still yields a single row showing only
        // the lock header.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        return viewType(position);
    }

    private RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.lockHeader, parent, false);
        return new HeaderHolder(layout);
    }

    private void bindLock(RecyclerView.ViewHolder holder) {

        HeaderHolder header = (HeaderHolder) holder;
        if (Drivetune.getInstance().isServicePaired()) {

            // The callback's value is cast to Boolean, and setLockVisible treats null like false,
            // so an unknown lock state hides the icon.
            Drivetune.getInstance().getService().isParameterLockEnabled(isEnabled -> setLockVisible(header, (Boolean) isEnabled));
        }
    }

    private static void setLockVisible(HeaderHolder header, Boolean visible) {

        // The icon is shown only for Boolean.TRUE; null and false both give GONE, which removes
        // the icon's space from the header.
        header.lockIcon.setVisibility(visible != null && visible ? View.VISIBLE : View.GONE);
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {

        final RelativeLayout container;
        final TextView label;
        final ImageView lockIcon;

        HeaderHolder(RelativeLayout container) {

            super(container);
            this.container = container;

            // The title view is looked up here, but this adapter never sets its text or
            // visibility.
            this.label = container.findViewById(IdRes.headerTitle);
            this.lockIcon = container.findViewById(IdRes.lockIcon);
        }
    }

    private RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {

        View layout = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.parameterItem, parent, false);
        return new ItemHolder(layout);
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;

        // position 0 is the header
        ParameterItem item = (ParameterItem) items.get(position - 1);

        itemHolder.nameView.setText(item.getIndexString());
        itemHolder.descriptionView.setText(item.getName());
        itemHolder.valueView.setText(item.getValue());
        itemHolder.unitView.setText(item.getUnit());

        // Write-protected items use the group highlight color on their value and unit, while the
        // index and name keep the layout's color.
        int color = item.isWriteProtectedInUi() ? ColorRes.groupHighlightText : ColorRes.defaultText;
        // ContextCompat turns the resource id into a color value that matches the context's theme.
        int textColor = ContextCompat.getColor(context, color);

        itemHolder.valueView.setTextColor(textColor);
        itemHolder.unitView.setTextColor(textColor);
    }

    /**
     * The class is not static, so the click handler can reach the adapter's listener and items.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        final TextView nameView;
        final TextView descriptionView;
        final TextView valueView;
        final TextView unitView;

        ItemHolder(View view) {

            super(view);

            this.nameView = view.findViewById(IdRes.parameterId);
            this.descriptionView = view.findViewById(IdRes.parameterName);
            this.valueView = view.findViewById(IdRes.parameterValue);
            this.unitView = view.findViewById(IdRes.parameterUnit);

            // The listener is set once per holder. The row is looked up when the click happens, so
            // a recycled holder reports the row it currently shows.
            view.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View view) {

            if (listener != null) {

                // Subtracts the header row. A click while the position is -1 (row being removed)
                // is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                // The cast relies on the caller's list holding ParameterItem objects only.
                listener.onItemSelected((ParameterItem) items.get(position - 1));
            }
        }
    }
}
