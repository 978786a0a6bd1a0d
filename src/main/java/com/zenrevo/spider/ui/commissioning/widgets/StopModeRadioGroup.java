package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Keeps one of its StopModeRadioButton children checked and reports the checked child's id.
 */
public class StopModeRadioGroup extends LinearLayout implements StopModeRadioButton.OnCheckedChangeListener {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(StopModeRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;

	public StopModeRadioGroup(Context context) {
		super(context);
	}

	public StopModeRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof StopModeRadioButton) {
			// Buttons created in code have no id; the checked id must tell them apart.
			if (child.getId() == View.NO_ID) {
				child.setId(View.generateViewId());
			}
			((StopModeRadioButton) child).setOnCheckedChangeWidgetListener(this);
		}
		super.addView(child, index, params);
	}

	@Override
	public void onCheckedChanged(StopModeRadioButton radioButton, boolean isChecked) {
		if (!isChecked) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != radioButton && child instanceof StopModeRadioButton) {
				((StopModeRadioButton) child).setChecked(false);
			}
		}
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, radioButton.getId());
		}
	}
}
