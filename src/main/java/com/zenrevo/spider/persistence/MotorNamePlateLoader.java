package com.zenrevo.spider.persistence;

import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterMap;

import java.io.IOException;

/**
 * Loads the motor nominal value parameters (group 99, ParameterMap.MOTOR_NOMINAL_VALUE_PARAM_ID_ARRAY)
 * from the drive provider, or from the demo provider through the dummy loader.
 */
public class MotorNamePlateLoader extends SpiderCursorLoader<Parameter> {
	private Loader<Cursor> mLoader;
	private Loader<Cursor> mDummyLoader;

	public MotorNamePlateLoader(Fragment fragment) {
		super(fragment);
		mLoader = new CursorLoader(fragment.getActivity(), DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI,
				DriveDatabaseContract.DriveParameter.PARAM_PROJECTION, getWhereClause(), null, "_id ASC");
		mDummyLoader = new CursorLoader(fragment.getActivity(), DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI,
				DummyDatabaseContract.DummyParameter.PROJECTION, getWhereClause(), null, "_id ASC");
	}

	private String getWhereClause() {
		StringBuilder ids = new StringBuilder();
		for (int id : ParameterMap.MOTOR_NOMINAL_VALUE_PARAM_ID_ARRAY) {
			ids.append(ids.length() > 0 ? "," : "").append(id);
		}
		return "group_id=" + ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE + " and param_id in (" + ids + ")";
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
		return 14;
	}

	@Override
	public int getDummyLoaderId() {
		return 112;
	}

	@Override
	public Parameter objectFromCursor(Cursor cur) {
		try {
			return new Parameter().fromCursor(cur);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
