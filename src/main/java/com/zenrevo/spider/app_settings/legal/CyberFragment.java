/*
 * Shows the cyber security disclaimer as scrollable text on one tab of the settings legal pager,
 * with an optional accept button. The accept flag is passed through the fragment arguments:
 * newInstance stores it, onCreate reads it back, and onCreateView uses it to reveal the button.
 * The text comes from an asset whose name LicenseAcceptance supplies. It is loaded once when the
 * view is built and again each time the pager reports the page as shown.
 */
package com.zenrevo.spider.app_settings.legal;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.bluetooth.LayoutIds;
import app.bluetooth.IdRes;
import app.util.AssetFileUtils;
import app.util.LicenseAcceptance;

import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

public class CyberFragment extends DrivetuneTemplateFragment implements LegalTermsFragment.PageVisibilityListener {

    private static final String ARG_SHOW_ACCEPT = "arg_show_accept";

    private boolean showAccept = false;
    private TextView disclaimerView;

    /**
     * Closes the hosting activity only when saveAcceptance returns true; if it returns false, the
     * user stays on this page.
     */
    private void onAcceptClicked(View v) {

        if (LicenseAcceptance.getInstance().saveAcceptance(getContext())) {
            getActivity().finish();
        }
    }

    /**
     * The flag is kept in the arguments rather than a field set by a constructor, so it is
     * restored when the system recreates the fragment.
     */
    public static CyberFragment newInstance(boolean showAccept) {

        CyberFragment fragment = new CyberFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_ACCEPT, showAccept);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the asset again so the text follows the current file name from LicenseAcceptance. It
     * needs disclaimerView, which onCreateView sets.
     */
    @Override
    public void onPageShown() {

        String disclaimerText = AssetFileUtils.getInstance().loadAssetText(LicenseAcceptance.getInstance().getCyberFilename());
        disclaimerView.setText(disclaimerText);
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            showAccept = getArguments().getBoolean(ARG_SHOW_ACCEPT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_cyber, container, false);

        disclaimerView = view.findViewById(IdRes.cyber_security_text);
        final TextView acceptLabel = view.findViewById(IdRes.accept_label);
        final Button acceptButton = view.findViewById(IdRes.accept_button);

        String disclaimerText = AssetFileUtils.getInstance().loadAssetText(LicenseAcceptance.getInstance().getCyberFilename());
        // A missing asset throws here instead of leaving the page empty.
        if (disclaimerText == null) {
            throw new IllegalStateException("The cyber security disclaimer text could not be loaded!");
        }
        disclaimerView.setText(disclaimerText);
        // Lets the TextView itself scroll long disclaimer text by touch.
        disclaimerView.setMovementMethod(new ScrollingMovementMethod());

        // make button visible
        if (showAccept) {
            acceptLabel.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
        }

        acceptButton.setOnClickListener(v -> onAcceptClicked(v));

        return view;
    }
}
