/*
 * Shows the end user licence agreement as scrollable text with an optional accept button, and
 * keeps that text in step with the user's region. When the view is built, it loads the EULA asset
 * named by LicenseAcceptance. If RegionManager has no region yet, it opens the region dialog with
 * this fragment as the listener. A region change then arrives in onRegionChanged, which loads the
 * asset again. The accept flag takes the same arguments path as the other legal pages: newInstance
 * stores it, onCreate reads it and onCreateView applies it.
 */
package com.zenrevo.spider.app_settings.legal;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.region.Region;
import app.region.RegionChangeListener;
import app.region.RegionManager;
import app.bluetooth.LayoutIds;
import app.bluetooth.IdRes;
import app.util.AssetFileUtils;
import app.util.LicenseAcceptance;

import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

public class EulaFragment extends DrivetuneTemplateFragment implements RegionChangeListener {

    private static final String ARG_SHOW_ACCEPT = "arg_show_accept";

    private boolean showAccept = false;
    private TextView eulaView;

    /**
     * Finishes the activity only after the acceptance is saved; if the save fails, this page stays
     * open.
     */
    private void onAcceptClicked(View v) {

        if (LicenseAcceptance.getInstance().saveAcceptance(getContext())) {
            getActivity().finish();
        }
    }

    /**
     * Uses arguments so the accept flag survives the fragment being recreated.
     */
    public static EulaFragment newInstance(boolean showAccept) {

        EulaFragment fragment = new EulaFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_ACCEPT, showAccept);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes this fragment as the RegionChangeListener, so the dialog's result comes back through
     * onRegionChanged. No dialog is shown when a region is already set.
     */
    private void requestConsentIfNeeded() {
        if (RegionManager.getInstance().getRegion() == Region.NOT_SET) {
            RegionManager.getInstance().showRegionDialog(getActivity(), this, false);
        }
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
        View view = inflater.inflate(LayoutIds.fragment_eula, container, false);

        eulaView = view.findViewById(IdRes.eula_text);
        final TextView acceptLabel = view.findViewById(IdRes.accept_label);
        final Button acceptButton = view.findViewById(IdRes.accept_button);

        // load EULA text
        String eulaText = AssetFileUtils.getInstance().loadAssetText(LicenseAcceptance.getInstance().getEulaFilename());
        // Throws instead of showing an empty agreement, because the page has no fallback text.
        if (eulaText == null) {
            throw new IllegalStateException("The EULA text could not be loaded!");
        }
        eulaView.setText(eulaText);
        eulaView.setMovementMethod(new ScrollingMovementMethod());

        // Prompt the user for the region if none is set yet.
        requestConsentIfNeeded();

        // make button visible
        if (showAccept) {
            // Only switched on here; when the flag is false, the label and button keep the
            // visibility the layout gives them.
            acceptLabel.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
        }

        acceptButton.setOnClickListener(v -> onAcceptClicked(v));

        return view;
    }

    /**
     * Asks LicenseAcceptance for the file name again rather than reusing an earlier one, so the
     * loaded asset follows the new region.
     */
    @Override
    public void onRegionChanged(Region oldRegion, Region newRegion) {
        // reload the EULA text after a region change
        eulaView.setText(AssetFileUtils.getInstance().loadAssetText(LicenseAcceptance.getInstance().getEulaFilename()));
    }
}
