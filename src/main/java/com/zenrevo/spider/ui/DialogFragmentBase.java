package com.zenrevo.spider.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;

/**
 * Base of the full screen dialogs opened from the landing page and the side menu; each is put on
 * the activity's back stack, so popBackStack (or back) closes it.
 */
public class DialogFragmentBase extends DialogFragment {

    public static void show(Activity activity, DialogFragmentBase fragment) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        fragment.show(ft, fragment.getClass().getSimpleName());
    }
}
