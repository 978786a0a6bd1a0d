/*
 * A panel that lists every event of one type in detail, with a dismiss button and, for faults, a
 * reset button. The caller sets the type, the data and the count, then calls refresh, which clears
 * the container and inflates one row per event or a single empty row. setOverlayProperties works
 * out two container heights from the parent height, and adjustViewHeight picks one of them based
 * on whether a local control panel is shown, so it must run first. Dismissing clears the rows,
 * reports the type to the listener and hides the panel.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.R;
import com.zenrevo.spider.model.EventData;
import com.zenrevo.spider.model.Fault;
import com.zenrevo.spider.model.Inhibit;
import com.zenrevo.spider.model.Limit;
import com.zenrevo.spider.model.Warning;
import com.zenrevo.spider.ui.OverlayDismissListener;
import com.zenrevo.spider.utils.AppCommons;

import java.util.ArrayList;
import java.util.List;

public class StatusBarOverlay extends RelativeLayout {

    private static final String TAG = StatusBarOverlay.class.getSimpleName();

    /**
     * Pixel sizes read once in init and used by setOverlayProperties and adjustViewHeight.
     */
    private int localControlPanelHeight;
    private int localControlPanelMargin;

    /**
     * Event type; the casts in updateOverlayContent map 1 to faults, 2 to inhibits, 3 to warnings
     * and 4 to limits.
     */
    private int mStatusType;
    /**
     * Chooses between the empty row and the list, and sets the number in the plural titles; the
     * rows themselves come from mEventData, so the caller keeps the two consistent.
     */
    private int mEventCount;
    private List<EventData> mEventData;

    private OverlayDismissListener mDismissListener;

    private TextView mTitle;
    private LayoutInflater mInflater;
    private Animation mInAnimation;
    private Animation mOutAnimation;
    private LinearLayout mContainer;
    private RelativeLayout mViewContainer;
    private TextView mResetFaultsButton;

    /**
     * Container heights in pixels; both stay 0 until setOverlayProperties runs.
     */
    private int mHeightWithControlPanel;
    private int mHeightWithoutControlPanel;

    private int statusBarHeight;
    private int statusBarTopMargin;

    public StatusBarOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusBarOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * @param dismissListener
     */
    public void setDismissListener(OverlayDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public void removeDismissListener() {
        this.mDismissListener = null;
    }

    /**
     * setVisibility
     * 
     * @see View#setVisibility(int)
     */
    @Override
    public void setVisibility(int visibility) {
        // An animation starts only on an actual change of visibility, so repeated calls with the
        // same value don't replay it.
        if (this.getVisibility() != visibility) {
            if (visibility == View.VISIBLE) {
                if (mInAnimation != null) {
                    startAnimation(mInAnimation);
                }
            } else if ((visibility == View.INVISIBLE || visibility == View.GONE)) {
                if (mOutAnimation != null) {
                    startAnimation(mOutAnimation);
                }
            }
        }
        // The visibility is applied even when it is unchanged; only the animation is skipped.
        super.setVisibility(visibility);
    }

    /**
     * @param type event type shown by this overlay.
     */
    public void setType(int type) {
        this.mStatusType = type;
    }

    public void setData(List<EventData> data) {
        // Copies the list, so later changes to the passed list don't alter what refresh builds;
        // the event objects themselves are shared.
        this.mEventData = new ArrayList<EventData>(data);
    }

    public void setEventCount(int eventCount) {
        this.mEventCount = eventCount;
    }

    /**
     * Rebuilds the overlay content from the current data.
     */
    public void refresh() {
        // Call after setType, setData and setEventCount; with a nonzero count, mEventData must be
        // set and hold only objects of the class for the type.
        updateOverlayContent();
    }

    private void init(Context context) {
        // Dimensions come back in pixels and are truncated to int.
        localControlPanelHeight = (int) getResources().getDimension(
                R.dimen.local_control_panel_height);
        localControlPanelMargin = (int) getResources().getDimension(
                R.dimen.overlay_content_sub_header_padding);
        statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        statusBarTopMargin = (int) getResources().getDimension(R.dimen.status_bar_top_margin);

        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.status_bar_overlay, this, true);
        mViewContainer = (RelativeLayout) view.findViewById(R.id.status_bar_overlay_container);
        mContainer = (LinearLayout) view.findViewById(R.id.status_overlay_container);
        mTitle = (TextView) view.findViewById(R.id.status_overlay_title);

        mResetFaultsButton = (TextView) view.findViewById(R.id.fault_overlay_reset_btn);

        ImageView mDismissButton = (ImageView) view.findViewById(R.id.status_overlay_dismiss_btn);
        // Clears the rows, tells the listener which type was dismissed, then hides the overlay
        // through the overridden setVisibility; a listener is expected to be set while the button
        // can be tapped.
        mDismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainer.removeAllViews();
                mDismissListener.onDismiss(mStatusType);
                StatusBarOverlay.this.setVisibility(View.GONE);
            }
        });
    }

    /**
     * updateOverlayContent
     * 
     * Fills the overlay with one item per event, or with an empty view when
     * the event count is zero.
     */
    private void updateOverlayContent() {
        // Old rows are removed first, so repeated refreshes never stack items.
        flushContent();

        // A zero count shows only the empty row and hides the title and reset button, whatever
        // mEventData holds.
        if (mEventCount == 0) {
            generateEmptyView();
        }
        else {
            mTitle.setVisibility(View.VISIBLE);
            // The reset button is hidden here and shown again only in the fault branch.
            mResetFaultsButton.setVisibility(View.GONE);

            switch (mStatusType) {
                case 1: {

                    // The plural form is chosen by mEventCount, which is also filled in as the
                    // number.
                    mTitle.setText(getResources().getQuantityString(R.plurals.title_overlay_fault,
                            mEventCount,
                            mEventCount));

                    // Each element is cast to Fault, so for type 1 the list must hold only faults.
                    for (int i = 0; i < mEventData.size(); i++) {
                        Fault fault = (Fault) mEventData.get(i);
                        mContainer.addView(getFaultItem(fault));
                    }

                    mResetFaultsButton.setVisibility(View.VISIBLE);
                    // A new listener is set on each refresh, replacing the previous one.
                    mResetFaultsButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            resetFaults();
                        }
                    });

                    break;
                }

                case 2:
                    // Inhibits use a fixed title without a count.
                    mTitle.setText(getContext().getString(R.string.title_overlay_inhibit));

                    for (int i = 0; i < mEventData.size(); i++) {
                        Inhibit inhibit = (Inhibit) mEventData.get(i);
                        mContainer.addView(getInhibitItem(inhibit));
                    }
                    break;

                case 3:
                    mTitle.setText(getResources().getQuantityString(
                            R.plurals.title_overlay_warning, mEventCount, mEventCount));

                    for (int i = 0; i < mEventData.size(); i++) {
                        Warning warning = (Warning) mEventData.get(i);
                        mContainer.addView(getWarningItem(warning));
                    }
                    break;

                case 4:
                    mTitle.setText(getResources().getQuantityString(
                            R.plurals.title_overlay_limit,
                            mEventCount,
                            mEventCount));

                    for (int i = 0; i < mEventData.size(); i++) {
                        Limit limit = (Limit) mEventData.get(i);
                        mContainer.addView(getLimitItem(limit));
                    }
                    break;

                // An unknown type leaves the title visible but unchanged and adds no rows.
                default:
                    break;
            }

        }
    }

    /**
     * flushContent
     */
    public void flushContent() {
        // Also called by updateOverlayContent before each rebuild.
        this.mContainer.removeAllViews();
    }

    /**
     * Picks the shorter height when localStartStop is true, else the taller one, and wraps the
     * width. The params are built fresh, holding only this size and a bottom margin of
     * localControlPanelMargin.
     */
    public void adjustViewHeight(boolean localStartStop) {
        Log.v(TAG, "adjustViewHeight(), localStartStop " + localStartStop);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (localStartStop ? mHeightWithControlPanel : mHeightWithoutControlPanel));
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, localControlPanelMargin);
        mViewContainer.setLayoutParams(lp);
    }

    public void setOverlayProperties(int parentHeight) {

        // For example, a parent of 1000 px, top margin 10, status bar 60, control panel 120 and
        // panel margin 20 give 1000 - 10 - 60 - 120 - 20 = 790 with the panel and 1000 - 60 - 10 =
        // 930 without it.
        mHeightWithControlPanel = parentHeight - statusBarTopMargin - statusBarHeight
                - localControlPanelHeight - localControlPanelMargin;

        mHeightWithoutControlPanel = parentHeight - statusBarHeight - statusBarTopMargin;

        Log.v(TAG, "updateViewHeight(), parent height " + parentHeight
                + ", container height with panel " + mHeightWithControlPanel
                + ", container height without panel " + mHeightWithoutControlPanel);
    }

    /**
     * Hides the title and reset button and adds one row with the no-events text for mStatusType.
     */
    private void generateEmptyView() {
        mTitle.setVisibility(View.GONE);
        mResetFaultsButton.setVisibility(View.GONE);
        mContainer.addView(getEmptyView());
    }

    private View getFaultItem(Fault fault) {
        // Inflated against mContainer but not attached, so the container's layout params are used
        // and addView attaches the row later.
        View view = mInflater.inflate(R.layout.overlay_content_fault_warning, mContainer, false);
        ImageView img = (ImageView) view.findViewById(R.id.overlay_fw_item_img);
        TextView imgTitle = (TextView) view.findViewById(R.id.overlay_fw_item_img_title);

        TextView faultHeading = (TextView) view.findViewById(R.id.overlay_fw_item_heading);
        TextView faultSubHeader = (TextView) view.findViewById(R.id.overlay_fw_item_sub_heading);
        TextView faultTimestamp = (TextView) view.findViewById(R.id.overlay_fw_item_timestamp);

        TextView faultDesc = (TextView) view.findViewById(R.id.overlay_fw_item_cause_desc);
        TextView faultSolution = (TextView) view.findViewById(R.id.overlay_fw_item_solution_desc);

        img.setImageDrawable(getResources().getDrawable(R.drawable.icon_fault_active));
        imgTitle.setText(fault.getTitle());
        faultHeading.setText(fault.getHeading());
        // Joins the base and aux codes; for example, base 12 and aux 3 give "12, AUX 3".
        faultSubHeader.setText(fault.getBaseCode() + ", AUX " + fault.getAuxCode());
        faultTimestamp.setText(fault.getTimestampString());

        faultDesc.setText(fault.getDescription());
        // The solution text is parsed as HTML and shown as styled text.
        faultSolution.setText(Html.fromHtml(fault.getSolution()));
        return view;
    }

    private View getWarningItem(Warning warning) {
        // Warnings reuse the fault row layout and differ only in the icon drawable.
        View view = mInflater.inflate(R.layout.overlay_content_fault_warning, mContainer, false);
        ImageView img = (ImageView) view.findViewById(R.id.overlay_fw_item_img);
        TextView imgTitle = (TextView) view.findViewById(R.id.overlay_fw_item_img_title);

        TextView heading = (TextView) view.findViewById(R.id.overlay_fw_item_heading);
        TextView subHeading = (TextView) view.findViewById(R.id.overlay_fw_item_sub_heading);
        TextView timestamp = (TextView) view.findViewById(R.id.overlay_fw_item_timestamp);

        TextView desc = (TextView) view.findViewById(R.id.overlay_fw_item_cause_desc);
        TextView solution = (TextView) view.findViewById(R.id.overlay_fw_item_solution_desc);

        img.setImageDrawable(getResources().getDrawable(R.drawable.icon_warning_active));
        imgTitle.setText(warning.getTitle());
        heading.setText(warning.getHeading());
        subHeading.setText(warning.getBaseCode() + ", AUX " + warning.getAuxCode());
        timestamp.setText(warning.getTimestampString());

        desc.setText(warning.getDescription());
        solution.setText(Html.fromHtml(warning.getSolution()));
        return view;
    }

    private View getInhibitItem(Inhibit inhibit) {
        // Inhibit rows show only a title, a heading and a description, with no icon, codes or
        // timestamp.
        View view = mInflater.inflate(R.layout.overlay_content_inhibit, mContainer, false);
        TextView imgTitle = (TextView) view.findViewById(R.id.overlay_inhibit_item_img_title);
        TextView heading = (TextView) view.findViewById(R.id.overlay_inhibit_item_heading);
        TextView desc = (TextView) view.findViewById(R.id.overlay_inhibit_item_cause_desc);

        imgTitle.setText(inhibit.getTitle());
        heading.setText(inhibit.getHeading());
        desc.setText(inhibit.getDescription());
        return view;
    }

    private View getLimitItem(Limit limit) {
        View view = mInflater.inflate(R.layout.overlay_content_limit, mContainer, false);
        ImageView img = (ImageView) view.findViewById(R.id.overlay_limit_item_img);
        TextView imgTitle = (TextView) view.findViewById(R.id.overlay_limit_item_img_title);
        TextView imgValue = (TextView) view.findViewById(R.id.overlay_limit_item_img_value);

        TextView heading = (TextView) view.findViewById(R.id.overlay_limit_item_heading);
        TextView timestamp = (TextView) view.findViewById(R.id.overlay_limit_item_sub_heading);
        TextView limitValue = (TextView) view.findViewById(R.id.overlay_limit_item_value);
        TextView desc = (TextView) view.findViewById(R.id.overlay_limit_item_cause_desc);

        // Limit rows take their icon from the limit itself, not from a fixed resource.
        img.setImageDrawable(limit.getDrawable());
        imgTitle.setText(limit.getTitle());
        heading.setText(limit.getHeading());
        timestamp.setText(limit.getTimestampString());

        desc.setText(limit.getDescription());
        // The value row is hidden and set to zero height, and the image value text is cleared, so
        // no limit value appears in the overlay.
        limitValue.setVisibility(View.INVISIBLE);
        limitValue.setHeight(0);
        imgValue.setText("");
        return view;
    }

    private View getEmptyView() {
        // The text is chosen by mStatusType; for an unknown type the layout's own text stays.
        View view = mInflater.inflate(R.layout.overlay_empty, mContainer, false);
        TextView desc = (TextView) view.findViewById(R.id.overlay_empty_view_desc);

        switch (mStatusType) {
            case 1:
                desc.setText(getContext().getString(R.string.title_overlay_no_fault));
                break;
            case 2:
                desc.setText(getContext().getString(R.string.title_overlay_no_inhibit));
                break;
            case 4:
                desc.setText(getContext().getString(R.string.title_overlay_no_limit));
                break;
            case 3:
                desc.setText(getContext().getString(R.string.title_overlay_no_warning));
                break;
            default:
                break;
        }

        return view;
    }
    
    /**
     * Asks the hosting activity to send a fault reset message with an empty Bundle; the overlay's
     * context must be a BaseActivity or the cast fails.
     */
    private void resetFaults() {
        ((BaseActivity)getContext()).sendCommandMessage(AppCommons.MESSAGE_FAULT_RESET, new Bundle());
        
    }
}
