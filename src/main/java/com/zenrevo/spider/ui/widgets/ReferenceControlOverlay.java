/*
 * Runs the popup that lets the user pick a reference value for a ReferenceControl by dragging a
 * seek bar, while the rest of the screen is masked except for the control. The constructor wires
 * the seek bar so that each change rewrites the control's text, and releasing it sends the
 * percentage to the activity. show() opens a fresh popup under the control, scrolls the dashboard
 * if the popup would be clipped, dims the action bar and cuts the control out of the mask. hide()
 * undoes those steps. The seek bar and range labels only take values while the popup is showing,
 * so callers set them after show().
 */
package com.zenrevo.spider.ui.widgets;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.zenrevo.spider.R;
import com.zenrevo.spider.SpiderActivity;

public class ReferenceControlOverlay implements UnmaskViewDismissable {
    private final static String TAG = ReferenceControlOverlay.class.getSimpleName();

    private float bottomBarHeight;
    private float eventBarHeight;
    private float defaultVerticalMargin;
    private float defaultHorizontalMargin;
    private int actionBarHeight;

    private View contentView;
    private PopupWindow overlay;
    private SpiderActivity spiderActivity;
    private FrameLayout actionBarContainer;
    private ReferenceControl referenceControl;
    private UnmaskView unmaskView;
    private ScrollView scrollView;
    private SeekBar referenceSeeker;
    private String unit;

