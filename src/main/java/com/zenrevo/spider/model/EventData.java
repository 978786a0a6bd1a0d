/*
 * Abstract base for items shown with a timestamp, title, description and heading. It keeps the
 * context and a date formatter, so subclasses and getTimestampString can turn the subclass
 * timestamp into display text.
 */
package com.zenrevo.spider.model;

import android.content.Context;

import com.zenrevo.spider.utils.SpiderDateFormatter;

public abstract class EventData {

	protected Context mContext;
	protected SpiderDateFormatter mDateFormatter;

	public EventData(Context context) {
		mContext = context;
		mDateFormatter = new SpiderDateFormatter(context);
	}
	
	public abstract long getTimeStamp();
	public abstract String getTitle();
	public abstract String getDescription();
	public abstract String getHeading();
	
	public String getTimestampString() {
		return mDateFormatter.getTimeString(getTimeStamp());
	}
}
