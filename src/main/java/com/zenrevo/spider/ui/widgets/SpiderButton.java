/*
 * Replaces the button's font with one of two bundled font assets picked by text style. Every
 * constructor hands its attributes, or null, to init, which passes the declared textStyle to the
 * overridden setTypeface.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Custom {@link android.widget.Button} that applies the app fonts based on the
 * <code>android:textStyle</code> attribute.
 */
public class SpiderButton extends Button {
	public SpiderButton(Context context) {
		super(context);
		init(null);
	}

	public SpiderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public SpiderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public void init(AttributeSet attrs) {
		// Set font outside Edit Mode
		if (!isInEditMode()) {
			int typefaceStyle = 0;

			if (attrs != null) {
				// Read straight from the XML tag, so a value from a style or theme is not seen; a
				// missing attribute gives 0, the normal style.
				typefaceStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle",
						0);
			}
			setTypeface(null, typefaceStyle);
		}

	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// The typeface argument is ignored, and only an exact BOLD picks the medium font, so
		// bold-italic gets the light one.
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
