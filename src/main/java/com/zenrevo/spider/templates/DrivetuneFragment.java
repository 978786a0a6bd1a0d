/*
 * Base class for screens hosted in DrivetuneTemplateActivity. On attach it keeps the host in
 * mContext and clears it again on detach. On create it fetches the shared DrivetuneService from
 * the Drivetune application object. Subclasses get helpers for styling the action bar title and
 * subtitle, hiding the soft keyboard and adding list dividers. By overriding getScreenName they
 * also get a screen-view analytics event on resume and a readable toString.
 */
package com.zenrevo.spider.templates;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.main.HomeActivity;

import app.font.AbbVoiceFont;
import app.font.FontManager;

import decoration.ItemDividerDecoration;

public abstract class DrivetuneFragment extends Fragment {

    protected DrivetuneTemplateActivity mContext;

    protected DrivetuneService mService;

    @CallSuper
    @Override
    public void onAttach(@androidx.annotation.NonNull Context context) {
        super.onAttach(context);

        // Any other host fails fast with a RuntimeException, so subclasses can rely on mContext
        // being non-null between onAttach and onDetach.
        if (context instanceof DrivetuneTemplateActivity) {
            mContext = (DrivetuneTemplateActivity) context;

            // Only a HomeActivity host has its options menu invalidated, which makes the activity
            // rebuild the menu on its next pass.
            if (context instanceof HomeActivity)
                mContext.invalidateOptionsMenu();
        } else {
            throw new RuntimeException("Fragment must be attached to DrivetuneTemplateActivity.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not hold the activity after detach; helpers that use
        // mContext, such as hideKeyboard, must only be called while attached.
        mContext = null;
    }

    protected void updateTitle(String title) {
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            if(appCompatActivity != null && appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().setTitle(
                        FontManager.getInstance().createStyledText(title, AbbVoiceFont.ABB_VOICE_BOLD));
            }
        }
    }

    protected void updateSubtitle(String subtitle) {
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            if (appCompatActivity != null && appCompatActivity.getSupportActionBar() != null) {
                // A null subtitle stays null and is passed on as such, which removes the subtitle
                // from the action bar.
                SpannableString spannableSubtitle = null;
                if (subtitle != null) {
                    spannableSubtitle = FontManager.getInstance().createStyledText(subtitle, AbbVoiceFont.ABB_VOICE_LIGHT);
                }
                appCompatActivity.getSupportActionBar().setSubtitle(spannableSubtitle);
            }
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard is hidden whichever view in the
            // window has focus.
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast expects the application object to be a Drivetune; mService stays null when
            // no activity is present.
            mService = ((Drivetune) activity.getApplication()).getService();
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        String screenName = getScreenName();
        // The base getScreenName returns null, so no event is sent unless a subclass supplies a
        // non-empty name.
        if (getActivity() != null && screenName != null && !screenName.isEmpty())
            AnalyticsTracker.sendScreenViewEvent(getActivity(), screenName);
    }

    @Override
    public String toString() {
        if(getScreenName() != null && !getScreenName().isEmpty())
            return getScreenName();
        return super.toString();
    }

    /**
     * Override to name the screen for analytics and toString; a null or empty name turns both off.
     */
    protected String getScreenName() {
        return null;
    }

    /**
     * The following method adds a divider between each cell of the recyclerview
     * @param recyclerView The recyclerview needed to add the item decorator
     */
    protected void addCellDivider(@androidx.annotation.NonNull RecyclerView recyclerView) {
        Drawable dividerDrawable = ContextCompat.getDrawable(getLayoutInflater().getContext(), R.drawable.list_item_divider);
        // Each call adds another decoration, so calling this twice on the same list draws two
        // dividers between cells.
        recyclerView.addItemDecoration(new ItemDividerDecoration(dividerDrawable));
    }
}
