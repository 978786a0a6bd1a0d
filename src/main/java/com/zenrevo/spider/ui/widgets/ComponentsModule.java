/*
 * A LinearLayout that inflates the components_module layout into itself and fills it from its XML
 * attributes: a title, a container background and an image, all read once during construction.
 * Only the subtitle can change afterwards, through setSubtitleText, which hides it entirely when
 * there is no text.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;

/**
 * Custom Components Module Class.
 */
public class ComponentsModule extends LinearLayout {

    private TextView mTitle;
    private TextView mSubtitle;

    public ComponentsModule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ComponentsModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The TypedArray is read by position (0 title, 1 background, 2 image) and must be recycled
        // at the end of init.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComponentsModule);
        View view = inflater.inflate(R.layout.components_module, this, true);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.components_module_container);

        Drawable bg = a.getDrawable(1);
        // An absent attribute leaves the layout's own background or image in place.
        if (null != bg) {
            container.setBackgroundDrawable(bg);
        }

        ImageView moduleImage = (ImageView) view.findViewById(R.id.components_module_image);
        bg = a.getDrawable(2);
        if (null != bg) {
            moduleImage.setImageDrawable(bg);
        }

        mTitle = (TextView) view.findViewById(R.id.components_module_title);
        mSubtitle = (TextView) view.findViewById(R.id.components_module_subtitle);

        String titleText = a.getString(0);
        // A missing title attribute yields null, which is shown as an empty string.
        mTitle.setText(titleText == null ? "" : titleText);

        a.recycle();
    }

    public void setSubtitleText(String subtitleText) {
        // Null or empty text sets GONE, so the subtitle takes no space; any other text makes it
        // visible again before it is set.
        if (subtitleText == null || TextUtils.isEmpty(subtitleText)) {
            mSubtitle.setVisibility(View.GONE);
            return;
        }
        mSubtitle.setVisibility(View.VISIBLE);
        mSubtitle.setText(subtitleText);
    }
}
