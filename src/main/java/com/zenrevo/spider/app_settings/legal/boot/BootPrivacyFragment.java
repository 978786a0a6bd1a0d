/*
 * Shows the privacy policy in a WebView on the boot legal pager, with an optional accept button,
 * built on LegalBaseFragment. The address comes from LicenseAcceptance. With the accept button
 * hidden, the policy loads in onCreateView; with it shown, the policy waits until
 * BootLegalTermsFragment calls onPageShown. The back handler walks the WebView history first. With
 * no history left, it finishes the activity only when the accept button is hidden.
 */
package com.zenrevo.spider.app_settings.legal.boot;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.bluetooth.LayoutIds;
import app.bluetooth.IdRes;
import app.util.LicenseAcceptance;

public class BootPrivacyFragment extends LegalBaseFragment implements BootLegalTermsFragment.PageVisibilityListener {

    private static final String ARG_SHOW_ACCEPT = "arg_show_accept";

    private boolean showAccept = false;

    /**
     * If saving fails, the activity is left open.
     */
    private void onAcceptClicked(View v) {

        if (LicenseAcceptance.getInstance().saveAcceptance(getContext())) {
            getActivity().finish();
        }
    }

    /**
     * Assigned in onCreateView; onPageShown skips loading while it or the fragment view is still
     * null.
     */
    private WebView webView;

    public static BootPrivacyFragment newInstance(boolean showAccept) {

        BootPrivacyFragment fragment = new BootPrivacyFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_ACCEPT, showAccept);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reloads the policy on each show, which is the only load path when showAccept is true.
     */
    @Override
    public void onPageShown() {
        if ((getView() != null) && (webView != null)) {
            String privacyPolicyUrl = Uri.parse(LicenseAcceptance.getInstance().getPrivacyFilename()).toString();
            webView.loadUrl(privacyPolicyUrl);
        }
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
        final View view = inflater.inflate(LayoutIds.fragment_privacy, container, false);

        webView = view.findViewById(IdRes.privacy_web_view);
        // With a WebViewClient set, links open inside this WebView and build the history the back
        // handler uses.
        webView.setWebViewClient(new WebViewClient());

        final TextView acceptLabel = view.findViewById(IdRes.accept_label);
        final Button acceptButton = view.findViewById(IdRes.accept_button);

        // make button visible
        if (showAccept) {
            acceptLabel.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
        } else {
            // No onPageShown is awaited without the accept button, so the policy loads now.
            String privacyPolicyUrl = Uri.parse(LicenseAcceptance.getInstance().getPrivacyFilename()).toString();
            webView.loadUrl(privacyPolicyUrl);
        }

        acceptButton.setOnClickListener(v -> onAcceptClicked(v));

        // Example: on the first page with no history, back finishes the activity if showAccept is
        // false. If it is true, back is consumed and nothing changes.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (!showAccept) {
                    getActivity().finish();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }
}
