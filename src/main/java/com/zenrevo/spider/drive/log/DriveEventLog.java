package com.zenrevo.spider.drive.log;

import androidx.databinding.Bindable;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.List;

/**
 * Class representing an event log.
 */
public class DriveEventLog extends BaseModel<DriveEventLog> {

    private List<LogEntry> mLogEntryList;


    /**
     * Provides all the event log entries.
     *
     * @return A list with all the event log entries.
     */
    @Bindable
    public List<LogEntry> getLogEntryList() {
        // Null until setLogEntryList is first called; the field has no default list.
        return mLogEntryList;
    }


    /**
     * Sets all the event log entries.
     *
     * @param logEntryList A list with all the event log entries.
     */
    public void setLogEntryList(final List<LogEntry> logEntryList) {
        // Keeps the caller's list object, and sends no change notice to bound views.
        mLogEntryList = logEntryList;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        DriveEventLog that = (DriveEventLog) obj;

        // Equality rests on the entry list alone, element by element and in order; two logs that
        // both have no list compare equal.
        return mLogEntryList != null ? mLogEntryList.equals(that.mLogEntryList) : that.mLogEntryList == null;

    }


    @Override
    public int hashCode() {
        // Matches equals: a log with no list hashes to 0, like one holding an equal null.
        return mLogEntryList != null ? mLogEntryList.hashCode() : 0;
    }
}
