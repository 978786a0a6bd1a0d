/*
 * Edits a packed bit-field parameter either as one binary or hex literal in a text field or bit by
 * bit in a list. The list adapter reports the chosen bits through onItemSelected, which rewrites
 * the text. The text watcher checks each change against a prefix-and-digits pattern and enables
 * confirm only when it matches. Confirm strips the prefix, parses the digits in base 2 or 16 and
 * writes the number as a human-readable value, closing on success and showing a write-protected
 * message otherwise. The field's prefix input filter is removed while the code sets text and
 * restored afterwards.
 */
package com.zenrevo.spider.fullparam.editors;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BitTableAdapter;

import app.bluetooth.ColorRes;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.paramlist.ItemSelectionListener;
import app.util.NumberUtils;
import app.util.ParameterFormatter;

import com.zenrevo.spider.fullparam.widgets.ActionButton;

import drive.params.DisplayFormat;

import decoration.ItemDividerDecoration;

import java.math.BigInteger;
import java.util.List;

public class BitTableEditorActivity extends ParameterEditorActivity implements ItemSelectionListener {

	/**
	 * Shared empty filter array, used to switch the input filter off while updateValue replaces
	 * the text.
	 */
	private static final InputFilter[] EMPTY_FILTERS = new InputFilter[0];

	private EditText editText;
	private ActionButton confirmButton;
	private DisplayFormat displayFormat;
	private PrefixInputFilter inputFilter;

