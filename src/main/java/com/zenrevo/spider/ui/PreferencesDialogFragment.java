package com.zenrevo.spider.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenrevo.spider.R;
import com.zenrevo.spider.utils.AppCommons;

/**
 * The user's preferences: whether Bluetooth is turned on automatically when searching for drives
 * (read by StartUpActivity).
 */
public class PreferencesDialogFragment extends DialogFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SharedPreferences prefs = getActivity().getSharedPreferences("Spider_Shared_Prefs", Context.MODE_MULTI_PROCESS);
        CheckBox btAuto = new CheckBox(getActivity());
        btAuto.setText(R.string.preferences_turn_on_bt_auto);
        btAuto.setChecked(prefs.getBoolean(AppCommons.SPIDER_PREFS_TURN_BT_ON_AUTOMATICALLY, false));
        btAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.edit().putBoolean(AppCommons.SPIDER_PREFS_TURN_BT_ON_AUTOMATICALLY, checked).apply();
            }
        });
        return btAuto;
    }

    public static void show(Activity activity) {
        DialogFragmentBase.show(activity, new PreferencesDialogFragment());
    }
}
