/*
 * Edits one numeric, IQ, passcode or text-like parameter through a single text field, with help
 * text, unit and the allowed range shown beside it. initEditor picks the input type and the
 * starting text from the display format. For numeric and passcode formats a watcher parses each
 * change and checks it against the range, or against the default value for default-only
 * parameters, then enables confirm and colours the range texts. Confirm re-formats the typed
 * number to the display's decimal places and writes it, through the IQ conversion for IQ formats.
 * A non-zero write result shows the write-protected message instead of closing.
 */
package com.zenrevo.spider.fullparam.editors;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.util.BuildInfo;
import app.util.NumberUtils;
import app.util.ParameterFormatter;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.fullparam.widgets.ActionButton;

import drive.params.DisplayFormat;

public class EditorNumericActivity extends ParameterEditorActivity {

	private EditText editText;
	private ActionButton confirmButton;
	private LinearLayout rangeLayout;
	private DisplayFormat displayFormat;

	private void moveCursorToEnd() {
		if (editText != null) {
			editText.setSelection(editText.getText().length());
		}
	}

	private boolean onEnterKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			dismissKeyboard();
			return true;
		}
		return false;
	}

	private void onDefaultClicked(View view) {
		if (parameter.isWritableToDefaultOnly()) {
			restoreDefault();
		}
		else {
			requestRestoreDialog();
		}
	}

	/**
	 * Range texts take the valid colour while the input is acceptable and the invalid colour
	 * otherwise; only direct TextView children of the range layout are recoloured.
	 */
	private void setConfirmEnabled(boolean enabled) {
		if (!parameter.isWriteProtectedInUi()) {
			confirmButton.setButtonEnabledState(enabled);
			confirmButton.setOnClickListener(enabled ? confirmClickListener : null);

			// Change the color of the range texts based on the valid/invalid state.
			int count = rangeLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = rangeLayout.getChildAt(i);
				if (child instanceof TextView) {
					((TextView) child).setTextColor(androidx.core.content.ContextCompat.getColor(Drivetune.getInstance(),
						enabled ? ColorRes.rangeValid : ColorRes.rangeInvalid));
				}
			}
		}
	}

	private final View.OnClickListener defaultClickListener = this::onDefaultClicked;

	private final TextWatcher valueTextWatcher = new TextWatcher() {

		private String text;

		// The bounds are formatted to the display's decimal places and parsed back before
		// comparison, so they equal what the range labels show, and typing the shown maximum
		// passes.
		private double getMaxValue() {
			return Double.valueOf(NumberUtils.formatFixedEnglish(
				parameter.getMaximum(),
				displayFormat.getDecimalPlaces()));
		}

		private double getMinValue() {
			return Double.valueOf(NumberUtils.formatFixedEnglish(parameter.getMinimum(), displayFormat.getDecimalPlaces()));
		}

		@Override
		public void afterTextChanged(Editable editable) {
			text = editable.toString();
			boolean valid = false;

			// Empty text, unparsable text or a lone negative prefix all leave valid false; the
			// NumberFormatException is swallowed for this reason.
			if (!text.isEmpty()) {
				try {
					// If this parameter can only write to its default value, then only text fields that match the
					// default value are valid.
					if (parameter.isWritableToDefaultOnly()) {
						// A default-only parameter accepts just the text whose number equals the
						// human-readable default.
						int compare = Double.compare(Double.parseDouble(text), parameter.getHumanReadableDefaultValue());
						valid = (compare == 0);
					}
					else if (text.equalsIgnoreCase(NumberUtils.getNegativePrefix())) {
						valid = false;
					}
					else {
						double value = Double.parseDouble(text);
						int max = Double.compare(value, getMaxValue());
						int min = Double.compare(value, getMinValue());
						// The range is inclusive: with min 0 and max 100, both 0 and 100 pass
						// while 100.5 fails.
						valid = (max <= 0 && min >= 0);
					}
				}
				catch (NumberFormatException ignored) {
				}
			}

			setConfirmEnabled(valid);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * IQ formats convert the typed value through setValueFromIQ and write the raw result; every
	 * other format writes the human-readable value.
	 */
	private void writeValue(double value) {
		// handle Iq Format editors
		int retCode;
		if (displayFormat.isIq()) {
			retCode = parameter.writeParameter(parameter.setValueFromIQ(value));
		}
		else {
			retCode = parameter.writeHumanReadable(value);
		}

		if (retCode == 0) {
			saveAndFinish();
			finish();
		} else {
			showWriteProtectedSnackbar();
		}
	}

	private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String text = editText.getText().toString();
			if (!text.isEmpty()) {
				try {
					// The typed number is formatted to the display's decimal places and parsed
					// again, so the written value has the same precision as the shown range.
					double fixedValue = Double.valueOf(
						NumberUtils.formatFixedEnglish(Double.valueOf(text), displayFormat.getDecimalPlaces()));
					writeValue(fixedValue);
				}
				catch (NumberFormatException ignored) {
				}
			}
		}
	};

	@Override
	protected Integer getLayoutId() {
		return LayoutIds.numericEditor;
	}

	@Override
	protected void initEditor() {
		String helpText;
		displayFormat = DisplayFormat.fromCode(parameter.getDisplayFormat());

		// PARAMETER INFO
		LinearLayout parameterInfoHeaderLayout = (LinearLayout) findViewById(IdRes.numericInfoHeader);
		TextView parameterInfoText = (TextView) findViewById(IdRes.numericInfoText);

		TextView paramDescription = (TextView) findViewById(IdRes.parameterDescription);
		paramDescription.setText(formatParameterLabel(parameter));

		helpText = parameter.getParameterHelpText();																// get Help text
		parameterInfoHeaderLayout.setVisibility((helpText == null || helpText.isEmpty()) ? View.GONE : View.VISIBLE);
		parameterInfoText.setVisibility((helpText == null || helpText.isEmpty()) ? View.GONE : View.VISIBLE);
		parameterInfoText.setText(helpText);

		LinearLayout parametersLayout = (LinearLayout) findViewById(IdRes.parameterDetails);
		addFlagIcons(parametersLayout);

		rangeLayout = (LinearLayout) findViewById(IdRes.numericRange);
		TextView twRangeMin = (TextView) findViewById(IdRes.numericRangeMin);
		twRangeMin.setText(NumberUtils.formatFixedEnglish(parameter.getMinimum(), displayFormat.getDecimalPlaces()));
		twRangeMin.setVisibility(!displayFormat.isString() && !displayFormat.isPassCodeMask() ? View.VISIBLE : View.GONE);

		TextView twRangeMax = (TextView) findViewById(IdRes.numericRangeMax);
		twRangeMax.setText(NumberUtils.formatFixedEnglish(parameter.getMaximum(), displayFormat.getDecimalPlaces()));
		twRangeMax.setVisibility(!displayFormat.isString() && !displayFormat.isPassCodeMask() ? View.VISIBLE : View.GONE);

		TextView twUnit = (TextView) findViewById(IdRes.numericUnit);
		twUnit.setText(ParameterFormatter.getInstance().getUnitText(parameter));
		twUnit.setVisibility(!displayFormat.isString() && !displayFormat.isPassCodeMask() ? View.VISIBLE : View.GONE);


		confirmButton = (ActionButton) findViewById(IdRes.numericConfirmButton);
		confirmButton.setVisibility(View.VISIBLE);
		ActionButton defaultButton = (ActionButton) findViewById(IdRes.numericDefaultButton);

		defaultButton.setVisibility(View.VISIBLE);

		editText = (EditText) findViewById(IdRes.numericValue);
		// set default text and type based on the parameter's display format and type
		if ( (displayFormat.isNumeric() || displayFormat. isInteger()) && !parameter.isDiscreteList() ) {
			editText.addTextChangedListener(valueTextWatcher);
			editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED  | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			helpText = NumberUtils.formatFixedEnglish(parameter.getHumanReadable(), displayFormat.getDecimalPlaces());;
			editText.setText(helpText);
			editText.post(this::moveCursorToEnd);
		}
		else if (displayFormat.isString() ||
			(parameter.isSignal() && parameter.isDiscreteList()) ) {
			editText.setText((displayFormat == DisplayFormat.Version) ? BuildInfo.getInstance().formatVersionCode((int) parameter.getValue(), displayFormat) :
				parameter.getValueNameP(parameter.getValueP()));
		}

		else if (displayFormat.isPassCodeMask())
		{
			editText.addTextChangedListener(valueTextWatcher);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			editText.setText("");
		}
		else if (displayFormat.isIq()) {
			editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );

			int iqIdx = displayFormat.getIqFormatIndex();
			int fixedPointNbr = NumberUtils.digitsForBits(iqIdx);

			// set value as human readable float
			editText.setText(NumberUtils.formatFixed(parameter.getValueAsIQ(), fixedPointNbr));

			// set min and max range according to iq format index
			twRangeMax.setText(NumberUtils.formatFixed((parameter.getMaxAsIQ()), fixedPointNbr));
			twRangeMin.setText(NumberUtils.formatFixed((parameter.getMinAsIQ()), fixedPointNbr));
		}
		editText.setOnKeyListener((v, keyCode, event) -> onEnterKey(v, keyCode, event));

		// editable only if not write protected and the parameter is not writable to its default value only
		if (parameter.isWriteProtectedInUi() || parameter.isWritableToDefaultOnly()) {
			editText.setEnabled(false);
			editText.setInputType(InputType.TYPE_NULL);
		}

		// editable parameters get a different text color than read-only ones
		editText.setTextColor(androidx.core.content.ContextCompat.getColor(this, parameter.isWriteProtectedInUi() ? ColorRes.disabledText :
				parameter.isWritableToDefaultOnly() ? ColorRes.disabledText : ColorRes.editableText));

		// Enable OK button if the parameter is editable
		boolean enableConfirmButton = !parameter.isWriteProtectedInUi() &&
			!parameter.isWritableToDefaultOnly() &&
			!(editText.getText().toString().isEmpty());

		// A passcode field starts empty, so its confirm starts disabled until the watcher accepts
		// input.
		confirmButton.setOnClickListener(enableConfirmButton ? confirmClickListener : null);
		confirmButton.setButtonEnabledState(enableConfirmButton);

		// Enable default button if the parameter is editable and writing the default value is allowed
		boolean enableDefaultButton = !parameter.isWriteProtectedInUi() && !parameter.isWriteToDefaultDisabled();
		defaultButton.setOnClickListener(enableDefaultButton ? defaultClickListener : null);
		defaultButton.setButtonEnabledState(enableDefaultButton);
		// Make sure the editable parameter and range numbers are set to the correct color
		setConfirmEnabled(enableConfirmButton);
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissKeyboard();
	}
}
