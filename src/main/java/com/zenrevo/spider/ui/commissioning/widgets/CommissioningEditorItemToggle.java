/*
 * Row view pairing a title with a ToggleButton. The title comes from the CommissioningEditorItem
 * styleable, and state changes on the inner button are relayed to a listener that receives this
 * row rather than the button.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.zenrevo.spider.R;
import com.zenrevo.spider.ui.widgets.SpiderTextView;

public class CommissioningEditorItemToggle extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Reports the row view itself, so one listener can serve several rows and tell them apart.
	 */
	public interface OnCheckedChangeListener{
		public void onCheckedChanged(CommissioningEditorItemToggle view, boolean isChecked);
	}

	private SpiderTextView mTitle;
	private ToggleButton mToggleButton;

	private CommissioningEditorItemToggle.OnCheckedChangeListener mCheckedChangeListener;

	public CommissioningEditorItemToggle(Context context) {
		super(context);
		init(context, null);
	}

	public CommissioningEditorItemToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CommissioningEditorItemToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.commissioning_editor_item_toggle, this, true);
		mTitle = (SpiderTextView) view.findViewById(R.id.commissioning_editor_item_title);

		// Reuses the CommissioningEditorItem styleable and reads only the title attribute.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommissioningEditorItem);
		// Styleable index 1 is the item title
		String titleText = a.getString(1);
		mTitle.setText(titleText == null ? "" : titleText);

		mToggleButton = (ToggleButton) view.findViewById(R.id.toggle_button);
		mToggleButton.setOnCheckedChangeListener(this);
		a.recycle();
	}

	public void setCheckedChangeListener(CommissioningEditorItemToggle.OnCheckedChangeListener listener){
		mCheckedChangeListener = listener;
	}

	/**
	 * CompoundButton calls its listener when the checked state changes, so a programmatic change
	 * here also reaches mCheckedChangeListener.
	 */
	public void setChecked(boolean checked){
		mToggleButton.setChecked(checked);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With no listener set, changes are dropped silently.
		if(mCheckedChangeListener!=null){
			mCheckedChangeListener.onCheckedChanged(this, isChecked);
		}
	}

	/**
	 * Passes the enabled state to the toggle, since disabling this LinearLayout alone does not
	 * disable its child.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mToggleButton.setEnabled(enabled);
	}
}
