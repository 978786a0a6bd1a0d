/*
 * Span that applies one fixed Typeface to the text paint both when text is drawn and when it is
 * measured, so the measured widths match the glyphs that are rendered.
 */
package app.font;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * {@link MetricAffectingSpan} implementation, which sets a Typeface.
 */
class FontSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    FontSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds != null) {
            ds.setTypeface(this.typeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(this.typeface);
    }

}
