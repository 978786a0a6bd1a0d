package com.zenrevo.spider.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StyleableRes;

/**
 * A custom {@link android.widget.RelativeLayout} that includes a switch and a title. It extracts attributes from the XML layout to set up
 * its views.
 */
public class BasicSwitchRow extends RelativeLayout {

  private View switchBackground;
  /**
   * The switch is public, so callers can attach listeners or change its state without going
   * through this row.
   */
  public Switch switchView;
  private TextView titleView;

  /**
   * Constructor used when inflating the BasicSwitchRow from XML.
   *
   * @param context The Context in which the BasicSwitchRow is being created.
   * @param attrs   The attributes defined in the XML layout.
   */
  public BasicSwitchRow(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initViews(context, attrs);
  }

  /**
   * Initializes the views and applies custom attributes defined in the XML layout.
   *
   * @param context The Context in which the views are being initialized.
   * @param attrs   The attributes defined in the XML layout.
   */
  private void initViews(final Context context, final AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.BasicSwitchRow);

    final View rootView = inflate(context, LayoutIds.basic_switch_row, this);
    switchBackground = rootView.findViewById(IdRes.switch_background);
    switchView = rootView.findViewById(IdRes.switch_toggle);
    titleView = rootView.findViewById(IdRes.title);

    // The switch starts off when the attribute is absent.
    final boolean checked = typedArray.getBoolean(StyleableRes.BasicSwitchRow_checked, false);
    final String title = typedArray.getString(StyleableRes.BasicSwitchRow_title);

    // Title and checked state are applied only after the child views are found, or the setters
    // would dereference null.
    setTitle(title);
    setChecked(checked);

    typedArray.recycle();
  }

  /**
   * Sets the checked state of the switch.
   *
   * @param checked Checked state of the switch.
   */
  private void setChecked(final boolean checked) {
    switchView.setChecked(checked);
  }

  /**
   * Gets the current checked state of the switch.
   *
   * @return true if the switch is on, false otherwise.
   */
  public boolean isChecked() {
    return switchView.isChecked();
  }

  /**
   * Sets the switch in a disabled state by changing its background color and making it non-clickable.
   *
   * @param context The Context in which the disabling is being done.
   */
  public void setSwitchDisabled(final Context context) {
    // Disabling only recolours the background and stops clicks; the checked state stays as it was
    // and there is no method here to enable it again.
    switchBackground.setBackgroundColor(ContextCompat.getColor(context, ColorRes.switch_disabled));
    switchView.setClickable(false);
  }

  /**
   * Sets the title text of the BasicSwitchRow.
   *
   * @param title Title of the BasicSwitchRow to be set.
   */
  public void setTitle(final String title) {
    // Null becomes an empty string, as in the other rows.
    titleView.setText(title != null ? title : "");
  }

}
