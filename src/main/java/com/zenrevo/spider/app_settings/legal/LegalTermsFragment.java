/*
 * Supplies the tab pages to TabLayoutFragment and passes tab switches on to those pages. When a
 * tab changes, onTabChanged looks up the new and old pages by position. It calls onPageShown and
 * onPageHidden on each page that implements PageVisibilityListener. While this view exists, back
 * presses are consumed, so going back does not leave the pager.
 */
package com.zenrevo.spider.app_settings.legal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import app.bluetooth.DrawableRes;
import app.bluetooth.StringIds;

import com.zenrevo.spider.templates.TabLayoutFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings-side legal pager with EULA, privacy and cyber security tabs, each with an accept
 * button.
 */
public class LegalTermsFragment extends TabLayoutFragment implements TabLayoutFragment.TabSelectionListener {

    /**
     * Built on the first request and then reused, so repeated calls return the same fragment
     * instances instead of new ones.
     */
    private List pages = null;

    /**
     * Implemented by pages that reload their content when their tab becomes visible.
     */
    public interface PageVisibilityListener {

        void onPageShown();

        void onPageHidden();
    }

    @Override
    protected List getFragments() {
        if (pages == null) {
            pages = new ArrayList();
            pages.add(new TabItem(DrawableRes.legal_terms_icon, EulaFragment.newInstance(true), getString(StringIds.legal_terms_title), "EULA",
                    getString(StringIds.eula_title)));
            pages.add(new TabItem(DrawableRes.legal_terms_icon, PrivacyFragment.newInstance(true), getString(StringIds.legal_terms_title), "EULA",
                    getString(StringIds.privacy_title)));
            pages.add(new TabItem(DrawableRes.legal_terms_icon, CyberFragment.newInstance(true), getString(StringIds.legal_terms_title), "EULA",
                    getString(StringIds.cyber_security_title)));
        }
        return pages;
    }

    @Override
    protected TabSelectionListener getTabListener() {
        return this;
    }

    /**
     * The new page is told it is shown before the old page is told it is hidden. The instanceof
     * checks skip any page that does not implement the interface.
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

        // An enabled callback with an empty body consumes each back press. Tying it to the view
        // lifecycle owner removes it when this view is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // prevent exit
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    /**
     * Invalidating the options menu on every resume makes the activity rebuild its menu for this
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
