package com.zenrevo.spider.utility;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;

/**
 * Reports taps on the rows of a RecyclerView with the row's adapter position and item id. The
 * handler is kept in a tag of the RecyclerView, so adding it twice returns the same one.
 */
public class RecyclerViewClickHandler {

    public interface OnItemClickListener {
        void onItemClicked(View view, int position, long id);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = this::onClick;

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            view.setOnClickListener(mOnClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
        }
    };

    private RecyclerViewClickHandler(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(R.id.recycler_view_click_handler, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    private void onClick(View view) {
        if (mOnItemClickListener != null) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
            mOnItemClickListener.onItemClicked(view, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    public static RecyclerViewClickHandler addClickHandler(RecyclerView view) {
        RecyclerViewClickHandler handler = (RecyclerViewClickHandler) view.getTag(R.id.recycler_view_click_handler);
        return handler != null ? handler : new RecyclerViewClickHandler(view);
    }

    public static RecyclerViewClickHandler removeClickHandler(RecyclerView view) {
        RecyclerViewClickHandler handler = (RecyclerViewClickHandler) view.getTag(R.id.recycler_view_click_handler);
        if (handler != null) {
            view.removeOnChildAttachStateChangeListener(handler.mAttachListener);
            view.setTag(R.id.recycler_view_click_handler, null);
        }
        return handler;
    }

    public RecyclerViewClickHandler setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
