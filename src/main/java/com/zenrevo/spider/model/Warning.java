/*
 * Holds one warning event read from a database cursor row and gives list screens its title,
 * heading, description and solution, with the no_value string in place of empty text.
 * initFromCursor fills every field except the timestamp, which stays 0 until setTimestamp is
 * called, so getTimeStamp reports clock time instead. Equality looks only at type, base code, aux
 * code and description.
 */
package com.zenrevo.spider.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenrevo.spider.R;
import com.zenrevo.spider.utils.AppCommons;

public class Warning extends EventData {
	private int type;
	private String baseCode;
	private String auxCode;
	private String description;
	private String name;
	private String solution;
	/**
	 * Milliseconds; 0 means unset, and initFromCursor never assigns it.
	 */
	private long timestamp;

	public Warning(Context ctx) {
		super(ctx);
	}

	/**
	 * Reads columns by name, so their order in the projection does not matter; the info column
	 * fills solution and desc fills description.
	 */
	public void initFromCursor(Cursor c) {
		int typeIndex = c.getColumnIndex("type");
		int baseCodeIndex = c.getColumnIndex("base_code");
		int auxCodeIndex = c.getColumnIndex("aux_code");
		int desIndex = c.getColumnIndex("desc");
		int nameIndex = c.getColumnIndex("name");
		int solIndex = c.getColumnIndex("info");

		this.setType(c.getInt(typeIndex));
		this.setBaseCode(c.getString(baseCodeIndex));
		this.setAuxCode(c.getString(auxCodeIndex));
		this.setDescription(c.getString(desIndex));
		this.setName(c.getString(nameIndex));
		this.setSolution(c.getString(solIndex));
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

	/**
	 * Sets the event time; while it is 0 the current time is reported instead.
	 * 
	 * @param time the event time in milliseconds
	 */
	public void setTimestamp(long time) {
		timestamp = time;
	}

	@Override
	public String toString() {
		// Goes through the getters, so an empty description prints the no_value text while a null
		// name prints as null.
		String type = "type " + this.getType();
		String baseCode = "base code " + this.getBaseCode();
		String auxCode = "aux code " + this.getAuxCode();
		String name = "name " + this.getName();
		String desc = "desc " + this.getDescription();
		return "[" + type + "," + baseCode + "," + auxCode + "," + name + "," + desc + "]";
	}

	@Override
	public String getTitle() {
		// Unlike the heading, the title has no fallback and may be null.
		return this.getBaseCode();
	}

	@Override
	public String getHeading() {
		return !AppCommons.isEmptyString(this.getName()) ? this.getName() : mContext.getString(R.string.no_value);
	}

	@Override
	public long getTimeStamp() {
		// With no timestamp set, every call reads the clock anew, so two calls a second apart
		// return values about 1000 apart.
		return timestamp == 0 ? System.currentTimeMillis() : timestamp;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = true;
		if (this == o) {
			return true;
		}
		if (!(o instanceof Warning)) {
			return false;
		}
		Warning warning = (Warning) o;
		// Name, solution and timestamp are ignored. Description is compared through its getter, so
		// two descriptions that the getter both replaces with no_value count as equal;
		// TextUtils.equals also treats two nulls as equal.
		if (this.getType() != warning.getType() || !TextUtils.equals(this.getBaseCode(), warning.getBaseCode())
				|| !TextUtils.equals(this.getAuxCode(), warning.getAuxCode())
				|| !TextUtils.equals(this.getDescription(), warning.getDescription())) {
			isEqual = false;
		}
		return isEqual;
	}

	public String getSolution() {
		return !AppCommons.isEmptyString(this.solution) ? this.solution : mContext.getString(R.string.no_value);
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	@Override
	public String getDescription() {
		return !AppCommons.isEmptyString(this.description) ? this.description : mContext.getString(R.string.no_value);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
