/*
 * A fault or warning entry read from a database row and shown through the EventData accessors.
 * Description, solution and heading fall back to a no-value string resource when they are empty.
 * Equality compares fields through those same getters.
 */
package com.zenrevo.spider.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenrevo.spider.R;
import com.zenrevo.spider.utils.AppCommons;

public class Fault extends EventData {

	private int type;
	private String baseCode;
	private String auxCode;
	private String name;
	private String description;
	private String solution;
	/**
	 * Zero means the timestamp is unset; getTimeStamp then uses the current time instead.
	 */
	private long timestamp ;
	
	public Fault(Context context) {
		super(context);
	}

	/**
	 * The info column is stored as the solution. The cursor must be on a row that includes all six
	 * columns.
	 */
	public void initFromCursor(Cursor item) {
		
		int typeId = item.getColumnIndex("type");
		int baseCodeId = item.getColumnIndex("base_code");
		int auxCodeId = item.getColumnIndex("aux_code");
		int nameId = item.getColumnIndex("name");
		int descId = item.getColumnIndex("desc");
		int infoId = item.getColumnIndex("info");

		setType(item.getInt(typeId));
		setBaseCode(item.getString(baseCodeId));
		setAuxCode(item.getString(auxCodeId));
		setName(item.getString(nameId));
		setDescription(item.getString(descId));
		setSolution(item.getString(infoId));
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBaseCode() {
		return baseCode;
	}

	public void setBaseCode(String baseCode) {
		this.baseCode = baseCode;
	}

	public String getAuxCode() {
		return auxCode;
	}

	public void setAuxCode(String auxCode) {
		this.auxCode = auxCode;
	}

	
	public void setTimestamp(long time) {
		this.timestamp = time;
	}


	@Override
	public String toString() {
		// Uses the getters, so an empty description or solution appears as the no-value text.
		String descType = "type " + this.getType();
		String baseCode = "base code " + this.getBaseCode();
		String auxCode = "aux code " + this.getAuxCode();
		String desc = "desc " + this.getDescription();
		String name = "name " + this.getName();
		String solution = "solution " + this.getSolution();
		
		return "[" + descType + "," + baseCode + "," + auxCode + "," + desc
				+ "," + name + "," + solution + "]";
	}

	@Override
	public String getTitle() {
		// The base code serves as the title and may be null, unlike the heading, description and
		// solution.
		return getBaseCode();
	}

	@Override
	public String getHeading() {
		
		String result;
		if (!AppCommons.isEmptyString(getName())) {
			result = getName();
		} else {
			result = mContext.getString(R.string.no_value);
		}
		return result;
	}

	@Override
	public long getTimeStamp() {

		// With no timestamp set, each call returns the current time, so two calls may return
		// different values.
		return (timestamp == 0) ? System.currentTimeMillis() : timestamp;
	}

	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		// Only Fault instances pass this check before the cast to Fault.
		if (!(that instanceof Fault)) {
			return false;
		}

		// Because the getters substitute the no-value text, two faults whose descriptions or
		// solutions both count as empty under AppCommons.isEmptyString compare equal, whatever raw
		// text they hold. The timestamp is not compared.
		Fault f = (Fault) that;
		// Strings are compared by content, so equal text held in different String objects
		// matches.
		return (getType() == f.getType()
				&& TextUtils.equals(getBaseCode(), f.getBaseCode())
				&& TextUtils.equals(getAuxCode(), f.getAuxCode())
				&& TextUtils.equals(getName(), f.getName())
				&& TextUtils.equals(getSolution(), f.getSolution())
				&& TextUtils.equals(getDescription(), f.getDescription()));
	}

	public String getSolution() {
		
		String result;
		if (!AppCommons.isEmptyString(solution)) {
			result = solution;
		} else {
			result = mContext.getString(R.string.no_value);
		}
		return result;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		
		String result;
		if (!AppCommons.isEmptyString(description)) {
			result = description;
		} else {
			result = mContext.getString(R.string.no_value);
		}
		return result;
	}
	
	
}
