/*
 * Supplies one cursor loader over every row of the drive parameter table and one over the demo
 * parameter table, and turns each cursor row into a Parameter.
 */
package com.zenrevo.spider.persistence;

import android.database.Cursor;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.Parameter;

import java.io.IOException;

public class AIScalingLoader extends SpiderCursorLoader<Parameter> {
	private Loader<Cursor> mLoader;
	private Loader<Cursor> mDummyLoader;

	public AIScalingLoader(Fragment fragment) {
		super(fragment);
		// Both loaders use the null filter from getWhereClause, so all rows load, ordered by _id
		// ascending.
		mLoader = new CursorLoader(fragment.getActivity(), DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI,
				DriveDatabaseContract.DriveParameter.PARAM_PROJECTION,
				getWhereClause(),
				null,
				"_id ASC");

		mDummyLoader = new CursorLoader(fragment.getActivity(), DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI,
				DummyDatabaseContract.DummyParameter.PROJECTION,
				getWhereClause(),
				null,
				"_id ASC");

	}

	// No filter: all parameters are loaded.
	private String getWhereClause() {
		return null;
	}

	@Override
	public Loader<Cursor> getLoader() {
		return mLoader;
	}

	@Override
	public Loader<Cursor> getDummyLoader() {

		return mDummyLoader;
	}

	@Override
	public int getLoaderId() {
		// 15 for the drive loader and 113 for the demo one, apart from the 13 and 111 of
		// AccelerationDecelerationLoader.
		return 15;
	}

	@Override
	public int getDummyLoaderId() {

		return 113;
	}

	@Override
	public Parameter objectFromCursor(Cursor cur) {
		try {
			return new Parameter().fromCursor(cur);
		} catch (IOException e) {

			// The IOException is rethrown wrapped in a RuntimeException, so a row that cannot be
			// read aborts the conversion instead of being skipped.
			throw new RuntimeException(e);
		}
	}

}
