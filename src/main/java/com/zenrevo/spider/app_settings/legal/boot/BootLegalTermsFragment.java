/*
 * Builds the boot legal pager on BootTabLayoutFragment with EULA, privacy and cyber security
 * pages, each created with its accept button hidden. Tab switches reach onTabChanged, which
 * notifies the new and previous pages through this class's own PageVisibilityListener. While its
 * view exists, the pager hides the up arrow, sets the action bar title to the legal terms title
 * and consumes back presses.
 */
package com.zenrevo.spider.app_settings.legal.boot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import app.bluetooth.DrawableRes;
import app.bluetooth.StringIds;

import eula.EulaAcceptFragment;

import java.util.ArrayList;
import java.util.List;

public class BootLegalTermsFragment extends BootTabLayoutFragment implements BootTabLayoutFragment.OnTabChangedListener {

    /**
     * Created once and reused, so every call returns the same page instances.
     */
    private List pages = null;

    /**
     * Kept apart from the settings pager's interface of the same shape. BootPrivacyFragment and
     * BootCyberFragment implement this one, so they receive visibility calls from this pager.
     */
    public interface PageVisibilityListener {

        void onPageShown();

        void onPageHidden();
    }

    @Override
    protected List getTabs() {
        if (pages == null) {
            pages = new ArrayList();
            pages.add(new TabInfo(DrawableRes.legal_terms_icon, EulaAcceptFragment.newInstance(false), getString(StringIds.legal_terms_title), "EULA",
                    getString(StringIds.eula_title)));
            pages.add(new TabInfo(DrawableRes.legal_terms_icon, BootPrivacyFragment.newInstance(false), getString(StringIds.legal_terms_title), "EULA",
                    getString(StringIds.privacy_title)));
            pages.add(new TabInfo(DrawableRes.legal_terms_icon, BootCyberFragment.newInstance(false), getString(StringIds.legal_terms_title), "EULA",
                    getString(StringIds.cyber_security_title)));
        }
        return pages;
    }

    @Override
    protected OnTabChangedListener getTabChangeListener() {
        return this;
    }

    /**
     * The show call is sent before the hide call, and a page that does not implement the interface
     * is passed over.
     */
    @Override
    public void onTabChanged(int oldPosition, int newPosition) {
        Fragment fragment = getFragment(newPosition);
        if (fragment instanceof PageVisibilityListener) {
            ((PageVisibilityListener) fragment).onPageShown();
        }

        fragment = getFragment(oldPosition);
        if (fragment instanceof PageVisibilityListener) {
            ((PageVisibilityListener) fragment).onPageHidden();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        updateBackButton();

        // Consumes back with no action; it is bound to the view lifecycle, so it is dropped along
        // with the view.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // prevent exit
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        // Set after the view is built, so the action bar shows the legal terms title for as long
        // as this pager is on screen.
        updateTitle(getString(StringIds.legal_terms_title));
        return view;
    }

    /**
     * Forces the options menu to be rebuilt every time this pager resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
