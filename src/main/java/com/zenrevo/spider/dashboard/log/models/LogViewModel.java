/*
 * Holds log entries for data binding and a count label formatted from the list size. The getter
 * formats on demand only until updateQuantityString caches a value; after that it returns the
 * cached label. So updateQuantityString must be called after every change to logs, or the label
 * keeps the old count.
 */
package com.zenrevo.spider.dashboard.log.models;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableArrayList;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.log.LogEntry;
import com.zenrevo.spider.drive.model.BaseModel;

public class LogViewModel extends BaseModel<LogViewModel> {
    @Bindable
    public final ObservableArrayList<LogEntry> logs = new ObservableArrayList<>();
    private String mQuantityString;

    @Bindable
    public String getQuantityString() {
        return (mQuantityString == null)
                ? String.format(Drivetune.getInstance().getString(R.string.log_view_event_count), logs.size())
                : mQuantityString;
    }

    public void updateQuantityString() {
        mQuantityString = String.format(Drivetune.getInstance().getString(R.string.log_view_event_count), logs.size());
        notifyPropertyChanged(55);
    }
}
