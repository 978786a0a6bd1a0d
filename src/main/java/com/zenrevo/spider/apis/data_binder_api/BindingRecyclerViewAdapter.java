package com.zenrevo.spider.apis.data_binder_api;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

/**
 * Shows a list through data-binding rows: the item binder gives each item's layout and the
 * binding variable the item is set to.
 */
public class BindingRecyclerViewAdapter<T> extends RecyclerView.Adapter<BindingRecyclerViewAdapter.ViewHolder> {
    private final ItemBinder<T> mItemBinder;
    private Collection<T> mItems;

    public BindingRecyclerViewAdapter(ItemBinder<T> itemBinder, Collection<T> items) {
        mItemBinder = itemBinder;
        mItems = items;
    }

    public void setItems(Collection<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    private T getItem(int position) {
        return ((List<T>) mItems).get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mItemBinder.getLayoutRes(getItem(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        return new ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = getItem(position);
        holder.binding.setVariable(mItemBinder.getBindingVariable(item), item);
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
