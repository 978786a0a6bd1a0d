/*
 * Text view that loads one of two bundled font assets chosen by text style; each constructor
 * passes its attributes, or null, to init, which reads the declared textStyle and routes it
 * through the overridden setTypeface.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom {@link android.widget.TextView} that applies the app fonts based on the
 * <code>android:textStyle</code> attribute.
 */
public class SpiderTextView extends TextView {
    public SpiderTextView(Context context) {
        super(context);
        init(null);
    }

    public SpiderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SpiderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // Set font outside Edit Mode
        if (!isInEditMode()) {
            int typefaceStyle = 0;
            if (attrs != null) {
                // Read only from the XML tag itself; if it is absent, the default 0 selects the
                // light font.
                typefaceStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle",
                        0);
            }
            setTypeface(null, typefaceStyle);
        }

    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // In the layout editor nothing is applied, and the typeface argument is never used; each
        // call creates a fresh typeface from assets, and bold-italic counts as not bold.
        if (!isInEditMode()) {
            // set bold font
            if (style == Typeface.BOLD) {
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueETPro_5Medium.otf"));
            } else {
                // set regular font
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueETPro_45Light.otf"));
            }
        }
    }

}
