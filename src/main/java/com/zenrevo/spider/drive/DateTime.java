/*
 * Stores a date string and a time string and joins them into one "yyyy-MM-dd HH:mm:ss" text. Both
 * parts are parsed and reformatted in UTC, so no local offset shifts the result. A part that can't
 * be parsed surfaces as an IllegalStateException.
 */
package com.zenrevo.spider.drive;

import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.utility.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds date&time
 *
 */
public class DateTime extends BaseModel<DateTime> {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * Each instance gets its own formatter for each pattern. The constructor pins all three to UTC
     * and to the AppConstants locale.
     */
    private final SimpleDateFormat mDateFormatter;
    private final SimpleDateFormat mTimeFormatter;
    private final SimpleDateFormat mDateTimeFormatter;
    private String mDate;
    private String mTime;
    private String mUpdateTimestamp;

    public DateTime() {
        mDateFormatter = new SimpleDateFormat(DATE_FORMAT, AppConstants.DEFAULT_LOCALE);
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        mTimeFormatter = new SimpleDateFormat(TIME_FORMAT, AppConstants.DEFAULT_LOCALE);
        mTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        mDateTimeFormatter = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, AppConstants.DEFAULT_LOCALE);
        mDateTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    /**
     * Parses the stored date as midnight UTC. A ParseException is rethrown as an
     * IllegalStateException that names the bad string.
     */
    private Date getFormattedDate() {
        try {
            return mDateFormatter.parse(getDate());
        } catch (ParseException e) {
            throw new IllegalStateException("Invalid date string " + getDate());
        }
    }

    private Date getFormattedTime() {
        try {
            return mTimeFormatter.parse(getTime());
        } catch (ParseException e) {
            throw new IllegalStateException("Invalid time string " + getTime());
        }
    }

    public String getFormattedDateTime() {
        // Adding the two millisecond values works because a time-only pattern parses relative to
        // the epoch day. For example, "01:00:00" in UTC gives 3,600,000 ms, which moves the date's
        // midnight forward by one hour before formatting.
        final Date timezone_offset = new Date(getFormattedDate().getTime()+getFormattedTime().getTime());
        return mDateTimeFormatter.format(timezone_offset);
    }

}
