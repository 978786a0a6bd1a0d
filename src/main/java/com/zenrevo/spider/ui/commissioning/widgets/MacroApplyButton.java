/*
 * ApplyButton variant that overrides three hooks: a default label from the start-stop reference
 * reset string, the macro-apply progress string for the applying state, and its own background
 * drawable.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zenrevo.spider.R;

public class MacroApplyButton extends ApplyButton {

	public MacroApplyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MacroApplyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public String getDefaultStateText() {
		
		return getContext().getString(R.string.commissioning_start_stop_ref_reset_default_btn);
	}
	
	@Override
	public String getApplyingStateText() {
		
		// Shown while the button is in its applying state, in place of the default label.
		return getContext().getString(R.string.desc_progress_macro_apply);
	}
	
	@Override
	public Drawable getBackgroundDrawable() {

		return getResources().getDrawable(R.drawable.commissioning_btn_reset_macro_bg);
	}

}
