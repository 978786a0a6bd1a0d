/*
 * Base class for screens hosted by a DrivetuneTemplateActivity: onAttach rejects any other host
 * and keeps it in mContext until onDetach clears it. onCreate fetches the drive service from the
 * Drivetune application, and onResume reports a screen view whenever the subclass supplies a
 * non-empty screen name. The remaining helpers act on the host: they hide the keyboard, gate the
 * QR scanner behind the camera permission, and restyle the host's action bar title, subtitle and
 * back arrow.
 */
package com.zenrevo.spider.templates;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.main.HomeActivity;
import com.google.zxing.integration.android.IntentIntegrator;

import decoration.ItemDividerDecoration;

import app.bluetooth.DrawableRes;

import app.font.AbbVoiceFont;
import app.font.FontManager;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;

/**
 * Base fragment for Drivetune screens. It must be attached to a
 * {@link DrivetuneTemplateActivity}.
 */
public abstract class DrivetuneTemplateFragment extends Fragment {
    /**
     * Request code attached to the camera permission request made in onClickScan.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 2020;

    /**
     * Set in onAttach and reset to null in onDetach, so members using it, such as hideKeyboard,
     * must only run while the fragment is attached.
     */
    protected DrivetuneTemplateActivity mContext;
    /**
     * Stays null if no activity was available when onCreate ran.
     */
    protected DrivetuneService mService;

    /** Add recycler view item divider */
    protected void addCellDivider(RecyclerView recyclerView) {
        ItemDividerDecoration itemDecoration = new ItemDividerDecoration(
                ContextCompat.getDrawable(getLayoutInflater().getContext(), DrawableRes.divider_settings));
        recyclerView.addItemDecoration(itemDecoration);
    }

    protected String getScreenName() {
        return null;
    }

    protected void hideKeyboard() {
        // Uses the window's decor view token, so the keyboard is hidden even when no view
        // currently holds focus.
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = mContext.getWindow().getDecorView();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked before mContext is assigned, so a wrong host fails at attach time instead of at
        // a later cast.
        if (!(context instanceof DrivetuneTemplateActivity)) throw new RuntimeException(
                "Fragment must be attached to DrivetuneTemplateActivity.");
        mContext = (DrivetuneTemplateActivity)context;
        // Home rebuilds its options menu when one of these fragments attaches.
        if (context instanceof HomeActivity) {
            mContext.invalidateOptionsMenu();
        }
    }

    protected void onClickScan(View view) {
        // Without the camera permission only the request is made; the scanner starts directly only
        // when the permission is already granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        } else {
            startQRCodeScanner();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null)
            mService = ((Drivetune) activity.getApplication()).getService();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = getScreenName();
        FragmentActivity activity = getActivity();
        // An empty screen name is skipped just like null, so no analytics event is sent for it.
        if (activity != null && screenName != null && !screenName.isEmpty()) {
            AnalyticsTracker.sendScreenViewEvent(activity, screenName);
        }
    }

    protected void startQRCodeScanner() {
        IntentIntegrator.forSupportFragment(this)
                .initiateScan();
    }

    @Override
    public String toString() {
        // Falls back to the default Fragment text when the screen name is null or empty.
        return getScreenName() != null && !getScreenName().isEmpty() ? getScreenName() : super.toString();
    }

    /** Hide the back button arrow in the action bar */
    protected void updateBackButton() {
        FragmentActivity act = getActivity();
        if (act instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) act;
            if (appCompatActivity != null && appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
    }
    /** Set up the action bar subtitle */
    protected void updateSubtitle(String title) {
        FragmentActivity act = getActivity();
        if (act instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) act;
            if (appCompatActivity != null && appCompatActivity.getSupportActionBar() != null) {
                // A null subtitle clears the line; otherwise the text is shown in the light voice
                // font.
                appCompatActivity.getSupportActionBar().setSubtitle(
                        title != null
                                ? FontManager.getInstance().createStyledText(title, AbbVoiceFont.ABB_VOICE_LIGHT)
                                : null);
            }
        }
    }

    /** Set up the action bar title */
    protected void updateTitle(String title) {
        FragmentActivity act = getActivity();
        if (act instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) act;
            if (appCompatActivity != null && appCompatActivity.getSupportActionBar() != null) {
                // Titles use the bold voice font, matching the activity's own updateTitle.
                appCompatActivity.getSupportActionBar().setTitle(
                        FontManager.getInstance().createStyledText(title, AbbVoiceFont.ABB_VOICE_BOLD));
            }
        }
    }
}
