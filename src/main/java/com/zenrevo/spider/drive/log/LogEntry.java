/*
 * Holds one drive log record (base and auxiliary codes, event text, info, help, start time and
 * date, plus integer event type and status) as a bindable model. It travels between components as
 * a Parcel: writeToParcel writes the nine fields and the private constructor, reached through
 * CREATOR, reads them back in the same order. getIcon chooses a fault or warning drawable from the
 * type, and for warnings also from the status. equals and hashCode both cover all nine fields.
 */
package com.zenrevo.spider.drive.log;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;
import androidx.databinding.Bindable;

import com.zenrevo.spider.R;

import java.util.Objects;

/**
 * This is the basic model of a log entry.
 */
public class LogEntry extends ParceableBaseModel<LogEntry> implements Parcelable {
    /**
     * Type codes tested by getIcon: 2 and 3 take the warning branch, while 1, 7 and any other
     * value, including the default 0, take the fault branch.
     */
    private static final int EVENT_TYPE_FAULT = 1;
    private static final int EVENT_TYPE_WARNING = 2;
    private static final int EVENT_TYPE_PURE_EVENT = 3;
    private static final int EVENT_TYPE_FAULT_RESET = 7;
    /**
     * Only ACTIVATED is checked, in getWarningIcon; every other status value, DEACTIVATED or 0
     * included, gives the black-and-white warning drawable.
     */
    private static final int EVENT_STATUS_ACTIVATED = 1;
    private static final int EVENT_STATUS_DEACTIVATED = 2;

    private String mBaseCode;
    private String mAuxCode;
    private String mEventText;
    private String mEventInfo;
    private String mEventHelp;
    private String mStartTime;
    private String mStartDate;
    private int mEventType;
    private int mEventStatus;

    /**
     * Leaves every string null and both ints 0, so an unfilled entry reaches the fault branch of
     * getIcon.
     */
    public LogEntry() {

    }

    /**
     * Reads seven strings and then two ints in exactly the order writeToParcel writes them; if the
     * order changes on one side only, every later field receives the wrong value.
     */
    private LogEntry(final Parcel in) {
        if (in == null) {
            throw new IllegalArgumentException("Parcel can't be null.");
        }
        mBaseCode = in.readString();
        mAuxCode = in.readString();
        mEventText = in.readString();
        mEventInfo = in.readString();
        mEventHelp = in.readString();
        mStartTime = in.readString();
        mStartDate = in.readString();
        mEventType = in.readInt();
        mEventStatus = in.readInt();
    }

    @Bindable
    public String getBaseCode() {
        return mBaseCode;
    }

    public void setBaseCode(String baseCode) {
        mBaseCode = baseCode;
    }

    @Bindable
    public String getAuxCode() {
        return mAuxCode;
    }

    public void setAuxCode(String auxCode) {
        mAuxCode = auxCode;
    }

    @Bindable
    public String getEventText() {
        return mEventText;
    }

    public void setEventText(String eventText) {
        mEventText = eventText;
    }

    @Bindable
    public String getEventInfo() {
        return mEventInfo;
    }

    public void setEventInfo(String eventInfo) {
        mEventInfo = eventInfo;
    }

    @Bindable
    public String getEventHelp() {
        return mEventHelp;
    }

    public void setEventHelp(String eventHelp) {
        mEventHelp = eventHelp;
    }

    @Bindable
    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    @Bindable
    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    @Bindable
    public int getEventType() {
        return mEventType;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    public int getEventStatus() {
        return mEventStatus;
    }

    @Bindable
    public void setEventStatus(int eventStatus) {
        mEventStatus = eventStatus;
    }

    /**
     * The write order here is the contract with the Parcel constructor, so add or move fields on
     * both sides together.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        if (dest == null) {
            throw new IllegalArgumentException("Parcel can't be null!");
        }
        dest.writeString(mBaseCode);
        dest.writeString(mAuxCode);
        dest.writeString(mEventText);
        dest.writeString(mEventInfo);
        dest.writeString(mEventHelp);
        dest.writeString(mStartTime);
        dest.writeString(mStartDate);
        dest.writeInt(mEventType);
        dest.writeInt(mEventStatus);
    }

    /**
     * This override is required: the no-arg constructor leaves the base icon id null, so the
     * inherited getIcon would throw IllegalStateException.
     */
    @Override
    public Drawable getIcon(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null.");
        }
        // Example: type 3 with status 1 gives ico_warning_active, and type 5 falls to default and
        // gives ico_fault_active.
        switch (getEventType()) {
            case EVENT_TYPE_WARNING:
            case EVENT_TYPE_PURE_EVENT:
                return getWarningIcon(context);
            case EVENT_TYPE_FAULT:
            case EVENT_TYPE_FAULT_RESET:
            default:
                return getFaultIcon(context);
        }
    }

    /**
     * Only the event type is used here, never the status: type 7 gives ico_fault_active_bw, and
     * any other type on this branch gives ico_fault_active.
     */
    private Drawable getFaultIcon(final Context context) {
        final boolean entryActive = getEventType() == EVENT_TYPE_FAULT_RESET;
        return ContextCompat.getDrawable(context,
                entryActive ? R.drawable.ico_fault_active_bw : R.drawable.ico_fault_active);
    }

    /**
     * Status 1 gives ico_warning_active; any other status gives ico_warning_active_bw.
     */
    private Drawable getWarningIcon(final Context context) {
        final boolean entryActive = getEventStatus() == EVENT_STATUS_ACTIVATED;
        return ContextCompat.getDrawable(context,
                entryActive ? R.drawable.ico_warning_active : R.drawable.ico_warning_active_bw);
    }

    /**
     * Two entries are equal when all nine fields match, with null strings equal to each other; the
     * listener list inherited from BaseModel is not compared.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LogEntry logEntry = (LogEntry) o;
        return mEventType == logEntry.mEventType && mEventStatus == logEntry.mEventStatus &&
                Objects.equals(mBaseCode, logEntry.mBaseCode) && Objects.equals(mAuxCode,
                logEntry.mAuxCode) && Objects.equals(mEventText, logEntry.mEventText) &&
                Objects.equals(mEventInfo, logEntry.mEventInfo) && Objects.equals(mEventHelp,
                logEntry.mEventHelp) && Objects.equals(mStartTime, logEntry.mStartTime) &&
                Objects.equals(mStartDate, logEntry.mStartDate);
    }

    /**
     * Hashes the same nine fields as equals so the two stay consistent; because they are mutable,
     * changing one while the entry sits in a hash-based collection makes it hard to find there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mBaseCode, mAuxCode, mEventText, mEventInfo, mEventHelp, mStartTime,
                mStartDate, mEventType, mEventStatus);
    }

    /**
     * Parcelable requires this static field by name to rebuild entries; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<LogEntry> CREATOR = new Parcelable.Creator<LogEntry>() {
        @Override
        public LogEntry createFromParcel(Parcel in) {
            return new LogEntry(in);
        }

        @Override
        public LogEntry[] newArray(int size) {
            return new LogEntry[size];
        }
    };
}
