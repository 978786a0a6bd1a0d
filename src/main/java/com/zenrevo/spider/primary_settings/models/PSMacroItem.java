/*
 * Joins two parameter items into one row. The value and reload come from the selected-value item,
 * while clicks and the write-protect flag come from the changing-value item.
 */
package com.zenrevo.spider.primary_settings.models;

import android.content.Context;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.utility.OnCompleteListener;

public class PSMacroItem extends PrimarySettingsItem {

    private final PSParameterItem mSelectedValue;
    private final PSParameterItem mChangingValue;
    private boolean mIsWriteProtectedUI;

    public PSMacroItem(final PSParameterItem selectedValue, final PSParameterItem changingValue) {
        mName = Drivetune.getInstance().getString(R.string.primary_settings_view_macro_selection_title);
        mChangingValue = changingValue;
        mSelectedValue = selectedValue;
        // The flag is read from the changing item; reload re-reads it without reloading that item.
        mIsWriteProtectedUI = changingValue.getIsWriteProtectedOnUI();
        mValue = selectedValue.mValue;
    }

    @Override
    public void onClickAction(Context context, LoadListener<Boolean> listener) {
        mChangingValue.onClickAction(context, listener);
    }

    @Override
    public void reload(OnCompleteListener listener) {
        // Only the selected item is reloaded. Its new value is copied into this row before the
        // caller's listener runs.
        mSelectedValue.reload(() -> {
            mValue = mSelectedValue.mValue;
            mIsWriteProtectedUI = mChangingValue.getIsWriteProtectedOnUI();
            listener.onComplete();
        });
    }

    public boolean getIsWriteProtectedOnUI() {
        return mIsWriteProtectedUI;
    }
}
