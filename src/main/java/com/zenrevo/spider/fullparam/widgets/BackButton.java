/*
 * A static back-button view, inflated from its own layout and set up once in the constructor from
 * styled XML attributes: label text, a text colour that falls back to the default text colour, and
 * whether the icon is shown. It keeps no references to its child views, so this class offers no
 * way to change them after construction.
 */
package com.zenrevo.spider.fullparam.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StyleableRes;

public class BackButton extends LinearLayout {

    public BackButton(Context context, AttributeSet attrs) {
        super(context,attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context,final  AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.BackButton);

        // The result of the inflate method is the initial view, in this case a LinearLayout.
        final View layout = View.inflate(context,LayoutIds.view_back_button, this);

        final TextView label = layout.findViewById(IdRes.back_button_text);

        final String labelTextFromAttr = typedArray.getString(StyleableRes.BackButton_text);

        final int textDefaultColor = ContextCompat.getColor(context, ColorRes.text_default);

        final int textColor = typedArray.getColor(StyleableRes.BackButton_textColor, textDefaultColor);

        label.setText(labelTextFromAttr != null ? labelTextFromAttr : "");
        label.setTextColor(textColor);

        final ImageView icon = layout.findViewById(IdRes.back_button_icon);

        // The icon stays hidden unless showIcon is set to true.
        final boolean showIcon = typedArray.getBoolean(StyleableRes.BackButton_showIcon, false);

        icon.setVisibility(showIcon ? VISIBLE : GONE);

        // Recycled last, after every attribute has been read, as a recycled TypedArray must not be
        // read.
        typedArray.recycle();
    }
}
