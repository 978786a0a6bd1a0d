/*
 * Edit field that loads one of two bundled font assets by text style. The constructors taking
 * attributes pass them to init, which reads the raw textStyle value and calls the overridden
 * setTypeface. That override ignores the given typeface, picks a medium font only for an exact
 * BOLD and a light font otherwise, and does nothing in the layout editor.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Custom {@link android.widget.EditText} that applies the app fonts based on the
 * <code>android:textStyle</code> attribute.
 */
public class SpiderEditText extends EditText {
	public SpiderEditText(Context context) {
		super(context);
	}

	public SpiderEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public SpiderEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public void init(AttributeSet attrs) {
		// Set font outside Edit Mode
		if (!isInEditMode()) {
			int typefaceStyle = 0;
			if (attrs != null) {
				// An absent attribute yields 0, the normal style.
				typefaceStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle",
						0);
			}
			setTypeface(null, typefaceStyle);
		}

	}

	@Override
	public void setTypeface(Typeface tf, int style) {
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
