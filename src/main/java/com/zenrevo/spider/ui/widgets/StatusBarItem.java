/*
 * Shows one status bar entry for a single event type picked by an XML attribute: a title, an icon,
 * a count badge and, for type 4, a limit value. The caller passes a Cursor to updateItemData,
 * which rebuilds the list for mType and then redraws the views. With more than one event, repeated
 * refreshContent calls rotate the title through them. Selection is shown through a custom drawable
 * state and the title color, and the item is disabled and unclickable while it has no events.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.EventData;
import com.zenrevo.spider.model.Fault;
import com.zenrevo.spider.model.Inhibit;
import com.zenrevo.spider.model.Limit;
import com.zenrevo.spider.model.Warning;
import com.zenrevo.spider.utils.AppCommons;

import java.util.ArrayList;
import java.util.List;

public class StatusBarItem extends RelativeLayout {

    /**
     * Extra drawable state merged in onCreateDrawableState while selected, so state-list drawables
     * on this view can draw a selected look.
     */
    private static final int[] SELECTED_STATE = { R.attr.selected_state };
    private static final String TAG = StatusBarItem.class.getSimpleName();

    /**
     * Own selection flag, separate from View's selected state; read by updateTitleTextColor and
     * onCreateDrawableState.
     */
    private boolean isSelected = false;
    /**
     * Event type from styleable index 2, or -1 when the attribute is absent; the code maps 1 to
     * faults, 2 to inhibits, 3 to warnings and 4 to limits.
     */
    private int mType;
    private ImageView mIcon;
    /**
     * Row count of the last cursor; it drives badge visibility, the enabled state, the title color
     * and the rotation bound.
     */
    private int mEventCount = 0;
    private TextView mTitle;
    private TextView mEventCountBadge;
    private TextView mLimitValue;
    /**
     * Index of the event refreshContent shows next; new data doesn't reset it, so refreshContent
     * wraps it back to 0 when it is out of range.
     */
    private int mSwitchIndex;
    /**
     * One list per type; populateEventList only ever clears and fills the list that matches mType.
     */
    private List<EventData> mWarnings = new ArrayList<EventData>();
    private List<EventData> mFaults = new ArrayList<EventData>();
    private List<EventData> mLimits = new ArrayList<EventData>();
    private List<EventData> mInhibits = new ArrayList<EventData>();

    public StatusBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StatusBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Updates Views
     */
    private void updateViews() {
        // Always shows the first event, or the no-event text, whatever mSwitchIndex currently
        // holds.
        mTitle.setText(getTitle(0));
        updateTitleTextColor();
        // The badge appears only for two or more events; a single event is named by the title
        // alone.
        mEventCountBadge.setVisibility(mEventCount > 1 ? VISIBLE : GONE);
        mEventCountBadge.setText(String.valueOf(mEventCount));
        // The value text is cleared first, so an empty limit list leaves no stale value on screen.
        if (mType == 4) {
            mLimitValue.setText("");
            if (!mLimits.isEmpty()) {
                Limit limit = (Limit) mLimits.get(0);
                mLimitValue.setVisibility(limit.isLimitValueVisible() ? VISIBLE : GONE);
                // String.valueOf shows the raw limit value with no unit or formatting.
                mLimitValue.setText(String.valueOf(limit.getValue()));
                mIcon.setBackgroundDrawable(limit.getDrawable());
            }
        }
        // An item with no events can't be pressed, and its icon is drawn in its disabled state.
        this.setEnabled(mEventCount != 0);
        this.setClickable(mEventCount != 0);
        mIcon.setEnabled(mEventCount != 0);

        // With no limits the icon falls back to the default limits drawable, replacing any
        // per-limit icon set by an earlier update.
        if (mType == 4 && mLimits.isEmpty()) {
            mIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.limits_icon));
        }
    }

    /**
     * Advances with wraparound; with 3 events mSwitchIndex runs 0, 1, 2, 0, and so on.
     */
    private void updateIndex() {
        mSwitchIndex += 1;
        if (mSwitchIndex >= mEventCount) {
            mSwitchIndex = 0;
        }
    }

    /**
     * Shows the next event of this type when more than one is present.
     */
    public void refreshContent() {
        // With 0 or 1 events nothing rotates, since updateViews already shows the only title. The
        // inner check re-clamps an index left over from a larger list; for example, index 4 after
        // the data shrank to 3 events starts again at 0.
        if (mEventCount > 1) {
            if (mSwitchIndex >= mEventCount) {
                mSwitchIndex = 0;
            }
            mTitle.setText(getTitle(mSwitchIndex));
            // Limit items also switch their value and icon to the limit now shown.
            if (mType == 4) {
                Limit limit = (Limit) mLimits.get(mSwitchIndex);
                mLimitValue.setVisibility(limit.isLimitValueVisible() ? VISIBLE : GONE);
                mLimitValue.setText(String.valueOf(limit.getValue()));
                mIcon.setBackgroundDrawable(limit.getDrawable());
            }
            updateIndex();
        }
    }

    /**
     * @return {@link List} of {@link EventData} for current event type
     */
    public List<EventData> getData() {
        // Returns the field itself, not a copy, so later updateItemData calls change what the
        // caller holds; an mType outside 1 to 4 gives null.
        List<EventData> list = null;
        switch (mType) {
            case 1:
                list = mFaults;
                break;
            case 2:
                list = mInhibits;
                break;
            case 3:
                list = mWarnings;
                break;
            case 4:
                list = mLimits;
                break;
            default:
                break;
        }

        return list;
    }

    /**
     * getEventCount
     * 
     * @return int, represents event count for one particular event type
     */
    public int getEventCount() {
        return mEventCount;
    }

    /**
     * @param selected Indicates that this item was selected. Changes visual
     *            states if selected.
     */
    public void setSelectedState(boolean selected) {
        // The flag becomes true only when it was false and selected is true; any other call clears
        // it, so passing true twice in a row turns selection off again.
        this.isSelected = isSelected == false && selected == true ? true : false;
        updateTitleTextColor();
        // Rebuilds the drawable state so the new selection reaches the background drawables
        // through onCreateDrawableState.
        refreshDrawableState();
    }

    /**
     * Reloads the events of this item's type from the given cursor.
     * 
     * @param cursor
     */
    public void updateItemData(Cursor cursor) {
        // The count is taken from the cursor's row count. populateEventList reads onward from the
        // cursor's current position with moveToNext, so a cursor still before its first row yields
        // every row.
        int count = cursor.getCount();
        this.mEventCount = count;

        Log.v(TAG, "updateItemData(), event count for [" + mType + "] is now [" + mEventCount + "]");

        // The list must be rebuilt before updateViews, which reads titles and limits from it.
        populateEventList(cursor);
        updateViews();
    }

    private void updateTitleTextColor() {
        // Gray for no events; otherwise black when selected and white when not.
        if (mEventCount == 0) {
            mTitle.setTextColor(getResources().getColor(R.color.abb_text_gray_3));
        } else {
            if (isSelected) {
                mTitle.setTextColor(getResources().getColor(R.color.abb_text_primary_black));
            } else {
                mTitle.setTextColor(getResources().getColor(R.color.abb_text_primary_white));
            }
        }
    }

    /**
     * Builds one model object per row through initFromCursor into the list for mType only; other
     * lists are left as they are, and an unknown type reads nothing from the cursor.
     */
    private void populateEventList(Cursor cursor) {
        if (mType == 3) {
            mWarnings.clear();
            while (cursor.moveToNext()) {
                Warning w = new Warning(getContext());
                w.initFromCursor(cursor);
                mWarnings.add(w);
            }
        } else if (mType == 1) {
            mFaults.clear();
            while (cursor.moveToNext()) {
                Fault f = new Fault(getContext());
                f.initFromCursor(cursor);
                mFaults.add(f);
            }
        } else if (mType == 4) {
            mLimits.clear();
            while (cursor.moveToNext()) {
                Limit l = new Limit(getContext());
                l.initFromCursor(cursor);
                mLimits.add(l);
            }
        } else if (mType == 2) {
            mInhibits.clear();
            while (cursor.moveToNext()) {
                Inhibit i = new Inhibit(getContext());
                i.initFromCursor(cursor);
                mInhibits.add(i);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The attributes are read below by styleable index, and the array is recycled at the end
        // of init, after its last use.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusBarItem);
        // Inflating with attachToRoot true adds the layout under this view, and the lookups below
        // search that tree.
        View view = inflater.inflate(R.layout.status_bar_item, this, true);

        mTitle = (TextView) view.findViewById(R.id.status_bar_item_title);
        mEventCountBadge = (TextView) view.findViewById(R.id.status_bar_item_event_count);
        mLimitValue = (TextView) view.findViewById(R.id.status_bar_limit_value);
        mIcon = (ImageView) view.findViewById(R.id.status_bar_item_icon);
        // styleable index 1: icon background
        TypedValue iconBackground = new TypedValue();
        typedArray.getValue(1, iconBackground);
        // A missing icon background attribute gives resourceId 0, and then no drawable is loaded.
        Drawable backgroundDrawable = iconBackground.resourceId != 0
                ? getResources().getDrawable(iconBackground.resourceId) : null;
        if (backgroundDrawable != null) {
            mIcon.setBackgroundDrawable(backgroundDrawable);
        }

        // styleable index 2: event type, index 0: title text size
        mType = typedArray.getInt(2, -1);
        int titleTextSizeInPixels = typedArray.getDimensionPixelSize(
                0, getResources().getDimensionPixelSize(R.dimen.status_bar_item_title_text_size));
        // COMPLEX_UNIT_PX applies the pixel size as is, so it isn't scaled a second time as sp.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeInPixels);

        // Asset font loading is skipped in the layout editor.
        if (!isInEditMode()) {
            // styleable index 6: title font file in assets/fonts
            String fontFile = typedArray.getString(6);
            if (fontFile != null) {
                Typeface font = Typeface.createFromAsset(this.getResources().getAssets(), "fonts/"
                        + fontFile);
                mTitle.setTypeface(font);
            }
        }

        // styleable index 3: badge left margin in dp
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mEventCountBadge
                .getLayoutParams();
        int leftMargin = typedArray.getInt(3, getResources()
                .getInteger(R.integer.event_badge_default_left_margin));
        // The attribute holds a dp count, so it is turned into pixels before use; the other three
        // margins keep their layout values.
        leftMargin = convertToPx(leftMargin);
        relativeLayoutParams.setMargins(leftMargin, relativeLayoutParams.topMargin,
                relativeLayoutParams.rightMargin, relativeLayoutParams.bottomMargin);
        mEventCountBadge.setLayoutParams(relativeLayoutParams);

        // styleable index 5: title text
        String title = typedArray.getString(5);
        mTitle.setText(title);
        // No events are loaded yet, so updateViews replaces the title with the no-event text for
        // mType and leaves the item disabled and unclickable.
        updateViews();
        typedArray.recycle();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so SELECTED_STATE fits when merged; without it,
        // mergeDrawableStates would have no room for the extra state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isSelected) {
            mergeDrawableStates(drawableState, SELECTED_STATE);
        }
        return drawableState;
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 7 dp gives 7 * 1.5 + 0.5 = 11.0, so 11 px.
     */
    private int convertToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses the no-event text when the list for mType is empty; otherwise switchIndex must lie
     * inside that list.
     */
    private String getTitle(int switchIndex) {
        return !hasEvents() ? AppCommons.getNoEventTypeString(mType, getContext())
                : getTitleByType(switchIndex);
    }

    /**
     * An unknown type counts as having no events, so getTitle then shows the no-event text.
     */
    private boolean hasEvents() {
        boolean hasEvents = false;

        switch (mType) {
            case 1:
                hasEvents = !mFaults.isEmpty();
                break;
            case 2:
                hasEvents = !mInhibits.isEmpty();
                break;
            case 4:
                hasEvents = !mLimits.isEmpty();
                break;
            case 3:
                hasEvents = !mWarnings.isEmpty();
                break;
        }

        return hasEvents;
    }

    /**
     * Each cast matches the model class that populateEventList stores for that type.
     */
    private String getTitleByType(int switchIndex) {
        String title;
        switch (mType) {
            case 1:
                Fault f = (Fault) mFaults.get(switchIndex);
                title = f.getTitle();
                break;
            case 2:
                Inhibit i = (Inhibit) mInhibits.get(switchIndex);
                title = i.getTitle();
                break;
            case 4:
                Limit l = (Limit) mLimits.get(switchIndex);
                title = l.getTitle();
                break;
            case 3:
                Warning w = (Warning) mWarnings.get(switchIndex);
                title = w.getTitle();
                break;
            default:
                title = AppCommons.getNoEventTypeString(mType, getContext());
        }
        return title;
    }
}
