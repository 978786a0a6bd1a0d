/*
 * Inflates the next-step button layout into this LinearLayout and exposes only its title text,
 * which callers set through setText.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;

public class CommissioningNextButton extends LinearLayout {

	TextView mTitle;
	
	public CommissioningNextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommissioningNextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setText(String title) {
		
		mTitle.setText(title);
	}
	
	private void init(Context context) {

		// Inflating with this view as root attaches the button's children here, so the title
		// lookup finds them.
		View view = LayoutInflater.from(context).inflate(R.layout.commissioning_next_btn, this, true);
		
		mTitle = (TextView)view.findViewById(R.id.commissioning_editor_btn_next_title);
	}	
}
