/*
 * Shows the cyber security disclaimer as a scrollable text page of the boot legal pager, built on
 * LegalBaseFragment instead of the settings template. The accept flag given to newInstance is kept
 * in the arguments, read in onCreate and used in onCreateView to reveal the accept label and
 * button. The disclaimer is read from the asset named by LicenseAcceptance when the view is built.
 * It is read again whenever BootLegalTermsFragment reports the page as shown.
 */
package com.zenrevo.spider.app_settings.legal.boot;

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

public class BootCyberFragment extends LegalBaseFragment implements BootLegalTermsFragment.PageVisibilityListener {

    private static final String ARG_SHOW_ACCEPT = "arg_show_accept";

    private boolean showAccept = false;
    private TextView disclaimerView;

    /**
     * Ends the hosting activity only after saveAcceptance returns true.
     */
    private void onAcceptClicked(View v) {

        if (LicenseAcceptance.getInstance().saveAcceptance(getContext())) {
            getActivity().finish();
        }
    }

    /**
     * Kept in the arguments so the flag is restored when the system recreates the fragment.
     */
    public static BootCyberFragment newInstance(boolean showAccept) {

        BootCyberFragment fragment = new BootCyberFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_ACCEPT, showAccept);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads the text on every show; onCreateView must already have set disclaimerView.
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
        // A missing disclaimer asset stops view creation with an exception.
        if (disclaimerText == null) {
            throw new IllegalStateException("The cyber security disclaimer text could not be loaded!");
        }
        disclaimerView.setText(disclaimerText);
        disclaimerView.setMovementMethod(new ScrollingMovementMethod());

        // make button visible
        if (showAccept) {
            // Only made visible here; when the flag is false, the layout's own visibility stays.
            acceptLabel.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
        }

        acceptButton.setOnClickListener(v -> onAcceptClicked(v));

        return view;
    }
}
