package com.zenrevo.spider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenrevo.spider.drive.log.LogEntry;

/**
 * Binding for one event-log row (variable 23): the entry's icon, its event text and its start
 * date and time.
 */
public class ItemLogBinding extends ItemRowBinding<LogEntry> {

    public ItemLogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 23);
    }

    @Override
    protected void bindItem(@Nullable LogEntry logEntry) {
        ImageViewBindingAdapter.setImageDrawable(this.faultIv, logEntry != null ? logEntry.getIcon(getRoot().getContext()) : null);
        TextViewBindingAdapter.setText(this.itemFaultName, String.format("%s", logEntry != null ? logEntry.getEventText() : null));
        TextViewBindingAdapter.setText(this.itemFaultAux, String.format("%s %s",
                logEntry != null ? logEntry.getStartDate() : null, logEntry != null ? logEntry.getStartTime() : null));
    }
}
