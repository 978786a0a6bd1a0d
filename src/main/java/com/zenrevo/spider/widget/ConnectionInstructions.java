package com.zenrevo.spider.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The layout with instructions shown for connection setup.
 *
 */
public class ConnectionInstructions extends LinearLayout {

  private TextView instructionsButton;
  private TextView skipButton;

  @SuppressWarnings("unused") //required for inflating
  public ConnectionInstructions(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The buttons are not found by inflation; the owner must pass them in before setting listeners.
   */
  public void setInstructionsButton(final TextView instructionsButton) {
    this.instructionsButton = instructionsButton;
  }

  /**
   * Sets the button click listener.
   *
   * @param clickListener {@link OnClickListener}
   */
  public void setInstructionsButtonClickListener(final OnClickListener clickListener) {
    // A listener set before the button is passed in is dropped, not kept for later.
    if (instructionsButton != null) {
      instructionsButton.setOnClickListener(clickListener);
    }
  }

  public void setSkipButton(final TextView skipButton) {
    this.skipButton = skipButton;
  }

  /**
   * Sets the skip button click listener.
   *
   * @param clickListener {@link OnClickListener}
   */
  public void setSkipButtonClickListener(final OnClickListener clickListener) {
    // The skip listener is likewise dropped while no skip button has been set.
    if (skipButton != null) {
      skipButton.setOnClickListener(clickListener);
    }
  }

}
