package com.zenrevo.spider.app_settings.legal.license;

import android.os.Bundle;

import com.zenrevo.spider.R;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import app.util.DriveHelper;
import license.LicenseDetailFragment;

/**
 * Shows the text of the third-party licence given by ARG_THIRD_PARTY_LICENSE_TITLE and
 * ARG_THIRD_PARTY_LICENSE_DESC.
 */
public class ThirdPartyLicenseDetailListActivity extends DrivetuneTemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.legal_scrollview, LicenseDetailFragment.newInstance(
                            getIntent().getStringExtra("ARG_THIRD_PARTY_LICENSE_TITLE"),
                            getIntent().getStringExtra("ARG_THIRD_PARTY_LICENSE_DESC")))
                    .commit();
        }
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_licenses;
    }

    @Override
    protected String getToolbarTitle() {
        return getIntent().getStringExtra("ARG_THIRD_PARTY_LICENSE_TITLE");
    }

    @Override
    protected String getToolbarSubtitle() {
        return DriveHelper.getDriveName(this);
    }
}
