package com.zenrevo.spider.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link androidx.recyclerview.widget.RecyclerView} which shows placeholder view if adapter is empty.
 */
public class RecyclerViewWithPlaceholder extends RecyclerView {

  private View emptyView;

  private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      onChanged();
    }

    @Override
    public void onChanged() {
      final RecyclerView.Adapter adapter = getAdapter();
      // Before an empty view is set, nothing changes; visibility is only settled by a later data
      // change or call to setAdapter.
      if (adapter != null && emptyView != null) {
        if (adapter.getItemCount() == 0) {
          emptyView.setVisibility(View.VISIBLE);
          setVisibility(View.GONE);
        } else {
          // A single item of view type 1 still counts as empty
          if (adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 1) {
            emptyView.setVisibility(View.VISIBLE);
          } else {
            emptyView.setVisibility(View.GONE);
          }
          setVisibility(View.VISIBLE);
        }
      }
    }
  };

  private RecyclerView.Adapter observedAdapter;

  public RecyclerViewWithPlaceholder(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setAdapter(final RecyclerView.Adapter adapter) {
    super.setAdapter(adapter);
    // The observer is moved from the previous adapter to the new one.
    if (observedAdapter != null) {
      observedAdapter.unregisterAdapterDataObserver(observer);
      observedAdapter = null;
    }
    if (adapter != null) {
      adapter.registerAdapterDataObserver(observer);
      observedAdapter = adapter;
    }
    // Runs once now so visibility is correct without waiting for the first data change.
    observer.onChanged();
  }

  /**
   * Sets the placeholder empty view.
   *
   * @param view the placeholder empty view to set
   */
  public void setEmptyView(final View view) {
    emptyView = view;
  }

}
