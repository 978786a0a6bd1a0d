/*
 * Hosts the dashboard pages in a view pager and keeps the drive's feature subscription matched to
 * the visible page. Each page change unregisters the previous page id and registers the new one,
 * onResume registers the current page, and onDestroy and the commissioning click unregister it.
 * The bottom bar buttons route through setCurrentView, which highlights the button and moves the
 * pager, so the subscription switch then happens in the page change listener. The demo data feed
 * runs only between onResume and onPause, and onDestroy wipes the session settings and both
 * databases.
 */
package com.zenrevo.spider;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;

import com.zenrevo.spider.ui.DashBoardFragment;
import com.zenrevo.spider.ui.DashBoardListener;
import com.zenrevo.spider.ui.DriveConnectedFragment;
import com.zenrevo.spider.ui.LocalControlModeListener;
import com.zenrevo.spider.ui.LocalControlPanelListener;
import com.zenrevo.spider.ui.widgets.ActionBarButton;
import com.zenrevo.spider.ui.widgets.SpiderPagerAdapter;
import com.zenrevo.spider.ui.widgets.SpiderViewPager;
import com.zenrevo.spider.utils.AppCommons;

/**
 * Spider is the main activity to contain the 3 dashboard fragments (Hardware, IO, Output) and
 * implements interface for receiving callbacks from these 3 dashboards (where multiple fragments need to communicate with common functionalities).
 */
