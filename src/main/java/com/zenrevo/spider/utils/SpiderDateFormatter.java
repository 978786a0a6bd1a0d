/*
 * Turns a millisecond timestamp into a short label relative to now: "just now", "N mins ago", a
 * clock time, weekday with time, month and day with time, or month, day and year. The choice comes
 * from a chain of checks on the second and minute gaps, whether the event is in the future, and
 * whether the year and day of year match today. The Context is used only to read string resources.
 * generateTestData builds sample timestamps relative to now that fall into several of these cases.
 */
package com.zenrevo.spider.utils;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.zenrevo.spider.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date format messages to a specific style
 */
public class SpiderDateFormatter {
    private final static String TAG = SpiderDateFormatter.class.getSimpleName();

    private Context mContext;

    public SpiderDateFormatter(Context context) {
        mContext = context;
    }

    /**
     * Future events are checked first, then past ones. Example: 15 s ahead, same day, gives "just
     * now"; 31 s ago gives sGap 31 and mGap 0, so Math.max turns it into "1 mins ago"; 20 min ago
     * gives "20 mins ago" even if midnight lies in between, because that branch does not test the
     * day.
     */
    public String getTimeString(long time) {
        long current = System.currentTimeMillis();

        // Both gaps are current minus event, so they are positive for past events and negative for
        // future ones; division truncates, so 90.9 s ago gives sGap 90 and mGap 1.
        long sGap = getSecondGap(current, time);
        long mGap = getMinuteGap(current, time);

        boolean isFuture = isFutureEvent(current, time);

        // Year and yearDay of this value and of currentTime drive the same-year and same-day
        // tests.
        Time eventTime = new Time();
        eventTime.set(time);

        Time currentTime = new Time(Time.getCurrentTimezone());
        currentTime.setToNow();

        boolean sameYear = isSameYear(currentTime.year, eventTime.year);
        boolean sameYearDay = isSameYearDay(currentTime.yearDay, eventTime.yearDay);

        // Absolute difference of day of year only; every branch that reads it also requires the
        // same year.
        int dGap = getYearDayGap(currentTime.yearDay, eventTime.yearDay);

        Log.v(TAG, "Second gap : " + sGap);
        Log.v(TAG, "Minute gap : " + mGap);
        Log.v(TAG, "Day gap : " + dGap);

        Log.v(TAG, "Event in future : " + isFuture);
        Log.v(TAG, "Event in same year : " + sameYear);
        Log.v(TAG, "Event in same year day : " + sameYearDay);

        // event in the future
        if (isFuture && !sameYear) {
            // e.g. "Jan 01, 2015"
            return eventTime.format("%b %d, %Y");
        } else if (isFuture && sameYear && !sameYearDay) {
            // "Apr 23, 16:52"
            return eventTime.format("%b %d, %R");
        } else if (isFuture && sameYear && sameYearDay && Math.abs(sGap) > 30) {
            // "16:53"
            return eventTime.format("%R");
        } else if (sameYear && sameYearDay && Math.abs(sGap) < 30) {
            // Just now
            return mContext.getString(R.string.time_format_string_just_now);
        }

        // event in the past
        if (!isFuture && sameYear && Math.abs(sGap) > 20 && Math.abs(mGap) < 60) {
            // "15 mins ago"
            return (int) Math.max(1, mGap) + " " + mContext.getString(R.string.time_format_string_mins_ago);
        } else if (!isFuture && sameYear && sameYearDay && Math.abs(mGap) > 60) {
            // event in the same day, "16:53"
            return eventTime.format("%R");
        } else if (!isFuture && sameYear && !sameYearDay && dGap < 5) {
            // event in the same week, e.g. Sun, 16:53
            return eventTime.format("%a, %R");
        } else if (!isFuture && sameYear && dGap > 5) {
            // "Apr 16, 11:09"
            return eventTime.format("%b %d, %R");
        } else if (!isFuture && !sameYear) {
            // long time ago event, show the time, e.g. "Aug 21, 2013"
            return eventTime.format("%b %d, %Y");
        }

        // Reached when no branch matches, e.g. a past event in the same year exactly five days
        // away (dGap neither below nor above 5), or one on the same day exactly 60 minutes ago.
        return eventTime.format("%b %d, %R");
    }

    private boolean isFutureEvent(long current, long time) {
        return time > current;
    }

    private boolean isSameYear(int year1, int year2) {
        return (year1 == year2);
    }

    private boolean isSameYearDay(int yearDay1, int yearDay2) {
        return (yearDay1 == yearDay2);
    }

    private long getSecondGap(long time1, long time2) {
        return (time1 - time2) / 1000;
    }

    private long getMinuteGap(long time1, long time2) {
        return (time1 - time2) / 1000 / 60;
    }

    private int getYearDayGap(int yearDay1, int yearDay2) {
        return Math.abs(yearDay1 - yearDay2);
    }

    /**
     * Each of the eight entries starts from a fresh Calendar at the current time shifted by one
     * field, from one year back to two days ahead.
     */
    private List<Long> generateTestData() {
        List<Long> timeList = new ArrayList<>();

        Calendar calendar;
        long time;

        // 1 year ago
        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        time = calendar.getTimeInMillis();
        timeList.add(time);

        // 2 days later
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        time = calendar.getTimeInMillis();
        timeList.add(time);

        // 1 mins later
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);
        time = calendar.getTimeInMillis();
        timeList.add(time);

        // 15 seconds later
        calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 15);
        time = calendar.getTimeInMillis();
        timeList.add(time);

        // 20 mins ago
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -20);
        time = calendar.getTimeInMillis();
        timeList.add(time);

        // 90 mins ago
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -90);
        time = calendar.getTimeInMillis();
        timeList.add(time);

        // 3 days ago
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -3);
        time = calendar.getTimeInMillis();
        timeList.add(time);

        // 10 days ago
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -10);
        time = calendar.getTimeInMillis();
        timeList.add(time);

        return timeList;
    }

}
