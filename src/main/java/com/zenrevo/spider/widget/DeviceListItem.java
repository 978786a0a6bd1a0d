package com.zenrevo.spider.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Item in a list of paired or found devices.
 */
public class DeviceListItem extends RelativeLayout {

  private TextView titleView;
  private TextView subtitleView;

  /**
   * A custom view class that represents a device list item in the UI. It holds two text views: one for the
   * title and another for the subtitle.
   */
  public DeviceListItem(final Context context, final AttributeSet attrs) {
    // Both text views start null and must be set by the owner through the setters below.
    super(context, attrs);
  }

  /**
   * Sets the subtitle text of the compound view.
   *
   * @param text The text to set as the subtitle of the view.
   */
  public void setSubtitleText(final String text) {
    // Text set before the subtitle view exists is lost, not stored.
    if (subtitleView != null) {
      subtitleView.setText(text);
    }
  }

  /**
   * Assigns the specified `TextView` as the view for displaying the item's subtitle.
   *
   * @param view The `TextView` instance to use as the subtitle view.
   */
  public void setSubtitleView(final TextView view) {
    this.subtitleView = view;
  }

  /**
   * Sets the title text of the compound view.
   *
   * @param text The text to set as the title of the view.
   */
  public void setTitleText(final String text) {
    // Text set before the title view exists is lost in the same way.
    if (titleView != null) {
      titleView.setText(text);
    }
  }

  /**
   * Assigns the specified TextView as the view for displaying the item's title.
   *
   * @param view The TextView instance to use as the title view.
   */
  public void setTitleView(final TextView view) {
    this.titleView = view;
  }

}
