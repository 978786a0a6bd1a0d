/*
 * Builds the home-screen list from navigation tabs and registered modules, drops the blocked ones
 * and sorts the rest by their natural order. refresh() does this rebuild and is first called from
 * the constructor. getItemViewType returns 1 for the entry whose module id is "connect_to_drive"
 * and 0 for all others, and onCreateViewHolder inflates a matching layout for each type. Both view
 * holders put the tapped item on the view's tag before passing the view to the single shared click
 * listener.
 */
package com.zenrevo.spider.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

import app.module.ModuleItem;
import app.module.ModuleRegistry;
import app.module.NavigationItem;
import app.module.NavigationTab;

class HomeAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Raw list that can hold both NavigationItem and ModuleItem entries. refresh() replaces its
     * whole contents in sorted order.
     */
    private final List items = new ArrayList();
    /**
     * May be null; both holders check it before forwarding a click.
     */
    private final View.OnClickListener clickListener;

    HomeAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;

        // Fills the list at construction, so the adapter reports a real count the first time the
        // RecyclerView asks.
        refresh();
    }

    /**
     * Clears the list and rebuilds it from scratch. Because every position may change, a full
     * notifyDataSetChanged is used rather than item-level notifications.
     */
    void refresh() {
        this.items.clear();

        List allItems = new ArrayList<>();
        for (NavigationItem item : (List<NavigationItem>) NavigationTab.createTabs()) {
            if (!item.isBlocked()) {
                allItems.add(item);
            }
        }
        for (ModuleItem item : ModuleRegistry.getInstance().getModules()) {
            if (!item.isBlocked()) {
                allItems.add(item);
            }
        }
        // sorted() with no comparator uses natural ordering, so every collected element must be
        // Comparable; otherwise the stream throws ClassCastException when collect runs.
        this.items.addAll(
                (List) allItems.stream().sorted().collect(Collectors.toList())
        );

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bounds check keeps the lookup inside the list; a match selects the connect layout
        // (type 1).
        if (position < items.size() && ((NavigationItem) items.get(position)).getModuleId().equals("connect_to_drive")) {
            return 1;
        }

        return 0;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the main holder is bound; the connect holder keeps its inflated layout unchanged.
        if (holder instanceof MainItemViewHolder mainItemViewHolder) {
            NavigationItem item = ((NavigationItem) this.items.get(position));
            mainItemViewHolder.titleView.setText(item.getSummary());
            mainItemViewHolder.iconView.setImageDrawable(item.getIcon());

            // Both branches set text colour, card colour and clickability, so a recycled view
            // never keeps the previous item's enabled or disabled look.
            if (!item.isActive()) {
                mainItemViewHolder.titleView.setTextColor(mainItemViewHolder.itemView.getContext().getColor(ColorRes.disabled));
                mainItemViewHolder.cardView.setCardBackgroundColor(mainItemViewHolder.itemView.getContext().getColor(ColorRes.disabled_background));
                mainItemViewHolder.itemView.setClickable(false);
            } else {
                mainItemViewHolder.titleView.setTextColor(mainItemViewHolder.itemView.getContext().getColor(ColorRes.normal));
                mainItemViewHolder.cardView.setCardBackgroundColor(mainItemViewHolder.itemView.getContext().getColor(ColorRes.normal_background));
                mainItemViewHolder.itemView.setClickable(true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v;
        // Type 0 gets home_item; every other type falls through to the connect layout.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.home_item, parent, false);
            return new MainItemViewHolder(v);
        }
        v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.home_connect_item, parent, false);
        return new ConnectViewHolder(v);
    }

    class MainItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView iconView;
        CardView cardView;

        MainItemViewHolder(View view) {
            super(view);

            this.cardView = view.findViewById(IdRes.homeItemCard);
            this.titleView = view.findViewById(IdRes.homeItemTitle);
            this.iconView = view.findViewById(IdRes.homeItemIcon);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the list is being updated; returning
            // early avoids reading items at index -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The tag carries the item itself, so the listener can tell which entry was tapped
            // without knowing adapter positions.
            v.setTag((NavigationItem) items.get(position));
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    /**
     * Has no per-item views to bind; it only forwards clicks the same way the main holder does.
     */
    class ConnectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ConnectViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            v.setTag((NavigationItem) items.get(position));
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }
}
