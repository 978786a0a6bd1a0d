/*
 * A list row view that holds references to a title, a check mark and a progress bar, which other
 * code supplies through the setters and reads back through the getters.
 */
package com.zenrevo.spider.primary_settings.reference_from.discretevalue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DiscreteValueItem extends LinearLayout {
    private TextView title;
    private ImageView checkMark;
    private ProgressBar progressBar;

    /**
     * This two-argument constructor is the one used when the view is inflated from XML. It does
     * not look up any child views, so each getter returns null until its setter has been called.
     */
    public DiscreteValueItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getCheckMark() {
        return checkMark;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTitle() {
        return title;
    }

    public void setCheckMark(ImageView checkMark) {
        this.checkMark = checkMark;
    }

    /**
     * Forwards to setOnClickListener, so a tap anywhere on the row reaches the listener. Passing
     * null clears the listener.
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }
}
