/*
 * A non-interactive section header row with a fixed title and no value. Clicks report false, and
 * reload completes at once.
 */
package com.zenrevo.spider.primary_settings.models;

import android.content.Context;

import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.utility.OnCompleteListener;

public class PSHeaderItem extends PrimarySettingsItem {

    public PSHeaderItem(String title) {
        mName = title;
    }

    @Override
    public void onClickAction(Context context, final LoadListener<Boolean> listener) {
        if (listener != null) {
            listener.onLoadCompleted(false);
        }
    }

    @Override
    public void reload(OnCompleteListener listener) {
        listener.onComplete();
    }
}
