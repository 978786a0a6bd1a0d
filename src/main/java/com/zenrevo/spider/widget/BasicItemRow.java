package com.zenrevo.spider.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StyleableRes;

/**
 * BasicItemRow is a custom UI component that displays an item with a title, a value and an optional forward
 * navigation arrow.
 */
public class BasicItemRow extends RelativeLayout {

  private ImageView arrowView;
  private TextView titleView;
  private TextView valueView;

  /**
   * Constructs a new BasicItemRow with the specified context and attributes.
   *
   * @param context The Context in which the component is to be set up.
   * @param attrs   The attribute set from which the component's properties are retrieved.
   */
  public BasicItemRow(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initViews(context, attrs);
  }

  /**
   * Initializes the visual elements of the component by inflating the layout and setting custom properties based on the specified
   * attributes.
   *
   * @param context The Context in which the component is to be set up.
   * @param attrs   The attribute set from which the component's properties are retrieved.
   */
  private void initViews(final Context context, final AttributeSet attrs) {
    // The attributes are read before inflating but recycled only at the end, so the array must not
    // be used after the final line.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.BasicItemRow);

    // Inflation must come first, since the setters below write into the child views found here.
    final View rootView = inflate(context, LayoutIds.basic_item_row, this);
    arrowView = rootView.findViewById(IdRes.arrow);
    titleView = rootView.findViewById(IdRes.title);
    valueView = rootView.findViewById(IdRes.value);
    // The arrow is shown when the attribute is absent.
    final boolean isArrowVisible = typedArray.getBoolean(StyleableRes.BasicItemRow_arrowVisible, true);

    final String title = typedArray.getString(StyleableRes.BasicItemRow_title);
    final String value = typedArray.getString(StyleableRes.BasicItemRow_value);

    setTitle(title);
    setValue(value);
    setArrowVisible(isArrowVisible);

    typedArray.recycle();
  }

  /**
   * Sets the visibility of the forward navigation arrow.
   *
   * @param isVisible If true, the arrow will be visible; otherwise, it will be hidden.
   */
  public void setArrowVisible(final boolean isVisible) {
    arrowView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Sets the title text of the item.
   *
   * @param title The title text to be displayed.
   */
  public void setTitle(final String title) {
    // Null becomes an empty string so that a missing attribute clears the text and never shows a
    // previous value.
    titleView.setText(title != null ? title : "");
  }

  /**
   * Sets the value text of the item.
   *
   * @param value The value text to be displayed.
   */
  public void setValue(final String value) {
    // A missing value attribute leaves the value view empty in the same way.
    valueView.setText(value != null ? value : "");
  }

}
