package com.zenrevo.spider.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenrevo.spider.databinding.WidgetActiveReferenceBinding;
import com.zenrevo.spider.drive.ReferenceSpeed;

/**
 * A custom LinearLayout view that displays active reference readings.
 *
 * The view is inflated using a data binding layout, to which the
 * readings are bound.
 */
public class ActiveReferenceView extends LinearLayout {

  private WidgetActiveReferenceBinding binding;

  /**
   * Constructor for the ActiveReferenceView.
   *
   * @param context the context in which the view is running
   * @param attrs the attribute set, allowing styles from XML
   */
  public ActiveReferenceView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    inflateBinding(context);
  }

  /**
   * Inflates the data binding for the view if it is not in edit mode.
   *
   * @param context the context in which the view is running
   */
  private void inflateBinding(final Context context) {
    // In the layout editor no binding is inflated and the field stays null.
    if (!isInEditMode()) {
      binding = WidgetActiveReferenceBinding.inflate(
          LayoutInflater.from(context),
          this,
          true
      );
    }
  }

  /**
   * Sets the ViewModel for the data binding.
   *
   * @param viewModel the ViewModel to bind to the layout
   */
  public void setViewModel(final ReferenceSpeed viewModel) {
    // Calling this on a view built in edit mode throws, because the binding is null there.
    binding.setViewModel(viewModel);
  }
}
