/*
 * Static helpers that give a RecyclerView its items and item binder in either order. Items set
 * before any adapter exists are held in the R.id.bound_items view tag until setItemViewBinder
 * creates the adapter.
 */
package com.zenrevo.spider.apis.data_binder_api;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;

import java.util.Collection;

public class RecyclerViewBindings {
    @SuppressWarnings("unchecked")
    public static <T> void setItems(RecyclerView listView, Collection<T> items) {
        // The adapter is cast to BindingRecyclerViewAdapter, so an adapter of any other type fails
        // with a ClassCastException.
        BindingRecyclerViewAdapter<T> adapter = (BindingRecyclerViewAdapter<T>) listView.getAdapter();
        if (adapter != null) {
            adapter.setItems(items);
        } else {
            listView.setTag(R.id.bound_items, items);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void setItemViewBinder(RecyclerView listView, ItemBinder<T> itemViewBinder) {
        // This is null when setItems has not yet run for this view.
        Collection<T> items = (Collection<T>) listView.getTag(R.id.bound_items);
        listView.setAdapter(new BindingRecyclerViewAdapter<>(itemViewBinder, items));
    }
}
