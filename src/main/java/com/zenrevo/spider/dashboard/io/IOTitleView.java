package com.zenrevo.spider.dashboard.io;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Section header of the I/O list.
 */
public class IOTitleView extends AppCompatTextView {

    public IOTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleText(String title) {
        setText(title);
    }
}
