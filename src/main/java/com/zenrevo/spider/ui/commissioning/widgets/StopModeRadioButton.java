/*
 * Radio option built from an inflated layout holding a RadioButton, an image, an image caption and
 * a description text. The setters pass content straight to those child views. Check changes of the
 * inner RadioButton are forwarded to a listener of this class's own interface, which receives this
 * whole widget rather than the inner button. Forwarding begins only once
 * setOnCheckedChangeWidgetListener has registered this object on the inner button.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zenrevo.spider.R;
import com.zenrevo.spider.ui.widgets.SpiderTextView;

public class StopModeRadioButton extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = StopModeRadioButton.class.getSimpleName();

    private SpiderTextView mDescription;
    private ImageView mImageView;
    private SpiderTextView mImageDescription;
    private RadioButton mRadioButton;
    /**
     * Receives forwarded check changes; it is set only through setOnCheckedChangeWidgetListener.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public StopModeRadioButton(Context context) {
        super(context);
        init();
    }

    public StopModeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StopModeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Public, though each constructor already calls it; calling it again inflates and attaches the
     * layout a second time.
     */
    public void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.commissioning_stop_mode_radio_button, this, true);
        mRadioButton = (RadioButton)view.findViewById(R.id.radio_button);
        mImageView = (ImageView)view.findViewById(R.id.image);
        mImageDescription = (SpiderTextView)view.findViewById(R.id.image_description);
        mDescription = (SpiderTextView)view.findViewById(R.id.description);
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }

    public void setImage(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setImageDescription(String description) {
        mImageDescription.setText(description);
    }

    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    /**
     * A change of state fires the inner button's check listener, so a registered widget listener
     * also hears changes made in code.
     */
    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }

    public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener tracker) {
        Log.i(TAG, "setting checked state widget listener");
        // Before this call, check changes on the inner button reach no listener of this widget.
        mRadioButton.setOnCheckedChangeListener(this);
        mOnCheckedChangeListener = tracker;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Passes this widget rather than the inner RadioButton, so callers deal only with
        // StopModeRadioButton.
        mOnCheckedChangeListener.onCheckedChanged(this, isChecked);
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(StopModeRadioButton radioButton, boolean isChecked);
    }
}
