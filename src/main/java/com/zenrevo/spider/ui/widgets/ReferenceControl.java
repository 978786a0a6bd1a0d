package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrevo.spider.R;
import com.zenrevo.spider.SpiderActivity;

import java.text.DecimalFormat;

/**
 * A dashboard widget that shows the current reference value and, when interactive, toggles a popup
 * with a seek bar for changing it. All values are held as absolute numbers and converted to 0–100
 * percentages for the seek bar.
 */
public class ReferenceControl extends LinearLayout implements View.OnClickListener {

    private final static String TAG = ReferenceControl.class.getSimpleName();

    /**
     * The overlay holding the reference seeker.
     */
    private ReferenceControlOverlay overlay;

    /**
     * The reference value indicator.
     */
    private SpiderTextView mTextView;

    /**
     * The maximum reference value.
     */
    private double rangeMax;

    /**
     * The minimum reference value.
     */
    private double rangeMin;

    /**
     * The current reference value.
     */
    private double reference;

    /**
     * The current operation mode.
     */
    private double operationMode = -1;

    /**
     * The equipment unit.
     */
    private String unit;

    /**
     * Whether or not the reference slider can be used by the user.
     */
    private boolean interactive;

    /**
     * The parent in the layout.
     */
    private LinearLayout rootView;

    /**
     * The decimal format with pattern to show decimal places as per the current operation mode.
     */
    private DecimalFormat mDecimalFormatter = new DecimalFormat("#");

    /**
     * Default constructor.
     *
     * @param context The context of the view.
     */
    public ReferenceControl(Context context) {
        this(context, null);
    }

    /**
     * Constructor for when a custom attribute set is used.
     *
     * @param context The context of the view.
     * @param attrs   The set of attributes assigned to the view.
     */
    public ReferenceControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Constructor for when a custom style is applied.
     *
     * @param context      The context of the view.
     * @param attrs        The set of attributes assigned to the view.
     * @param defStyleAttr The style to be applied to the view.
     */
    public ReferenceControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initialises the view with the required views and click listener.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(R.layout.reference_control, this, true);
        rootView.setClickable(true);
        rootView.setOnClickListener(this);
        mTextView = (SpiderTextView) rootView.findViewById(R.id.reference_control_text);
        // The overlay needs a SpiderActivity, so it is only built at run time; in the layout
        // editor overlay stays null and any setter that touches it would throw.
        if (!isInEditMode()) {
            // The context must be a SpiderActivity, otherwise this cast fails.
            SpiderActivity activity = (SpiderActivity) getContext();
            overlay = new ReferenceControlOverlay(activity, this);
        }
    }

    /**
     * Gets the parent view of the popup.
     *
     * @return The parent view.
     */
    public View getPopupParent() {
        return (View) mTextView;
    }

    /**
     * Pass in text that should be displayed in the reference control.
     *
     * @param text The text which should be displayed.
     */
    public void setStateText(String text) {
        mTextView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Toggle the overlay if the control is interactive.
        if (interactive) {
            if (overlay.isVisible()) {
                overlay.hide();
            } else {
                overlay.show();
                // The seek bar and range labels are updated only after show(), because the overlay
                // ignores them while it is not visible.
                overlay.setReference(getReferenceAsPercentage());
                overlay.setRangeMin(rangeMin);
                overlay.setRangeMax(rangeMax);
            }
        }
    }

    /**
     * Sets the minimum reference value.
     *
     * @param rangeMin The minimum reference value.
     */
    public void setRangeMin(double rangeMin) {
        // The overlay only updates its label while it is visible; onClick applies the range when
        // it shows the overlay.
        this.rangeMin = rangeMin;
        overlay.setRangeMin(this.rangeMin);
    }

    /**
     * Sets the maximum reference value.
     *
     * @param rangeMax The maximum reference value.
     */
    public void setRangeMax(double rangeMax) {
        this.rangeMax = rangeMax;
        overlay.setRangeMax(this.rangeMax);
    }

    /**
     * Sets the equipment unit.
     *
     * @param unit The equipment unit.
     */
    public void setUnit(String unit) {
        this.unit = unit;
        overlay.setUnit(unit);
    }

    /**
     * Sets the current reference value.
     *
     * @param reference The equipment reference value.
     */
    public void setReference(double reference) {
        // Exact double comparison; repeating the same value skips the overlay update.
        if (reference != this.reference) {
            this.reference = reference;
            overlay.setReference(getReferenceAsPercentage());
        }
    }

    /**
     * Gets the reference as a percentage of the range, instead of an absolute value.
     *
     * @return The reference as a percentage.
     */
    public int getReferenceAsPercentage() {
        // When rangeMax equals rangeMin the division gives NaN or infinity, and the int cast turns
        // those into 0 or Integer.MAX_VALUE. The cast truncates, so with min 0, max 1500 and
        // reference 749 the result is 49, not 49.93.
        double range = rangeMax - rangeMin;
        double percentage = ((reference - rangeMin)/range) * 100;
        return (int) percentage;
    }

    /**
     * Inverse of getReferenceAsPercentage, with no clamping. With min 0 and max 1500, 50 percent
     * gives 750.0. A percentage round trip can drift, because the forward conversion truncates.
     */
    public double getReferenceFromPercentage(int percentage) {
        double range = rangeMax - rangeMin;
        double amountOfRange = range * (percentage/100.00);
        double value = rangeMin + amountOfRange;
        return value;
    }

    public double getReference(){
        return this.reference;
    }

    /**
     * Sets whether or not the reference control can be interacted with.
     *
     * @param interactive Whether or not the reference control can be interacted with.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        rootView.setSelected(this.interactive);
    }

    /**
     * Sets the reference control operation mode. Mode 1.0 shows two decimal places, any other mode none.
     *
     * @param operationMode The operation mode.
     */
    public void setOperationMode(double operationMode) {
        // The field starts at -1, so the first call always applies a pattern.
        if (operationMode != this.operationMode) {
            this.operationMode = operationMode;
            // Mode 1 gives two fixed decimals, 12.5 becoming "12.50". Any other mode rounds to a
            // whole number using DecimalFormat's default HALF_EVEN, so 2.5 becomes "2".
            mDecimalFormatter.applyPattern(operationMode == 1 ? "0.00" : "0");
        }
    }

    /**
     * Gets the formatted string value based on the operation mode [0 or 2 decimal places].
     *
     * @param value The raw value of the reference control.
     */
    public String getFormattedValueString(Double value) {
        // A null value makes DecimalFormat throw.
        return mDecimalFormatter.format(value);
    }

    public void hideOverlay(){
        if(overlay.isVisible()){
            overlay.hide();
        }
    }

    public boolean isOverlayShown(){
        return overlay.isVisible();
    }
}
