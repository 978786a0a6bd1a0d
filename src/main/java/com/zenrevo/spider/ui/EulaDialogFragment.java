package com.zenrevo.spider.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.AssetFileUtils;
import app.util.LicenseAcceptance;

/**
 * Shows the text of the current EULA.
 */
public class EulaDialogFragment extends DialogFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText(AssetFileUtils.getInstance().loadAssetText(LicenseAcceptance.getInstance().getEulaFilename()));
        ScrollView view = new ScrollView(getActivity());
        view.addView(text);
        return view;
    }

    public static void show(Activity activity) {
        DialogFragmentBase.show(activity, new EulaDialogFragment());
    }
}
