/*
 * Styles the view once, from the constructor: the attributes give an integer tone that chooses
 * background and text colours, and a font resource that FontCache turns into a typeface. That
 * typeface is applied while keeping the style of whatever typeface is already set.
 */
package com.zenrevo.spider.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.f_2;
import androidx.core.content.ContextCompat;

import com.zenrevo.spider.R;
import app.bluetooth.StyleableRes;
import com.zenrevo.spider.util.font.FontCache;
import com.zenrevo.spider.util.font.FontFace;

/**
 * Button whose colours and font come from StyleableRes.DrivetuneButton attributes; only the
 * two-argument constructor is provided.
 */
public class DrivetuneButton extends f_2 {

  public DrivetuneButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }

  /**
   * Only tones equal to ButtonTone.Blue or ButtonTone.Grey change colours; any other value leaves
   * the inherited colours unchanged.
   */
  private void applyTheme(int tone) {
    Context context = getContext();
    if (tone == ButtonTone.Blue.getValue()) {
      setBackgroundColor(ContextCompat.getColor(context, R.color.oceanBlue));
      setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    } else if (tone == ButtonTone.Grey.getValue()) {
      setBackgroundColor(ContextCompat.getColor(context, R.color.abb_grey_5));
      setTextColor(ContextCompat.getColor(getContext(), R.color.abb_dark_grey_2));
    }
  }

  private void readAttributes(AttributeSet attrs) {
    // Clearing the transformation method shows text exactly as given, and this happens even in the
    // layout editor.
    setTransformationMethod(null);
    // In the layout editor no attributes are read, so neither tone nor font is applied.
    if (isInEditMode()) {
      return;
    }

    if (attrs != null) {
      TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableRes.DrivetuneButton);
      if (array != null) {
        // Index 1 holds the font resource, defaulting to the light face; ABB_VOICE_LIGHT is passed
        // as the second argument to fromResourceId.
        final FontFace fontFace = FontFace.fromResourceId(array.getResourceId(1, R.font.abb_voice_light), FontFace.ABB_VOICE_LIGHT);
        int style = 0;

        // Index 0 holds the tone, defaulting to 0.
        applyTheme(array.getInteger(0, 0));

        Typeface typeface = FontCache.getInstance().getTypeface(fontFace);
        // Keeps the existing style, such as bold, so the new typeface does not drop it; with no
        // current typeface the style stays 0 (normal).
        if (getTypeface() != null) style = getTypeface().getStyle();

        // A null typeface leaves the inherited font in place.
        if (typeface != null) {
          super.setTypeface(typeface, style);
        }
        // The TypedArray must not be read after recycling.
        array.recycle();
      }
    }
  }
}
