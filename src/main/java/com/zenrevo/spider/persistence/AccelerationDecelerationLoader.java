/*
 * Loads only a fixed set of drive parameters, picked by group id and parameter id pairs, from both
 * the drive table and the demo table, and converts each row into a Parameter. getWhereClause
 * builds one SQL filter of nine OR-ed conditions that both loaders share.
 */
package com.zenrevo.spider.persistence;

import android.database.Cursor;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterMap;

import java.io.IOException;

public class AccelerationDecelerationLoader extends SpiderCursorLoader<Parameter> {
	/**
	 * Field initializers run after super(fragment) returns, so they run with the state the
	 * superclass constructor left; drive rows come back ordered by _id ascending.
	 */
	private Loader<Cursor> mLoader = new CursorLoader(mFragment.getActivity(), DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI,
			DriveDatabaseContract.DriveParameter.PARAM_PROJECTION, getWhereClause(), null,
			"_id ASC");
	/**
	 * No sort order is passed here, so SQLite returns the demo rows in no guaranteed order.
	 */
	private Loader<Cursor> mDummyLoader = new CursorLoader(mFragment.getActivity(),
			DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI, DummyDatabaseContract.DummyParameter.PROJECTION,
			getWhereClause(),
			null,
			null);

	private String getWhereClause() {
		// Each condition pairs a group id with a parameter id; with group G, scaleFreqParams reads
		// group_id=G and param_id=2.
		String stopModeParams = "group_id=" + ParameterMap.FEATURE_GROUP_ID_START_STOP_MODE + " and " +
				"param_id=" + ParameterMap.FEATURE_PARAM_ID_STOP_MODE;
		String accTimeParams = "group_id=" + ParameterMap.FEATURE_GROUP_ID_FREQ_REFERENCE_RAMP + " and " +
				"param_id=" + ParameterMap.FEATURE_PARAM_ID_ACCELERATION_TIME_1;
		String decTimeParams = "group_id=" + ParameterMap.FEATURE_GROUP_ID_FREQ_REFERENCE_RAMP + " and " +
				"param_id=" + ParameterMap.FEATURE_PARAM_ID_DECELERATION_TIME_1;
		String scaleFreqParams = "group_id=" + ParameterMap.FEATURE_GROUP_ID_MONITORING_SETTINGS + " and " +
				"param_id=2";
		String scaleSpeedParams = "group_id=" + ParameterMap.FEATURE_GROUP_ID_MONITORING_SETTINGS + " and " +
				"param_id=1";
		String scaleTorqueParams = "group_id=" + ParameterMap.FEATURE_GROUP_ID_MONITORING_SETTINGS + " and " +
				"param_id=3";
		String motorTypeParams = "group_id=" + ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE + " and " +
				"param_id=" + ParameterMap.FEATURE_PARAM_ID_MOTOR_CONTROL_MODE;
		// Five limit parameters, 18, 19, 20, 23 and 24, are taken in one IN list.
		String torqueLimitParams = "group_id=" + ParameterMap.FEATURE_GROUP_ID_LIMITS + " and " +
				"param_id IN (18,19,20,23,24)";
		String phaseParams = "group_id=" + ParameterMap.FEATURE_GROUP_ID_OPERATION_MODE + " and " +
				"param_id=" + ParameterMap.FEATURE_PARAM_ID_OP_MODE_ACTUAL;
		// Each pair is wrapped in parentheses before the pairs are joined with or, so every and
		// stays bound to its own pair; a row matches if it fits any one of the nine.
		String selection = "(" + stopModeParams + ") or (" + accTimeParams + ") or (" + decTimeParams + ") or (" +
				scaleFreqParams + ") or (" + scaleSpeedParams + ") or (" + scaleTorqueParams + ") or (" + motorTypeParams + ") or (" +
				phaseParams + ") or (" + torqueLimitParams + ")";
		return selection;
	}

	public AccelerationDecelerationLoader(Fragment fragment) {
		super(fragment);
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
	public Parameter objectFromCursor(Cursor cur) {
		try {
			return new Parameter().fromCursor(cur);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getLoaderId() {

		return 13;
	}

	@Override
	public int getDummyLoaderId() {
		return 111;
	}

}
