/*
 * ApplyButton variant that supplies the clock region date-and-time string as its default-state
 * label and overrides nothing else.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrevo.spider.R;

public class DateTimeApplyButton extends ApplyButton {

	public DateTimeApplyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DateTimeApplyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public String getDefaultStateText() {
		
		return getContext().getString(R.string.commissioning_clock_region_display_datetime_button);
	}

}
