package com.zenrevo.spider.ui.widgets.parameter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.model.PackedBoolean;
import com.zenrevo.spider.model.PackedBooleanParameter;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.utils.AppCommons;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackedBooleanEditor extends LinearLayout {
	
	/**
	 * TAG for logging purpose.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = PackedBooleanEditor.class.getSimpleName();
	
	private UpdateNotifyListener listener;
	
	private PackedBooleanParameter parameter;

	/**
	 * Primary initialization.
	 * @param context 
	 */
	public PackedBooleanEditor(Context context) {
		super(context);
		init();		
	}

	/**
	 * Primary initialization.
	 * @param context
	 * @param attrs
	 */
	public PackedBooleanEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();		
	}

	/**
	 * Primary initialization.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PackedBooleanEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();		
	}

	/**
	 * Simple component initialization.
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
	}

	public PackedBooleanParameter getParameter() {
		return parameter;
	}

	/**
	 * Rebuilds all child views, one bit editor per bit, in the order getBits returns them;
	 * parseData later relies on every child being a PackedBooleanValueEditor.
	 */
	public void setParameter(PackedBooleanParameter parameter) {
		this.parameter = parameter;
		removeAllViews();
		for (PackedBoolean bit : this.parameter.getBits()) {
			// add bit editor
			PackedBooleanValueEditor editor = new PackedBooleanValueEditor(getContext());
			editor.setPackedBoolean(bit);
			editor.setContainer(this);
			addView(editor);
		}
	}
	
	/**
	 * Children are read in view order, so the data array keeps the same bit order as getBits; a
	 * JSONException is turned into an IOException.
	 */
	private void parseData() throws IOException {
		try {
			JSONArray data = new JSONArray();
			for (int i = 0; i < this.getChildCount(); i++) {
				// The cast fails if any other view type is added to this layout.
				PackedBooleanValueEditor e = (PackedBooleanValueEditor)this.getChildAt(i);
				JSONObject json = e.toJSON();
				// put bit value to data JSON array
				data.put(json);
				// stop spinning for each child element
				e.stopSpinning();
			}
			// set parsed data representation of packed boolean parameter into parameter itself
			parameter.setData(data);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Triggers update process by setting selected parameter.
	 */
	public void triggerUpdate() {
		// Requires a BaseActivity context; otherwise ClassCastException is thrown.
		BaseActivity activity = (BaseActivity)getContext();
		try {
			// parse internal packed boolean representation into parameter 
			parseData();
			// store the parameter in the drive parameter table
			ContentValues values = AppCommons.paramToContentValues(136,
					parameter.getGroupId(),
					parameter.getParamId(), 
					parameter.getMinValue(), 
					parameter.getMaxValue(), 
					parameter.getValue(), 
					parameter.getUnitId(),
					parameter.getParamName(),
					parameter.getUnitName(),
					parameter.getValueName(),
					parameter.getData() != null ? parameter.getData().toString() : "",
					parameter.getDiscreteCount(),
					parameter.getDiscreteValuesJSON().toString(),
					parameter.getDisplayFormat());
			// The local table row is written before the command is sent, so it holds the new bits
			// even if sending fails.
			activity.getContentResolver().insert(DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI, values);
			Bundle bundle = new Bundle();
			bundle.putString("parameter", parameter.toJSON().toString());
			activity.sendCommandMessage(121, bundle);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a parse error, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

}
