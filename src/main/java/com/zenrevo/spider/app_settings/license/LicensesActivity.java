package com.zenrevo.spider.app_settings.license;

import android.os.Bundle;

import androidx.fragment.app.o;

import com.zenrevo.spider.R;
import com.zenrevo.spider.l.i;
import com.zenrevo.spider.templates.j;

public class LicensesActivity extends j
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
		return i.b();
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

		// The fragment goes into the legal_scrollview container, so the layout must hold a view
		// with that id.
		c_2 fragment = c_2.y();
		o transaction = getSupportFragmentManager().a();
		transaction.n(R.id.legal_scrollview, fragment);
		// The transaction is committed right in onCreate, after super.onCreate has set the layout.
		transaction.g();

	}
}