    /**
     * The activity's views are looked up here, so an activity without an action bar container
     * makes the listener registration below throw a NullPointerException.
     */
    public ReferenceControlOverlay(SpiderActivity activity, ReferenceControl source) {
        spiderActivity = activity;
        bottomBarHeight = spiderActivity.getResources().getDimension(R.dimen.action_bar_height);
        eventBarHeight = spiderActivity.getResources().getDimension(R.dimen.status_bar_height);
        defaultVerticalMargin = spiderActivity.getResources().getDimension(R.dimen.activity_vertical_margin);
        defaultHorizontalMargin = spiderActivity.getResources().getDimension(R.dimen.activity_horizontal_margin);

        referenceControl = source;
        contentView = View.inflate(spiderActivity.getBaseContext(), R.layout.reference_control_overlay, null);

        final int containerViewId = spiderActivity.getResources().getIdentifier("action_bar_container", "id", "android");
        actionBarContainer = (FrameLayout) spiderActivity.findViewById(containerViewId);

        //Get the measured height of the action bar
        ViewTreeObserver vto = actionBarContainer.getViewTreeObserver();
        // actionBarHeight stays 0 until the first layout pass; the listener then removes itself,
        // so the height is read once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (actionBarContainer.getViewTreeObserver().isAlive()) {
                    actionBarContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                actionBarHeight = actionBarContainer.getMeasuredHeight();
            }
        });

        referenceSeeker = (SeekBar) contentView.findViewById(R.id.referenceSeeker);
        referenceSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Keeps the last progress so that onStopTrackingTouch can pass it to the activity.
            private int reference;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                reference = progress;
                // For example, progress 50 on a range of 0 to 200 gives 100.0, which mode 1 shows
                // as "100.00" and any other mode as "100", then a space and the unit.
                referenceControl.setStateText(referenceControl.getFormattedValueString(referenceControl.getReferenceFromPercentage(reference)) + " " + getUnit());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The text follows every move, but only the released percentage reaches the
                // activity, not the absolute value.
                spiderActivity.setReference(reference);
            }
        });


        unmaskView = (UnmaskView)spiderActivity.findViewById(R.id.unmask_view);
    }

    public void show() {
        int[] location = new int[2];
        referenceControl.getLocationInWindow(location);
        Rect rectangle = new Rect();
        Window window = spiderActivity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        // The control's top edge measured from below the action bar; for example, window Y 600,
        // frame top 50 and bar height 100 give 450.
        int referenceControlLocationY = location[1] - rectangle.top - actionBarHeight;

        dimActionBar();
        // A new popup is made on every call, and isVisible() checks only the latest one.
        overlay = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shifting up by the border width makes the popup overlap the control's bottom border.
        overlay.showAsDropDown(referenceControl, 0, -spiderActivity.getResources().getDimensionPixelSize(R.dimen.reference_control_border_width));

        Rect scrollViewRect = new Rect();
        scrollView = (ScrollView) spiderActivity.findViewById(R.id.dashboard_scroll_view);
        scrollView.getLocalVisibleRect(scrollViewRect);

        // Measuring with no limits gives a height even before the popup has been laid out; the
        // real height is used once it is nonzero.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Scroll the view down if reference control overlay would cause the contents to be clipped.
        int scrolledBy = 0;
        // With Y 450, popup height 300 and a visible scroll height of 600, the difference is 150,
        // so the view scrolls by 180.
        int difference = referenceControlLocationY + (contentView.getHeight() > 0 ? contentView.getHeight() : contentView.getMeasuredHeight()) - scrollViewRect.height();
        if (difference > 0) {
            scrolledBy = difference + 30;
            scrollView.scrollBy(0, scrolledBy);
        }

        // The cut-out is raised by the scroll amount so it stays over the control after the
        // scroll.
        Rect unmaskRect = new Rect(
                location[0],
                referenceControlLocationY - scrolledBy,
                location[0] + referenceControl.getWidth(),
                referenceControlLocationY - scrolledBy + referenceControl.getHeight()
        );

        // The mask is sized to cover the scroll view plus its side margins, both bars and the top
        // margin.
        int actualWidth = (int) (scrollView.getWidth() + defaultHorizontalMargin*2);
        int actualHeight = (int) (scrollView.getHeight() + bottomBarHeight + eventBarHeight + defaultVerticalMargin);
        unmaskView.init(actualWidth, actualHeight);
        unmaskView.addUnmaskRect(unmaskRect);
        // Hands this overlay to the mask as its UnmaskViewDismissable, whose dismiss() leads to
        // hide().
        unmaskView.setDismissable(this);
        unmaskView.setVisibility(View.VISIBLE);
    }

    public void hide(){
        // The guard keeps a second call from removing another child of the action bar container.
        if(isVisible()){
            unmaskView.setVisibility(View.GONE);
            overlay.dismiss();
            activateActionBar();
        }
    }

    /**
     * The value is a percentage of the range and is dropped while the popup is hidden.
     */
    public void setReference(int reference){
        if(isVisible()){
            referenceSeeker.setProgress(reference);
        }
    }

    /**
     * Ignored while hidden; callers must set the value again after show(). The value is printed
     * as a whole number, so 12.6 shows as "13".
     */
    public void setRangeMin(double min){
        if(isVisible()){
            SpiderTextView minText = (SpiderTextView) contentView.findViewById(R.id.reference_control_overlay_min);
            minText.setText(String.format("%.0f", min));
        }
    }

    /**
     * Follows the same rule as setRangeMin: the label changes only while visible and shows a whole
     * number.
     */
    public void setRangeMax(double max){
        if(isVisible()){
            SpiderTextView maxText = (SpiderTextView) contentView.findViewById(R.id.reference_control_overlay_max);
            maxText.setText(String.format("%.0f", max));
        }
    }

    public boolean isVisible(){
        // False before the first show(), when no popup exists yet.
        return overlay != null ? overlay.isShowing() : false;
    }

    @Override
    public void dismiss() {
        hide();
    }


    private void dimActionBar() {
        View infoFrame = View.inflate(spiderActivity.getBaseContext(), R.layout.top_action_bar_dimmed, null);
        // Touches on the dimmed action bar go to the mask, so they are handled like touches
        // anywhere else on it.
        infoFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return unmaskView.onTouchEvent(event);
            }
        });
        actionBarContainer.addView(infoFrame);
    }

    private void activateActionBar() {
        // Removes the last child, which is the dimmed frame only if no other view was added after
        // show().
        actionBarContainer.removeViewAt(actionBarContainer.getChildCount() -1);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
