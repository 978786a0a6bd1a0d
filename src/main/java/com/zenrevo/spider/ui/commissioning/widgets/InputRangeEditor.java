/*
 * Editor row for an input range, backed by three drive parameters: minimum, maximum and unit. The
 * setters keep a parameter only when it is new or its value changed. refreshView then labels the
 * row with a preset such as "4..20" plus the unit name, or with the custom string, and tells the
 * range listener. Tapping the row opens a list of four presets. Picking one writes clones of the
 * three parameters to the drive, reads them back, clears the held parameters and starts the
 * spinner, which refreshView stops once all three are held again.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.DriveConnectedActivityBase;
import com.zenrevo.spider.R;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterDiscreteValue;

import java.text.DecimalFormat;

import org.json.JSONException;

public class InputRangeEditor extends CommissioningEditorItem implements View.OnClickListener {

	private static final String TAG = InputRangeEditor.class.getSimpleName();

	/**
	 * Dialog positions mapped to presets in showOptionDialog. They must match the order of the
	 * options string array.
	 */
	private static final int VALUE_4_20 = 0;
	private static final int VALUE_0_20 = 1;
	private static final int VALUE_0_10 = 2;
	private static final int VALUE_2_10 = 3;
	/**
	 * Unit parameter values that refreshView matches and the presets write: UNIT_MA pairs with the
	 * ranges whose maximum is 20, UNIT_V with those whose maximum is 10.
	 */
	private static final int UNIT_MA = 10;
	private static final int UNIT_V = 2;

	private TextView mTitle;
	private TextView mValue;
	private OnInputRangeChangedListener mListener;
	private Parameter mMinParameter;
	private Parameter mMaxParameter;
	private Parameter mUnitParameter;
	@SuppressWarnings("unused")
	private String mPrefID;
	@SuppressWarnings("unused")
	private int mPrefType;
	
	public interface OnInputRangeChangedListener {
		
		void onRangeChanged(double min, double max, String unit);
	}

	public InputRangeEditor(Context context) {
		super(context);
		init(context, null);
	}

	public InputRangeEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public InputRangeEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	public CharSequence getValueText() {
		return mValue.getText();
	}

	@Override
	public CharSequence getTitleText() {
		return mTitle.getText();
	}
	
	public void setInputRangeChangeListener(OnInputRangeChangedListener listener) {
		
		mListener = listener;
	}

	@Override
	public void setValueText(String value) {
		mValue.setText(value);
	}
	
	public void setMinParameter(Parameter min) {
		
		// Only a first parameter or a changed value replaces the held one and refreshes. A
		// parameter with the same value but other fields changed is ignored.
		if(mMinParameter == null || min.getValue() != mMinParameter.getValue()) {
			
			mMinParameter = min;
			
			refreshView();
		}
	}
	
	public void setMaxParameter(Parameter max) {
		
		if(mMaxParameter == null || max.getValue() != mMaxParameter.getValue()) {
			
			mMaxParameter = max;
			
			refreshView();
		}
	}
	
	public void setUnitParameter(Parameter unit) {
		
		if(mUnitParameter == null || unit.getValue() != mUnitParameter.getValue()) {
			
			mUnitParameter = unit;
			
			refreshView();
		}
	}
	
	/**
	 * Does nothing until all three parameters are held.
	 */
	public void setParameterValues(double min, double max, double unit) {
		
		if((mMinParameter == null) || (mMaxParameter == null) || (mUnitParameter == null)) {
			
			return;
		}
		
		try {
			
			// Works on clones, so the held objects keep their values until the drive reports back.
			Parameter minPar = (Parameter)mMinParameter.clone();
			Parameter maxPar = (Parameter)mMaxParameter.clone();
			Parameter unitPar = (Parameter)mUnitParameter.clone();
			minPar.setValue(min);
			maxPar.setValue(max);
			unitPar.setValue(unit);
			
			/* take the name of the unit option that matches the new value */
			for(ParameterDiscreteValue opt : unitPar.getDiscreteValues()) {
				
				if(opt.getValue() == unit) {
					unitPar.setValueName(opt.getValueName());
				}
			}
		
			// The view's context must be a DriveConnectedActivityBase, or the cast throws.
			DriveConnectedActivityBase activity = (DriveConnectedActivityBase)getContext();

			/* forget the current parameters until the drive reports them again */
			mMinParameter = null;
			mMaxParameter = null;
			mUnitParameter = null;
			
			// The unit goes first, then maximum and minimum, and each is read back in the same
			// order.
			activity.setParameterToDrive(unitPar);
			activity.setParameterToDrive(maxPar);
			activity.setParameterToDrive(minPar);
			
			activity.getParameterFromDrive(unitPar);
			activity.getParameterFromDrive(maxPar);
			activity.getParameterFromDrive(minPar);
			
			/* start progress animation */
			startSpinning();
		
		} catch (JSONException e) {
			
			// Checked errors from the clone and drive calls are rethrown unchecked.
			throw new RuntimeException(e);
		
		} catch (CloneNotSupportedException e) {
			
			throw new RuntimeException(e);
		}		
	}
	
	public Parameter getMinParameter() {
		return mMinParameter;
	}
	
	public Parameter getMaxParameter() {
		return mMaxParameter;
	}
	
	public Parameter getUnitParameter() {
		return mUnitParameter;
	}

	private void refreshView() {
		
		// The label falls back to the custom string when no preset matches.
		String valueText = this.getResources().getString(R.string.custom);
		
		/* return if necessary parameters not available */
		if(mUnitParameter == null || mMinParameter == null || mMaxParameter == null) {
			
			return;
		}
		
		/* stop progress animation */
		stopSpinning();

		// Comparing three-decimal strings absorbs tiny float error. For example, 3.9996 formats as
		// "4.000" and still matches the 4..20 preset.
		DecimalFormat df = new DecimalFormat("0.000");
		
		String formatterMin = df.format(mMinParameter.getValue());
		String formattedMax = df.format(mMaxParameter.getValue());

		if(mUnitParameter.getValue() == UNIT_MA) {

			if("4.000".equals(formatterMin) && "20.000".equals(formattedMax)) {

				valueText = getPredefinedValueText();
			}
			else if("0.000".equals(formatterMin) && "20.000".equals(formattedMax)) {

				valueText = getPredefinedValueText();
			}
		}
		else if(mUnitParameter.getValue() == UNIT_V) {

			if("0.000".equals(formatterMin) && "10.000".equals(formattedMax)) {

				valueText = getPredefinedValueText();
			}
			else if("2.000".equals(formatterMin) && "10.000".equals(formattedMax)) {

				valueText = getPredefinedValueText();
			}
		}
		
		setValueText(valueText);
		
		if(mListener != null) {
			
			mListener.onRangeChanged(mMinParameter.getValue(), mMaxParameter.getValue(), mUnitParameter.getValueName());
		}
	}
	
	/**
	 * Example: min 4.0 and max 20.0 give "4..20", followed by a space and the unit's value name.
	 */
	private String getPredefinedValueText() {
		
		DecimalFormat df = new DecimalFormat("0");
		return df.format(mMinParameter.getValue()) + ".." + df.format(mMaxParameter.getValue())
			+ " " + mUnitParameter.getValueName();
	}

	private void init(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommissioningEditorItem);
		// CommissioningEditorItem has already inflated the row into this view.
		View view = this;

		// Index 3 of the CommissioningEditorItem styleable. Without it, the row keeps its existing
		// background.
		Drawable bg = a.getDrawable(3);
		if (bg != null) {
			LinearLayout container = (LinearLayout) view.findViewById(R.id.commissioning_editor_item_container);
			container.setBackgroundDrawable(bg);
		}

		mValue = (TextView) view.findViewById(R.id.commissioning_editor_item_value);
		mTitle = (TextView) view.findViewById(R.id.commissioning_editor_item_title);
		// The title always comes from this resource string, not from XML attributes.
		mTitle.setText(getResources().getString(R.string.commissioning_ai_scaling_input_range));

		// A tap anywhere on the row opens the preset dialog.
		view.setOnClickListener(this);

		a.recycle();
	}

	@Override
	public void onClick(View v) {

		showOptionDialog();
	}
	
	private void showOptionDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(mTitle.getText());

		String[] options = getResources().getStringArray(R.array.commissioning_ai_scaling_input_range_options);
		
		builder.setItems(options, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int position) {
				
				switch(position) {
				
					case VALUE_4_20:
						// The float literals widen to double. The third argument is the unit
						// value, and a position outside 0..3 writes nothing.
						setParameterValues(4.0f, 20.0f, 10.0f);
						break;
						
					case VALUE_0_20:
						setParameterValues(0.0f, 20.0f, 10.0f);
						break;
						
					case VALUE_0_10:
						setParameterValues(0.0f, 10.0f, 2.0f);
						break;
						
					case VALUE_2_10:
						setParameterValues(2.0f, 10.0f, 2.0f);
						break;
				}
				
				// After a preset, the held parameters are null, so this call returns before
				// touching the label. The label changes when the setters are called again.
				refreshView();
			}
		});
		
		builder.setNegativeButton(getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
}
