/*
 * ApplyButton variant that supplies the save-standard-set label for its default state and the save
 * progress string for its applying state.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrevo.spider.R;

public class SaveStandardSetApplyButton extends ApplyButton {

	public SaveStandardSetApplyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SaveStandardSetApplyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public String getDefaultStateText() {
		
		return getContext().getString(R.string.commissioning_clock_region_display_save_standard_set_button);
	}
	
	@Override
	public String getApplyingStateText() {
		
		return getContext().getString(R.string.desc_progress_save);
	}

}
