package com.zenrevo.spider.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrevo.spider.BuildConfig;
import com.zenrevo.spider.R;

/**
 * Shows the application name and version.
 */
public class AboutDialogFragment extends DialogFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
        return text;
    }

    public static void show(Activity activity) {
        DialogFragmentBase.show(activity, new AboutDialogFragment());
    }
}
