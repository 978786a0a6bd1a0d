/*
 * Groups several parameter items under one title. A click opens PrimarySettingsSubActivity and
 * passes the whole item as a Serializable extra. Reload refreshes every parameter in the list.
 */
package com.zenrevo.spider.primary_settings.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenrevo.spider.primary_settings.PrimarySettingsSubActivity;
import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.utility.OnCompleteListener;

import java.util.List;

public class PSMultiParamItem extends PrimarySettingsItem {

    private final List<PSParameterItem> mParameters;

    public PSMultiParamItem(String name, final List<PSParameterItem> parameters) {
        mName = name;
        mParameters = parameters;
    }

    public List<PSParameterItem> getParameters() {
        return mParameters;
    }

    @Override
    public void onClickAction(Context context, final LoadListener<Boolean> listener) {
        // The sub-screen opens only from an Activity, yet the listener gets true either way.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, PrimarySettingsSubActivity.class);
            intent.putExtra("arg_view_title", mName);
            intent.putExtra("arg_param_list", this);
            context.startActivity(intent);
        }

        if (listener != null) {
            listener.onLoadCompleted(true);
        }
    }

    @Override
    public void reload(OnCompleteListener listener) {
        // Only the last parameter gets the caller's listener, so completion fires when that one
        // finishes. Earlier reloads may still be pending if they are asynchronous. With an empty
        // list the listener is never called.
        for (int i = 0; i < mParameters.size(); i++) {
            PSParameterItem item = mParameters.get(i);
            if (i == mParameters.size() - 1) {
                item.reload(listener);
            } else {
                item.reload(() -> {

                });
            }
        }
    }
}