	private int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}

	/**
	 * A parameter whose maximum is 0xFFFF counts as 16 bits and any other as 32, giving 16 or 32
	 * binary digits and 4 or 8 hex digits; this count both pads the display and caps the accepted
	 * input.
	 */
	private int getDigitCount() {
		final boolean is16Bit = ((int) parameter.getMaximum()==0xFFFF);
		if(displayFormat.isBinaryPacked())
			return is16Bit ? 16 : 32;
		else if(displayFormat.isHexPacked())
			return is16Bit ? 4 : 8;
		return 32;
	}
	
	private String getPrefix() {
		if(displayFormat.isBinaryPacked())
			return "0b";
		else if(displayFormat.isHexPacked())
			return "0x";
		return "";
	}

	private String getAllowedChars() {
		if(displayFormat.isBinaryPacked())
			return "01";
		else if(displayFormat.isHexPacked())
			return "0-9a-fA-F";
		return "";
	}

	/**
	 * Pads the number to the full digit count after the prefix, e.g. a 16-bit hex parameter gives
	 * "0x" followed by 4 hex digits. Formats that are neither binary nor hex packed give an empty
	 * string.
	 */
	private String formatValue(double value) {
		final String prefix = getPrefix();

		final int digits = getDigitCount();
		if(displayFormat.isBinaryPacked()) {
			return prefix + ParameterFormatter.getInstance().toPaddedBinary((long)value, digits);
		} else if(displayFormat.isHexPacked()) {
			return prefix + ParameterFormatter.getInstance().toPaddedHex((long) value, digits);
		} else {
			return "";
		}
	}

	/**
	 * A return code of 0 means the write succeeded; any other code shows the write-protected
	 * snackbar and leaves the editor open.
	 */
	private void writeValue(double value) {
		final int retCode = parameter.writeHumanReadable(value);
		if (retCode == 0) {
			saveAndFinish();
			finish();
		} else {
			showWriteProtectedSnackbar();
		}
	}

	/**
	 * Moves cursor to the end of the edit text field.
	 */
	private void moveCursorToEnd() {
		if (editText != null) {
			editText.setSelection(editText.getText().length());
		}
	}

	private boolean onEnterKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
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
	 * Write-protected parameters keep the state set in initEditor, so typing can never enable
	 * confirm for them.
	 */
	private void setConfirmEnabled(boolean enabled) {
		if (!parameter.isWriteProtectedInUi()) {
			confirmButton.setButtonEnabledState(enabled);
			confirmButton.setOnClickListener(enabled ? valueClickListener : null);
		}
	}

	private final View.OnClickListener defaultClickListener = view -> onDefaultClicked(view);

	/**
	 * Removes one leading prefix and parses the rest in base 2 for binary and base 16 otherwise,
	 * e.g. "0x1F" becomes 31. The watcher has already limited the text to matching digits.
	 */
	private final View.OnClickListener valueClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String result = editText.getText().toString();
			result = result.replaceFirst("^" + getPrefix(), "");

			BigInteger bigval = new BigInteger(result, displayFormat.isBinaryPacked() ? 2 : 16);
			writeValue(bigval.doubleValue());
		}
	};

	private final TextWatcher valueTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable editable) {
			String text = editable.toString();
			boolean valid = false;

			if(!text.isEmpty()) {
				// matches() needs the whole text to fit. For a 16-bit hex parameter the pattern is
				// ^0x[0-9a-fA-F]{1,4}, so "0x1F" passes while "0x12345" and a bare "0x" fail.
				final String regex = "^" + getPrefix() + "[" + getAllowedChars() + "]{1,"+getDigitCount()+"}";
				valid = text.matches(regex);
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
	 * Turns the bits from the list into a number through NumberUtils and shows it formatted. The
	 * setText call runs the text watcher, so confirm is checked again for the new text.
	 */
	public void updateValue(List<Boolean> bits) {
		editText.clearFocus();
		// temporary suspend input filter, such that a hex value can be displayed in the text field
		// without it being filtered by the prefix filter
		editText.setFilters(EMPTY_FILTERS);

		BigInteger val = NumberUtils.listToBigInteger(bits);
		editText.setText(formatValue(val.doubleValue()));
		// re-enable the InputFilter.
		editText.setFilters(new InputFilter[] { inputFilter });
	}

	@Override
	protected Integer getLayoutId() {
		return LayoutIds.bitTableEditor;
	}

	@Override
	public void onItemSelected(Object obj) {
		@SuppressWarnings("unchecked")
		List<Boolean> bitList = (List<Boolean>) obj;
		updateValue(bitList);
	}

	/**
	 * Builds the screen from the parameter the base class provides. The display format is read
	 * first because the prefix, the digit count and the formatting all depend on it.
	 */
	@Override
	protected void initEditor() {

		displayFormat = DisplayFormat.fromCode(parameter.getDisplayFormat());

		// PARAMETER INFO
		LinearLayout parameterInfoHeaderLayout = (LinearLayout) findViewById(IdRes.bitTableInfoHeader);
		TextView parameterInfoText = (TextView) findViewById(IdRes.bitTableInfoText);

		TextView paramDescription = (TextView) findViewById(IdRes.parameterDescription);
		paramDescription.setText(formatParameterLabel(parameter));

		String helpText = parameter.getParameterHelpText();																// get Help text
		parameterInfoHeaderLayout.setVisibility((helpText == null || helpText.isEmpty()) ? View.GONE : View.VISIBLE);
		parameterInfoText.setVisibility((helpText == null || helpText.isEmpty()) ? View.GONE : View.VISIBLE);
		parameterInfoText.setText(helpText);

		LinearLayout parametersLayout = (LinearLayout) findViewById(IdRes.parameterDetails);
		addFlagIcons(parametersLayout);

		// CURRENT VALUE
		TextView currentValueLabel = (TextView) findViewById(IdRes.bitTableCurrentValue);
		currentValueLabel.setText(getString(StringIds.currentValuePrefix) + formatValue(parameter.getValue()));
		currentValueLabel.setVisibility(!displayFormat.isString() && !displayFormat.isPassCodeMask() ? View.VISIBLE : View.GONE);

		confirmButton = (ActionButton) findViewById(IdRes.bitTableConfirmButton);
		ActionButton defaultButton = (ActionButton) findViewById(IdRes.bitTableDefaultButton);

		defaultButton.setVisibility(View.VISIBLE);

		// Value edit
		editText = (EditText) findViewById(IdRes.bitTableValue);
		editText.addTextChangedListener(valueTextWatcher);
		editText.setRawInputType(getInputType());
		// The text is set before the filter is installed, so the initial prefixed value is not
		// filtered; the watcher added above already validates it.
		editText.setText(formatValue(parameter.getValue()));
		// Posted to the view's queue, so the selection is set after the text has been applied.
		editText.post(this::moveCursorToEnd);

		inputFilter = new PrefixInputFilter(getPrefix());
		final InputFilter[] filters = new InputFilter[] { inputFilter };
		editText.setFilters(filters);

		editText.setOnKeyListener(this::onEnterKey);

		RecyclerView recyclerView = (RecyclerView) findViewById(IdRes.bitTableList);
		recyclerView.setNestedScrollingEnabled(false);
		// Auto-measure, together with nested scrolling turned off, lets the list take the height
		// of all its bit rows.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
			
			@Override
			public boolean isAutoMeasureEnabled() {
				return true;
			}
		};
		recyclerView.setLayoutManager(layoutManager);

		Drawable divider = androidx.core.content.ContextCompat.getDrawable(this, DrawableRes.listDivider);
		ItemDividerDecoration separator = new ItemDividerDecoration(divider);
		recyclerView.addItemDecoration(separator);

		BitTableAdapter adapter = new BitTableAdapter(this, parameter, this);
		recyclerView.setAdapter(adapter);

		if (parameter.isWriteProtectedInUi()) {
			editText.setEnabled(false);
			editText.setInputType(InputType.TYPE_NULL);
		}


		editText.setTextColor(androidx.core.content.ContextCompat.getColor(this, parameter.isWriteProtectedInUi() ? ColorRes.disabledText : ColorRes.editableText));

		// The first confirm state depends only on write protection; later edits update it through
		// setConfirmEnabled.
		confirmButton.setOnClickListener(!parameter.isWriteProtectedInUi() ? valueClickListener : null);
		confirmButton.setButtonEnabledState(!parameter.isWriteProtectedInUi());

		// Restoring the default needs a writable parameter whose default write is not disabled;
		// parameters that can only be written to their default restore directly, without the
		// dialog.
		boolean enableDefaultButton = !parameter.isWriteProtectedInUi() && !parameter.isWriteToDefaultDisabled();
		defaultButton.setOnClickListener(enableDefaultButton ? defaultClickListener : null);
		defaultButton.setButtonEnabledState(enableDefaultButton);



	}

	@Override
	public void onPause() {
		super.onPause();
		dismissKeyboard();
	}
}
