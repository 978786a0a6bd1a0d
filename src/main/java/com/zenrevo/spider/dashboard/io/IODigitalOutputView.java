package com.zenrevo.spider.dashboard.io;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of a digital output: its name, an indicator that is activated while the output is on, and
 * the signal that drives it.
 */
public class IODigitalOutputView extends LinearLayout {
    private TextView mTitle;
    private TextView mEnabledStateView;
    private TextView mSource;

    public IODigitalOutputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(TextView title) {
        mTitle = title;
    }

    public void setEnabledStateView(TextView enabledStateView) {
        mEnabledStateView = enabledStateView;
    }

    public void setSource(TextView source) {
        mSource = source;
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setEnabledState(boolean enabled) {
        mEnabledStateView.setActivated(enabled);
    }

    public void setSourceText(String source) {
        mSource.setText(IOStringMap.getInstance().getLocalizedIOString(getContext(), source));
    }
}
