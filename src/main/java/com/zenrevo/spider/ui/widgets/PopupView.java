package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Tooltip popup pointing at a view; a tap outside closes it.
 */
public class PopupView extends PopupWindow {

    private final TextView mTextView;

    public PopupView(Context context, String text) {
        super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView = (TextView) getContentView();
        mTextView.setTextColor(Color.WHITE);
        mTextView.setText(text);
        setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        setOutsideTouchable(true);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void showAsPointer(View anchor) {
        showAsDropDown(anchor);
    }
}
