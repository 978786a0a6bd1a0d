/*
 * Base for the boot legal pages; it keeps the attached Context and adjusts the host activity's
 * action bar. The context field is set in onAttach and cleared in onDetach, so subclasses see a
 * non-null value only while the fragment is attached.
 */
package com.zenrevo.spider.app_settings.legal.boot;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.font.AbbVoiceFont;
import app.font.FontManager;

public abstract class LegalBaseFragment extends Fragment {

    protected Context context;
    @Override
    public void onAttach(Context context) {
        // Assigned before super.onAttach, so the field is already set while that call runs.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        context = null;
    }

    /**
     * Does nothing unless the host is an AppCompatActivity with a support action bar; otherwise it
     * turns the up arrow off.
     */
    protected void updateBackButton() {
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null && activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
    }
    /**
     * Uses the same guards as updateBackButton. The title appears as bold styled text that
     * FontManager builds.
     */
    protected void updateTitle(String newTitle) {
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null && activity.getSupportActionBar() != null) {
                SpannableString spannableString = FontManager.getInstance().createStyledText(newTitle, AbbVoiceFont.ABB_VOICE_BOLD);
                activity.getSupportActionBar().setTitle(spannableString);
            }
        }
    }
}
