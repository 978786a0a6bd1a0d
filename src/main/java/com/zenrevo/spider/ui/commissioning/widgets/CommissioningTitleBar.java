/*
 * Inflates a title bar holding a back image and a title read from the CommissioningTitleBar XML
 * attributes. Callers attach a click handler to the back image through setBackButtonClickListener.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;

public class CommissioningTitleBar extends RelativeLayout {
	
	private ImageView mBackButton;

	public CommissioningTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CommissioningTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public void setBackButtonClickListener(View.OnClickListener listener) {
		
		mBackButton.setOnClickListener(listener);
	}
	
	private void init(Context context, AttributeSet attrs) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommissioningTitleBar);
		
		View view = inflater.inflate(R.layout.commissioning_title_bar, this, true);
		
		TextView mTitleText = (TextView)view.findViewById(R.id.commissioning_title_text);
		mBackButton = (ImageView)view.findViewById(R.id.commissioning_title_img);
		// Index 0 is the first attribute of the CommissioningTitleBar styleable. When it is
		// absent, getString returns null, and the title becomes an empty string.
		String title = a.getString(0);
		
		if(title == null) {
			
			title = "";
		}
		
		mTitleText.setText(title);
		
		// Returns the TypedArray to the framework; it must not be read after this.
		a.recycle();
	}
}
