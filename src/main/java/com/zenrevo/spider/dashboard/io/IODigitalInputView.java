package com.zenrevo.spider.dashboard.io;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.drive.io.DigitalFunction;

import java.util.List;

/**
 * Row of a digital input (or input/output): its name, an indicator that is activated while the
 * input is on, and one line per function the input drives.
 */
public class IODigitalInputView extends LinearLayout {
    private TextView mTitle;
    private TextView mEnabledStateView;
    private LinearLayout mSourceContainer;

    public IODigitalInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(TextView title) {
        mTitle = title;
    }

    public void setEnabledStateView(TextView enabledStateView) {
        mEnabledStateView = enabledStateView;
    }

    public void setSourceContainer(LinearLayout sourceContainer) {
        mSourceContainer = sourceContainer;
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setEnabledState(boolean enabled) {
        mEnabledStateView.setActivated(enabled);
    }

    public void setFunctions(List<DigitalFunction> functions) {
        mSourceContainer.removeAllViews();
        if (functions != null) {
            for (DigitalFunction function : functions) {
                addSourceLine(mSourceContainer, function.getParameter(),
                        IOStringMap.getInstance().getLocalizedIOString(getContext(), function.getFunction()));
            }
        }
    }

    /**
     * Adds one line "parameter  text" to a source container; a null parameter shows the text only.
     */
    static void addSourceLine(LinearLayout container, String parameter, String text) {
        final TextView line = new TextView(container.getContext());
        line.setText(parameter == null ? text : parameter + "  " + text);
        container.addView(line);
    }
}
