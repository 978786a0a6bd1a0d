/*
 * A compound button view, inflated from its own layout, that reads its label text, colours,
 * background and whether it shows an indicator from styled XML attributes once, in the
 * constructor. Afterwards, setButtonEnabledState switches the label colour and icon tint between
 * the active and inactive colours read there. setButtonState swaps the icon for a progress bar
 * while an action is pending, and setText replaces the label.
 */
package com.zenrevo.spider.fullparam.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StyleableRes;

public class ActionButton extends LinearLayout {
    public enum ActionState { READY, PENDING }

    private LinearLayout container;
    private TextView label;
    private ProgressBar progressBar;
    private ImageView icon;
    private int activeColor;
    private int inactiveColor;
    /**
     * Taken from the showIcon attribute, default false; when false, neither the icon nor the
     * progress bar is shown in either state.
     */
    private boolean showIndicator;

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ActionButton);

        // The result of the inflate method is the initial view, in this case a LinearLayout.
        final View layout = View.inflate(context,LayoutIds.view_action_button, this);

        container = layout.findViewById(IdRes.action_button_container);

        final Drawable bgDrawable = typedArray.getDrawable(StyleableRes.ActionButton_background);
        if(bgDrawable != null) {
            container.setBackground(bgDrawable);
        }

        label = layout.findViewById(IdRes.action_button_text);

        final String labelTextFromAttr = typedArray.getString(StyleableRes.ActionButton_text);

        final int textDefaultColor = ContextCompat.getColor(context, ColorRes.text_default);

        activeColor = typedArray.getColor(StyleableRes.ActionButton_textColor, textDefaultColor);
        // Both colours fall back to the same default text colour, so without these attributes,
        // enabling or disabling the button changes no colour.
        inactiveColor = typedArray.getColor(StyleableRes.ActionButton_disabledTextColor, textDefaultColor);

        label.setText(labelTextFromAttr != null ? labelTextFromAttr : "");
        label.setTextColor(activeColor);

        progressBar = layout.findViewById(IdRes.action_button_progress);
        progressBar.setVisibility(GONE);

        icon = layout.findViewById(IdRes.action_button_icon);

        showIndicator = typedArray.getBoolean(StyleableRes.ActionButton_showIcon, false);
        icon.setVisibility(showIndicator ? VISIBLE : GONE);

        // Recycled only after every attribute has been read, because a recycled TypedArray must
        // not be read again.
        typedArray.recycle();
    }

    /**
     * Set whether the button is enabled or not.
     *
     * @param enabled The state of the button.
     */
    public void setButtonEnabledState(final boolean enabled) {
        // Only the inner container is enabled or disabled; this outer layout keeps its own enabled
        // state.
        container.setEnabled(enabled);

        label.setTextColor(enabled ? activeColor : inactiveColor);

        icon.setColorFilter(enabled ? activeColor : inactiveColor);
    }

    /**
     * Set the state of the button.
     */
    public void setButtonState(final ActionState state) {
        // Any other value, including null, matches neither branch and leaves both views as they
        // are.
        if(state == ActionState.READY) {
            icon.setVisibility(showIndicator ? VISIBLE : GONE);
            progressBar.setVisibility(GONE);
        }
        else if(state == ActionState.PENDING) {
            icon.setVisibility(GONE);
            progressBar.setVisibility(showIndicator ? VISIBLE : GONE);
        }
    }

    public void setText(final String text) {
        if(label != null) {
            // A null text is shown as an empty label.
            label.setText(text != null ? text : "");
        }
    }
}
