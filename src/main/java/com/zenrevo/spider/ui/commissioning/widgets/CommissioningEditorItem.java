/*
 * Compound row view showing a title, a value, an optional unit and either a right arrow or a
 * progress spinner. Layout attributes supply the title, a preference id, a preference type and an
 * optional background. Once a PopupDialogEditable is bound, its value and unit texts fill the row.
 * Update and error callbacks are forwarded to that item, and the spinner is stopped afterwards.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.R;
import com.zenrevo.spider.model.PopupDialogEditable;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;

/**
 * This class is an advanced textview which allow to show title - <value> unit
 */
public class CommissioningEditorItem extends LinearLayout implements UpdateNotifyListener {

    private static final String TAG = CommissioningEditorItem.class.getSimpleName();

    private TextView mTitle;
    private TextView mValue;
    private TextView mUnit;
    private ProgressBar mProgressIndicator;
    /**
     * Null until setEditableItem is called; refreshView dereferences it, so it is only used after
     * binding.
     */
    private PopupDialogEditable mItem;
    private ImageView mArrow;
    /**
     * Empty string when the attribute is absent.
     */
    private String mPrefID;
    /**
     * -1 when the attribute is absent.
     */
    private int mPrefType;

    public CommissioningEditorItem(Context context) {
        super(context);
        init(context, null);
    }

    public CommissioningEditorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommissioningEditorItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CharSequence getValueText() {
        return mValue.getText();
    }

    public CharSequence getTitleText() {
        return mTitle.getText();
    }

    public void setValueText(String valueText) {
        mValue.setText(valueText);
    }

    /**
     * The item must be non-null, because refreshView reads its texts immediately. Binding also
     * ends any spinning.
     */
    public void setEditableItem(PopupDialogEditable item) {
        mItem = item;
        refreshView();
        stopSpinning();
    }

    public PopupDialogEditable getEditableItem() {
        return mItem;
    }

    private void refreshView() {
        mValue.setText(mItem.getValueText());
        setUnit(mItem);
    }

    /**
     * Applies an item's unit without binding it, so later update callbacks are not forwarded to
     * that item.
     */
    public void setUnitText(PopupDialogEditable item) {
        setUnit(item);
    }


    public String getPrefId() {
        return mPrefID;
    }

    public int getPrefType() {
        return mPrefType;
    }

    /**
     * A null unit hides the view with GONE so the row collapses. An empty, non-null unit still
     * leaves the view visible.
     */
    private void setUnit(PopupDialogEditable item) {
        if (item.getUnitText() != null) {
            mUnit.setText(item.getUnitText());
            mUnit.setVisibility(View.VISIBLE);
        } else {
            mUnit.setText("");
            mUnit.setVisibility(View.GONE);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attrs is null when the single-argument constructor is used; the null checks below cover
        // attributes that are missing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommissioningEditorItem);
        View view = inflater.inflate(R.layout.commissioning_editor_item, this, true);

        // Styleable indices: 0 preference id, 1 title, 2 preference type, 3 background
        Drawable bg = a.getDrawable(3);
        // The layout's own background is replaced only when the attribute is supplied.
        if (bg != null) {
            LinearLayout container = (LinearLayout) view.findViewById(R.id.commissioning_editor_item_container);
            container.setBackgroundDrawable(bg);
        }

        mValue = (TextView) view.findViewById(R.id.commissioning_editor_item_value);
        mUnit = (TextView) view.findViewById(R.id.commissioning_editor_item_unit);
        mTitle = (TextView) view.findViewById(R.id.commissioning_editor_item_title);
        mArrow = (ImageView) view.findViewById(R.id.right_arrow_image);
        mProgressIndicator = (ProgressBar)view.findViewById(R.id.progress_indicator);

        String titleText = a.getString(1);
        mTitle.setText(titleText == null ? "" : titleText);
        String id = a.getString(0);
        mPrefID = (id ==null) ? "" : id;
        mPrefType = a.getInt(2, -1);
        // All attribute reads happen before recycle, since a recycled TypedArray must not be used.
        a.recycle();

    }

    public void setTitle(String title){
        mTitle.setText(title);
    }

    /**
     * Arrow and spinner are mutually exclusive: stopping shows the arrow and hides the progress
     * bar, and startSpinning does the reverse.
     */
    public void stopSpinning(){
        Log.i(TAG, "stop spinning");
        mArrow.setVisibility(VISIBLE);
        mProgressIndicator.setVisibility(GONE);
    }

    public void startSpinning(){
        Log.i(TAG, "start spinning");
        mArrow.setVisibility(GONE);
        mProgressIndicator.setVisibility(VISIBLE);
    }

    /**
     * The spinner stops even when no item is bound, so a pending spin always ends on a callback.
     */
    @Override
    public void onUpdate(BaseActivity baseActivity, Bundle parameterData) {
        if(mItem != null) {
            mItem.onUpdate(baseActivity, parameterData);
        }
        stopSpinning();
    }

    @Override
    public void onError(BaseActivity baseActivity, Bundle parameterData) {
        if(mItem != null) {
            mItem.onError(baseActivity, parameterData);
        }
        stopSpinning();
    }
}