public class SpiderActivity extends DriveConnectedActivityBase
	implements DashBoardListener, LocalControlModeListener {
	
	private static final String TAG = SpiderActivity.class.getSimpleName();

	/**
	 * The ids 0 to 2 double as pager positions in setCurrentView and as the page id sent to the
	 * drive in "extra_fragment_tag".
	 */
	public static final int TAG_NONE = -1;
	public static final int TAG_HARDWARE = 0;
	public static final int TAG_OUTPUT = 1;
	public static final int TAG_IO = 2;
	public static final int TAG_MACRO_LIST = 5;
	public static final int TAG_SETTINGS = 6;
	
	/**
	 * 3000 ms, so a disconnect is handled three seconds after it is reported.
	 */
	public static final int DELAY_MILLIS = 3000;
	
	private ActionBarButton mHardware;
	private ActionBarButton mOutput;
	private ActionBarButton mIO;

	/**
	 * Holds the last position seen by onPageSelected. It starts at TAG_NONE, so the first page
	 * change unregisters id -1.
	 */
	private int mFragmentId = TAG_NONE;

	private SpiderViewPager mPager;
	private SpiderPagerAdapter mPagerAdapter;

	@Override
	public void onDriveDisconnect() {
		// The no-argument Handler posts to the looper of the thread that calls onDriveDisconnect.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.w(TAG, "onDriveDisconnect(), drive disconnected!");
				// handle the lost connection after a delay
				handleConnectionLoss();
			}
		}, DELAY_MILLIS);
	}

	@Override
	public void onLocalControlModeChanged(boolean isLocalStartStop, boolean isLocalReference) {
		// The padding depends only on isLocalStartStop, so when it is false every listening page
		// gets 0 padding.
		int bottomPadding = (int)getResources().getDimension(R.dimen.local_control_panel_height);
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			Fragment f = mPagerAdapter.getFragment(i);
			// instanceof also rejects a null result for a page the adapter has not created.
			if (f instanceof LocalControlPanelListener) {
				LocalControlPanelListener lcpl = (LocalControlPanelListener)f;
				lcpl.adjustBottomPadding(isLocalStartStop ? bottomPadding : 0);
			}
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate()");

		setContentView(R.layout.activity_main);
		getWindow().setBackgroundDrawable(null);

		mPager = (SpiderViewPager) findViewById(R.id.fragment_container);
		mPagerAdapter = new SpiderPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Log.v(TAG, "onPageSelected(), " + position);
				// The old id must be unregistered before mFragmentId is overwritten, or that
				// feature set would stay subscribed.
				unregisterFeatureSet(mFragmentId);
				registerFeatureSet(position);
				setCurrentView(position);
				// update current fragment id
				mFragmentId = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// With a limit of 3, up to three pages on each side of the current one stay created rather
		// than being destroyed when out of view.
		mPager.setOffscreenPageLimit(3);
		
		setupBottomBar();
		setupSideMenu(R.id.drawer_layout);
		// This moves the pager from position 0 to TAG_OUTPUT (1), which triggers onPageSelected
		// and so the first registration.
		setCurrentView(TAG_OUTPUT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()");

		// feature map registering
		registerFeatureSet(mPager.getCurrentItem());

		if (isDemoModeEnabled()) {
			sendMessage(AppCommons.MESSAGE_START_DUMMY_DATA_FEED, null);
		}
		
		setActionButtonSelectedState(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause()");

		if (isDemoModeEnabled()) {
			sendMessage(AppCommons.MESSAGE_STOP_DUMMY_DATA_FEED, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy(), unregister feature set for fragment id " + mFragmentId);
		// Uses mFragmentId, the last position recorded by onPageSelected, rather than asking the
		// pager.
		unregisterFeatureSet(mFragmentId);

		flushSessionSettings();

		ContentResolver resolver = getApplicationContext().getContentResolver();

		// ensure that every session is a fresh start
		resetDatabase(resolver);
		// Both the live and the demo database are reset, whether or not demo mode is on.
		resetDemoDatabase(resolver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This is an equality test, so it matches only when FLAG_ACTIVITY_REORDER_TO_FRONT is the
		// sole flag set.
		if (intent.getFlags() == Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) {
			Log.v(TAG, "onNewIntent(), FLAG_ACTIVITY_REORDER_TO_FRONT is on, disabling animation");
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onBackPressed() {
		// pass the event to the current fragment in view pager
		Fragment f = mPagerAdapter.getFragment(mPager.getCurrentItem());
		if (f instanceof DriveConnectedFragment) {
			((DriveConnectedFragment)f).onBackButtonPressed();
		}
	}

	@Override
	protected void handleCommissioningClick() {
		super.handleCommissioningClick();
		// unsubscribe current feature set
		unregisterFeatureSet(mPager.getCurrentItem());
		
		launchCommissioning();
	}

	private void unregisterFeatureSet(int id) {
		// unsubscribe current feature set
		Bundle data = new Bundle();
		data.putInt("extra_fragment_tag", id);
		sendCommandMessage(AppCommons.MESSAGE_UNREGISTER_FEATURE_SET, data);
	}

	private void registerFeatureSet(int id) {
		// subscribe new feature set right away
		Bundle data = new Bundle();
		data.putInt("extra_fragment_tag", id);
		sendCommandMessage(AppCommons.MESSAGE_REGISTER_FEATURE_SET, data);
	}

	private void setupBottomBar() {
		mHardware = (ActionBarButton) findViewById(R.id.bottom_bar_btn_hardware);
		mOutput = (ActionBarButton) findViewById(R.id.bottom_bar_btn_output);
		mIO = (ActionBarButton) findViewById(R.id.bottom_bar_btn_io);

		// If any of the three buttons is missing, none of them gets a listener. setCurrentView
		// null-checks each button separately.
		if (mHardware != null && mOutput != null &&	mIO != null) {
			mHardware.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setCurrentView(TAG_HARDWARE);
				}
			});

			mOutput.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setCurrentView(TAG_OUTPUT);
				}
			});

			mIO.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setCurrentView(TAG_IO);
				}
			});
		}
		else {
			Log.e(TAG, "setupBottomBar(), bottom bar setup failed, is it included in current layout?");
		}
	}

	protected void setCurrentView(int tagId) 
	{
		// Exactly one button is highlighted when tagId is 0, 1 or 2. Any other id clears all
		// three.
		if (mHardware != null)
			mHardware.setSelectedState(tagId == TAG_HARDWARE);
		if (mOutput != null)
			mOutput.setSelectedState(tagId == TAG_OUTPUT);
		if (mIO != null)
			mIO.setSelectedState(tagId == TAG_IO);

		// update checked items
		mPager.setCurrentItem(tagId);
	}

	/**
	 * OnClick method forwarding status bar item clicks to the dashboard fragment currently shown
	 * @param v a child view of this status bar item
	 */
	public void onStatusBarItemClick(View v) {
		// Only a DashBoardFragment receives the click; other page types ignore it.
		Fragment current = mPagerAdapter.getFragment(mPager.getCurrentItem());
		if (current != null && current instanceof DashBoardFragment) {
			DashBoardFragment dashBoardFragment = (DashBoardFragment) current;
			dashBoardFragment.onStatusBarItemClick(v);
		}		
	}
}
