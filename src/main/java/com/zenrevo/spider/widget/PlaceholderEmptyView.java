package com.zenrevo.spider.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StyleableRes;

/**
 * Custom placeholder view to show when there are no items in underlying adapter.
 */

public class PlaceholderEmptyView extends LinearLayout {

  private TextView titleView;
  private TextView msgView;

  /**
   * Sets the message text.
   *
   * @param resId message text string resource id
   */
  public void setMsg(int resId) {
    // These resource-id setters assume the views were found in the inflated layout; a missing id
    // throws here.
    msgView.setText(resId);
  }

  /**
   * Sets the title text.
   *
   * @param resId title text string resource id
   */
  public void setTitle(int resId) {
    titleView.setText(resId);
  }

  /**
   * Sets the message text.
   *
   * @param msg message text
   */
  public void setMsg(String msg) {
    msgView.setText(msg != null ? msg : "");
  }

  /**
   * Sets the title text.
   *
   * @param title title text
   */
  public void setTitle(String title) {
    titleView.setText(title != null ? title : "");
  }

  /**
   * Inflation runs in the constructor, so the setters above are usable right after construction.
   */
  public PlaceholderEmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(attrs);
  }

  private void initViews(AttributeSet attrs) {
    final View rootView = inflate(getContext(), LayoutIds.placeholder_empty_view, this);

    titleView = rootView.findViewById(IdRes.placeholder_title);
    msgView = rootView.findViewById(IdRes.placeholder_message);

    // With no attributes the title and message keep whatever the layout file sets.
    if (attrs != null) {
      TypedArray typedArray = getContext()
          .obtainStyledAttributes(attrs, StyleableRes.PlaceholderEmptyView);
      String title = typedArray.getString(StyleableRes.PlaceholderEmptyView_title);
      String msg = typedArray.getString(StyleableRes.PlaceholderEmptyView_message);

      // Only a given attribute overrides the text from the layout, unlike the string setters,
      // which clear on null.
      if (title != null) {
        titleView.setText(title);
      }

      if (msg != null) {
        msgView.setText(msg);
      }
      typedArray.recycle();
    }
  }

}
