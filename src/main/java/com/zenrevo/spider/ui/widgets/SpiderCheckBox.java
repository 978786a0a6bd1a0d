/*
 * Checkbox that moves its text relative to the box image by adjusting compound padding. Two custom
 * amounts, read from XML attributes in init or set later, are multiplied by screen density each
 * time the framework asks for top or left compound padding. The top padding is reduced by its
 * amount and the left padding increased. It also swaps in bundled font assets by text style.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zenrevo.spider.R;

/**
 * To make position of checkbox image relative to following text.
 *
 */
public class SpiderCheckBox extends CheckBox {

    /**
     * Defaults used when an attribute is absent, or kept as they are when the single-argument
     * constructor skips init.
     */
    private float mCompoundPaddingTop = 5F;
    private float mCompoundPaddingLeft = 7F;

    public SpiderCheckBox(Context context) {
        super(context);

    }

    public SpiderCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public SpiderCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Each attribute falls back to the current field value, and the typed array is recycled
        // once both are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckBox);
        setCustomCompoundPaddingLeft(typedArray.getFloat(R.styleable.CustomCheckBox_compoundPaddingLeft,
                mCompoundPaddingLeft));
        setCustomCompoundPaddingTop(typedArray.getFloat(R.styleable.CustomCheckBox_compoundPaddingTop,
                mCompoundPaddingTop));
        typedArray.recycle();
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


    /**
     * Only stores the amount; it takes effect the next time getCompoundPaddingTop is called.
     */
    public void setCustomCompoundPaddingTop(float padding) {
        mCompoundPaddingTop = padding;
    }

    public float getCustomCompoundPaddingTop() {
        return mCompoundPaddingTop;
    }

    public void setCustomCompoundPaddingLeft(float padding) {
        mCompoundPaddingLeft = padding;
    }

    public float getCustomCompoundPaddingLeft() {
        return mCompoundPaddingLeft;
    }

    @Override
    public int getCompoundPaddingTop() {
        int top = super.getCompoundPaddingTop();
        float localDensity = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up: with density 3 and the default 5, 15.5
        // becomes 15 pixels taken off the top padding.
        top -= (int) (getCustomCompoundPaddingTop() * localDensity + 0.5f);
        return top;
    }

    @Override
    public int getCompoundPaddingLeft() {
        int left = super.getCompoundPaddingLeft();
        float localDensity = getResources().getDisplayMetrics().density;
        // With density 3 and the default 7, 7 * 3 + 0.5 = 21.5 becomes 21 extra pixels of left
        // padding.
        left += (int) (getCustomCompoundPaddingLeft() * localDensity + 0.5f);
        return left;
    }

}
