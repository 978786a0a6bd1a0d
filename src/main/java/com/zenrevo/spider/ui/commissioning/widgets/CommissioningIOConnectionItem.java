/*
 * Row view with two texts, a title and a function. Every constructor inflates the layout through
 * init, so both setters can be called as soon as the view exists.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;

public class CommissioningIOConnectionItem extends LinearLayout {
	private TextView mTitle;
	private TextView mFunction;

	public CommissioningIOConnectionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CommissioningIOConnectionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommissioningIOConnectionItem(Context context) {
		super(context);
		init(context);
	}

	public void setTitle(String title){
		mTitle.setText(title);
	}

	public void setFunction(String function){
		mFunction.setText(function);
	}

	/**
	 * Inflates into this view (attachToRoot true), so the layout's views become children of this
	 * row.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.commissioning_io_conn_item, this, true);
		mTitle = (TextView) view.findViewById(R.id.commissioning_io_conn_item_title);
		mFunction = (TextView) view.findViewById(R.id.commissioning_io_conn_item_function);
	}
}
