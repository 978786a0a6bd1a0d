/*
 * Shows the list of third-party licenses. The base template takes the layout, toolbar title,
 * subtitle (a name from DriveHelper) and screen name from the overridden getters. onCreate, after
 * super.onCreate, puts a new license list fragment into the legal_scrollview container.
 */
package com.zenrevo.spider.app_settings.license;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zenrevo.spider.R;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import app.util.DriveHelper;
import license.ThirdPartyLicenseListFragment;

public class LicensesActivity extends DrivetuneTemplateActivity
{
	@Override
	protected Integer getLayoutId()
	{
		return R.layout.activity_licenses;
	}

	@Override
	protected String getToolbarTitle()
	{
		return getString(R.string.about_this_app_licenses_title);
	}

	@Override
	protected String getToolbarSubtitle()
	{
		return DriveHelper.getDriveName(this);
	}

	@Override
	protected String getScreenName()
	{
		return "Licenses";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ThirdPartyLicenseListFragment fragment = ThirdPartyLicenseListFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in that container, so a recreated activity ends up
		// with one list rather than a stacked duplicate.
		transaction.replace(R.id.legal_scrollview, fragment);
		transaction.commit();

	}
}
