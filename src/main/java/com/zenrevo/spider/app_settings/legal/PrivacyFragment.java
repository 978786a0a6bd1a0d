/*
 * Shows the privacy policy in a WebView on the settings legal pager, with an optional accept
 * button. The policy address comes from LicenseAcceptance. When the accept button is shown, the
 * page loads only once the pager calls onPageShown; otherwise it loads as soon as the view is
 * created. Back presses first step back through the WebView history. When no history is left, the
 * activity is finished only if the accept button is hidden.
 */
package com.zenrevo.spider.app_settings.legal;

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

import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

public class PrivacyFragment extends DrivetuneTemplateFragment implements LegalTermsFragment.PageVisibilityListener {

    private static final String ARG_SHOW_ACCEPT = "arg_show_accept";

    private boolean showAccept = false;

    /**
     * The activity stays open when saveAcceptance returns false.
     */
    private void onAcceptClicked(View v) {

        if (LicenseAcceptance.getInstance().saveAcceptance(getContext())) {
            getActivity().finish();
        }
    }

    /**
     * Set in onCreateView. onPageShown checks both this field and getView, so a call that comes
     * before the view exists does nothing.
     */
    private WebView webView;

    public static PrivacyFragment newInstance(boolean showAccept) {

        PrivacyFragment fragment = new PrivacyFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_ACCEPT, showAccept);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Loads the policy every time the tab is shown, which covers the showAccept case where
     * onCreateView skipped the load.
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
        // A plain WebViewClient keeps link navigation inside this WebView, which gives the back
        // handler a history to walk.
        webView.setWebViewClient(new WebViewClient());

        final TextView acceptLabel = view.findViewById(IdRes.accept_label);
        final Button acceptButton = view.findViewById(IdRes.accept_button);

        // make button visible
        if (showAccept) {
            acceptLabel.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
        } else {
            // Without the accept button, nothing waits for onPageShown, so the policy loads right
            // away.
            String privacyPolicyUrl = Uri.parse(LicenseAcceptance.getInstance().getPrivacyFilename()).toString();
            webView.loadUrl(privacyPolicyUrl);
        }

        acceptButton.setOnClickListener(v -> onAcceptClicked(v));

        // Example: after the user follows one link, back returns to the policy. A second back
        // finishes the activity when showAccept is false; when it is true, the press does nothing,
        // because the enabled callback still consumes it.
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
