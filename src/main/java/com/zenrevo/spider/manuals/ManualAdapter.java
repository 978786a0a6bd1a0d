/*
 * Feeds a RecyclerView with a list of manuals, one row each showing a type icon, title, revision
 * line and date. The adapter keeps its own list, which callers replace through setManualData or
 * empty through clear. Row clicks are passed to a LoadListener as the clicked adapter position,
 * and the owner looks the manual up again through getItem.
 */
package com.zenrevo.spider.manuals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.manuals.Manual;
import com.zenrevo.spider.utility.LoadListener;

import java.util.ArrayList;
import java.util.List;

public class ManualAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned list: setManualData copies the caller's elements into it rather than keeping the
     * caller's list.
     */
    private final List<Manual> mManualList = new ArrayList<>();
    private final LoadListener<Integer> mOnItemClick;

    ManualAdapter(LoadListener<Integer> onItemClick) {
        mOnItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manual, parent, false);
        return new ViewHolder(inflatedView, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this file's ViewHolder type is ever created, so the check just guards the cast.
        if (holder instanceof ViewHolder) {
            Manual manualItem = mManualList.get(position);
            ((ViewHolder) holder).initManualItem(Drivetune.getInstance(), manualItem);
        }
    }

    void setManualData(List<Manual> manuals) {
        mManualList.clear();

        // A null list leaves the adapter empty instead of failing.
        if (manuals != null) {
            mManualList.addAll(manuals);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mManualList.size();
    }

    Manual getItem(int position) {
        return mManualList.get(position);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do so afterwards, as ManualFragment's
     * initDataSet does.
     */
    public void clear() {
        mManualList.clear();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView typeIV;
        TextView titleTV;
        TextView revisionTV;
        TextView dateTV;

        ViewHolder(View itemView, LoadListener<Integer> onItemClick) {
            super(itemView);
            typeIV = itemView.findViewById(R.id.type_iv);
            titleTV = itemView.findViewById(R.id.title_tv);
            revisionTV = itemView.findViewById(R.id.revision_tv);
            dateTV = itemView.findViewById(R.id.date_tv);
            itemView.setOnClickListener(v -> {
                if (onItemClick != null) {
                    // getAdapterPosition can be -1 while the list is being changed, so the
                    // listener must bounds-check the value, as ManualFragment's onLoadCompleted
                    // does.
                    onItemClick.onLoadCompleted(getAdapterPosition());
                }
            });
        }

        void initManualItem(Context context, Manual manual) {
            // Only an exact lowercase "pdf" counts; any other or null type gets the link icon.
            boolean isPDF = "pdf".equals(manual.getFileType());
            typeIV.setImageDrawable(ContextCompat.getDrawable(context, isPDF ? R.drawable.home_manuals : R.drawable.ic_link));
            titleTV.setText(manual.getTitle());
            // The document id and revision id fill the two placeholders of the revision_line_text
            // format string, in that order.
            revisionTV.setText(String.format(context.getString(R.string.revision_line_text), manual.getDocumentId(), manual.getRevisionId()));
            dateTV.setText(manual.getDateString());
        }

    }
}
