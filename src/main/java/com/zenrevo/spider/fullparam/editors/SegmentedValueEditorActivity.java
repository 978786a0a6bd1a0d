/*
 * Edits a 32-bit parameter value as four byte-sized segments, shown either as zero-padded decimal
 * (0-255) or as two-digit hex, depending on the parameter's display format. initEditor splits the
 * current value into bytes, most significant first, and fills the four fields. One shared
 * TextWatcher re-validates all four fields on every change and turns the confirm button on or off.
 * Confirming rebuilds one number from the bytes with buildValue and writes it; a zero return code
 * finishes the screen, and any other code shows the write-protected snackbar and keeps the editor
 * open. displayFormat is read by the formatter, the watcher and the builder, so it must be set
 * before any field gets text.
 */
package com.zenrevo.spider.fullparam.editors;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.util.ParameterFormatter;

import com.zenrevo.spider.fullparam.widgets.ActionButton;

import drive.params.DisplayFormat;

import java.math.BigDecimal;
import java.math.BigInteger;

public class SegmentedValueEditorActivity extends ParameterEditorActivity
{
    /**
     * Decoded once in initEditor; it picks decimal or hex for every segment, both when displaying
     * and when parsing.
     */
    private DisplayFormat displayFormat;
    private ActionButton confirmButton;
    private EditText segment1Input;
    private EditText segment2Input;
    private EditText segment3Input;
    private EditText segment4Input;

    /**
     * Renders one byte for a field, padded to a width of three in decimal for the uint8 format and
     * otherwise two in hex.
     */
    private String formatSegment(int value)
    {
        ParameterFormatter formatter = ParameterFormatter.getInstance();
        return displayFormat.isUint8Mask() ? formatter.toPaddedDecimal(value, 3) : formatter.toPaddedHex(value, 2);
    }
    private void writeValue(double value)
    {
        // writeHumanReadable takes a double, so the 32-bit value from buildValue is passed as a
        // double; every value up to 0xFFFFFFFF fits a double exactly.
        int returnCode = parameter.writeHumanReadable(value);
        if (returnCode == 0)                // 0 -> no error
        {
            saveAndFinish();
            finish();
        }
        else
        {
            // On any non-zero code the editor stays open with the user's text unchanged, so the
            // write can be tried again.
            showWriteProtectedSnackbar();
        }
    }

    private void onDefaultClicked(View v)
    {
        // Parameters that can only be written to their default are restored at once; all others go
        // through the restore dialog first.
        if (parameter.isWritableToDefaultOnly())
        {
            restoreDefault();
        }
        else
        {
            requestRestoreDialog();
        }
    }

    /**
     * Shared by all four fields. On Done or Enter, a blank or whitespace-only field is filled with
     * a zero segment ("000" or "00"), which passes validation and lets confirm be enabled again.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
        {
            EditText ed = (EditText) v;
            String value = ed.getText().toString();
            if (value.isEmpty() || value.trim().isEmpty())
                ed.setText(formatSegment(0));
        }
        // Returning false leaves the event unconsumed, so the keyboard's default Done/Enter
        // handling still happens.
        return false;
    }

    private void onConfirmClicked(View v)
    {
        // The confirm button is only enabled while every segment passes validation, so buildValue
        // relies on each field holding parseable text.
        BigInteger newValue = buildValue();
        writeValue(newValue.doubleValue());
    }

    /**
     * Write-protected parameters are skipped, so their button keeps the disabled, listener-free
     * state that initEditor gave it, whatever is typed.
     */
    private void setConfirmEnabled(boolean isEnabled)
    {
        if (!parameter.isWriteProtectedInUi())
        {
            confirmButton.setButtonEnabledState(isEnabled);
            // The listener is detached while any segment is invalid, so onConfirmClicked, and with
            // it buildValue, only runs on four parseable bytes.
            confirmButton.setOnClickListener(isEnabled ? confirmClickListener : null);
        }
    }

    private final TextWatcher segmentWatcher =
        new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // All four fields are checked, not just the edited one, because the button depends
                // on every segment.
                setConfirmEnabled(isSegmentValid(segment1Input.getText().toString()) &&
                                  isSegmentValid(segment2Input.getText().toString()) &&
                                  isSegmentValid(segment3Input.getText().toString()) &&
                                  isSegmentValid(segment4Input.getText().toString()));
            }

            // A segment is valid when it is non-empty, uses only the allowed digits up to
            // maxDigits long, and parses into 0..255. In decimal the regex alone accepts "999", so
            // the range check is what rejects it: "256" fails and "255" passes. In hex, two digits
            // can never exceed FF.
            private boolean isSegmentValid(String text)
            {
                boolean isValid = false;

                if (!text.isEmpty() &&
                    text.matches("^[" + allowedChars() + "]{1," + maxDigits() + "}"))
                {
                    // Parsing cannot overflow here because the regex caps the length at three
                    // decimal or two hex digits.
                    int value = Integer.parseInt(text, (displayFormat.isUint8Mask() ? 10 : 16));
                    isValid = ((minValue() <= value) && (value <= maxValue()));
                }

                return isValid;
            }

            private String allowedChars()
            {
                if (displayFormat.isUint8Mask())
                    return "0-9";
                else if (displayFormat.isHex8Mask())
                    return "0-9a-fA-F";

                return "";
            }

            private int minValue()
            {
                return 0;
            }

            private int maxValue()
            {
                return 0xFF;
            }

            private int maxDigits()
            {
                // Matches the LengthFilter that initEditor puts on the fields.
                return displayFormat.isUint8Mask() ? 3 : 2;
            }
        };

    private final View.OnClickListener defaultClickListener = v -> onDefaultClicked(v);

    private final TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> onEditorAction(v, actionId, event);

    private final View.OnClickListener confirmClickListener = v -> onConfirmClicked(v);

    /**
     * Parses each field in the display radix, renders it as an 8-bit binary string, and joins the
     * four from first to fourth, so the first field becomes the top byte. Example: 192, 168, 0, 1
     * gives 11000000 10101000 00000000 00000001, which read in base 2 is 3232235521 (0xC0A80001).
     */
    private BigInteger buildValue()
    {
        int value0 = Integer.valueOf(segment1Input.getText().toString(), (displayFormat.isUint8Mask() ? 10 : 16)).intValue();
        int value1 = Integer.valueOf(segment2Input.getText().toString(), (displayFormat.isUint8Mask() ? 10 : 16)).intValue();
        int value2 = Integer.valueOf(segment3Input.getText().toString(), (displayFormat.isUint8Mask() ? 10 : 16)).intValue();
        int value3 = Integer.valueOf(segment4Input.getText().toString(), (displayFormat.isUint8Mask() ? 10 : 16)).intValue();

        ParameterFormatter formatter = ParameterFormatter.getInstance();

        String binaryString = formatter.toPaddedBinary(value0, Byte.SIZE) +
                              formatter.toPaddedBinary(value1, Byte.SIZE) +
                              formatter.toPaddedBinary(value2, Byte.SIZE) +
                              formatter.toPaddedBinary(value3, Byte.SIZE);

        // BigInteger is used because the top bit can be set, which would make the value negative
        // as a Java int.
        return new BigInteger(binaryString, 2);
    }

    @Override
    protected Integer getLayoutId()
    {
        return LayoutIds.segmentedValueEditor;
    }

    @Override
    protected void initEditor()
    {
        // Must come first, because the watchers fired by the setText calls below and formatSegment
        // both read displayFormat.
        displayFormat = DisplayFormat.fromCode(parameter.getDisplayFormat());

        LinearLayout paramHelpLayout = findViewById(IdRes.segmentedHelpLayout);
        TextView paramHelpTextView = findViewById(IdRes.segmentedHelpText);

        ((TextView) findViewById(IdRes.parameterTitle)).setText(formatParameterLabel(parameter));

        final String paramHelp = parameter.getParameterHelpText();

        // Both the layout and the text are hidden when the help text is null or empty.
        paramHelpLayout.setVisibility((paramHelp != null) && !paramHelp.isEmpty() ? View.VISIBLE : View.GONE);
        paramHelpTextView.setVisibility((paramHelp != null) && !paramHelp.isEmpty() ? View.VISIBLE : View.GONE);
        paramHelpTextView.setText(paramHelp);

        addFlagIcons(findViewById(IdRes.parameterInfoLayout));

        confirmButton = findViewById(IdRes.segmentedConfirmButton);

        ActionButton defaultButton = findViewById(IdRes.segmentedDefaultButton);
        defaultButton.setVisibility(View.VISIBLE);

        segment1Input = findViewById(IdRes.segmentFirstInput);
        segment2Input = findViewById(IdRes.segmentSecondInput);
        segment3Input = findViewById(IdRes.segmentThirdInput);
        segment4Input = findViewById(IdRes.segmentFourthInput);

        // The watchers are attached before the fields get text, so each setText below runs
        // validation. Until all four fields are filled, the check sees empty fields and disables
        // confirm. The confirm setup at the end of this method then overwrites that state.
        segment1Input.addTextChangedListener(segmentWatcher);
        segment2Input.addTextChangedListener(segmentWatcher);
        segment3Input.addTextChangedListener(segmentWatcher);
        segment4Input.addTextChangedListener(segmentWatcher);

        // Decimal segments get the numeric keyboard. Hex needs the letters a-f, so it uses a text
        // keyboard and relies on the validator to reject other characters.
        segment1Input.setRawInputType(displayFormat.isUint8Mask() ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_TEXT);
        segment2Input.setRawInputType(displayFormat.isUint8Mask() ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_TEXT);
        segment3Input.setRawInputType(displayFormat.isUint8Mask() ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_TEXT);
        segment4Input.setRawInputType(displayFormat.isUint8Mask() ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_TEXT);

        // One filter array is shared by all four fields; its cap of three or two characters
        // matches maxDigits.
        InputFilter[] filters = { new InputFilter.LengthFilter(displayFormat.isUint8Mask() ? 3 : 2) };
        segment1Input.setFilters(filters);
        segment2Input.setFilters(filters);
        segment3Input.setFilters(filters);
        segment4Input.setFilters(filters);

        // The stored value is a double; converting it drops any fractional part before the bytes
        // are taken out.
        BigInteger value = BigDecimal.valueOf(parameter.getValue()).toBigInteger();

        // The binary form of 0xFF, padded to 32 bits and read in base 2, which is the mask 0xFF.
        BigInteger byteMask = new BigInteger(ParameterFormatter.getInstance().toPaddedBinary(0xFFL, 4 * Byte.SIZE), 2);

         // The four segments take the bytes at bit offsets 24, 16, 8 and 0. Example: 0xC0A80001
         // gives 0xC0, 0xA8, 0x00 and 0x01, shown in decimal as 192, 168, 0 and 1.
         BigInteger segment1 = value.shiftRight(3 * Byte.SIZE).and(byteMask);
         BigInteger segment2 = value.shiftRight(2 * Byte.SIZE).and(byteMask);
         BigInteger segment3 = value.shiftRight(1 * Byte.SIZE).and(byteMask);
         BigInteger segment4 = value.shiftRight(0 * Byte.SIZE).and(byteMask);

        segment1Input.setText(formatSegment(segment1.intValue()));
        segment2Input.setText(formatSegment(segment2.intValue()));
        segment3Input.setText(formatSegment(segment3.intValue()));
        segment4Input.setText(formatSegment(segment4.intValue()));

        segment1Input.setOnEditorActionListener(editorActionListener);
        segment2Input.setOnEditorActionListener(editorActionListener);
        segment3Input.setOnEditorActionListener(editorActionListener);
        segment4Input.setOnEditorActionListener(editorActionListener);

        ((TextView) findViewById(IdRes.segmentFirstRange)).setText(displayFormat.isUint8Mask() ? "0 - 255" : "0 - FF");
        ((TextView) findViewById(IdRes.segmentSecondRange)).setText(displayFormat.isUint8Mask() ? "0 - 255" : "0 - FF");
        ((TextView) findViewById(IdRes.segmentThirdRange)).setText(displayFormat.isUint8Mask() ? "0 - 255" : "0 - FF");
        ((TextView) findViewById(IdRes.segmentFourthRange)).setText(displayFormat.isUint8Mask() ? "0 - 255" : "0 - FF");

        // Write-protected parameters are shown read-only, with the disabled text colour.
        segment1Input.setEnabled(!parameter.isWriteProtectedInUi());
        segment1Input.setTextColor(ContextCompat.getColor(this,
                                      (parameter.isWriteProtectedInUi() ? ColorRes.textDisabled : ColorRes.textEnabled)));

        segment2Input.setEnabled(!parameter.isWriteProtectedInUi());
        segment2Input.setTextColor(ContextCompat.getColor(this,
                                      (parameter.isWriteProtectedInUi() ? ColorRes.textDisabled : ColorRes.textEnabled)));

        segment3Input.setEnabled(!parameter.isWriteProtectedInUi());
        segment3Input.setTextColor(ContextCompat.getColor(this,
                                      (parameter.isWriteProtectedInUi() ? ColorRes.textDisabled : ColorRes.textEnabled)));

        segment4Input.setEnabled(!parameter.isWriteProtectedInUi());
        segment4Input.setTextColor(ContextCompat.getColor(this,
                                      (parameter.isWriteProtectedInUi() ? ColorRes.textDisabled : ColorRes.textEnabled)));

        // Runs after the field text is set, so it replaces whatever enable state the watchers
        // left: the button starts enabled unless the parameter is write-protected.
        confirmButton.setOnClickListener(!parameter.isWriteProtectedInUi() ? confirmClickListener : null);
        confirmButton.setButtonEnabledState(!parameter.isWriteProtectedInUi());

        // The default button needs the parameter to be writable in the UI and writing to default
        // not to be disabled.
        defaultButton.setOnClickListener(
            !parameter.isWriteProtectedInUi() && !parameter.isWriteToDefaultDisabled() ? defaultClickListener : null);

        defaultButton.setButtonEnabledState(!parameter.isWriteProtectedInUi() && !parameter.isWriteToDefaultDisabled());
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Hides the soft keyboard when the screen leaves the foreground.
        dismissKeyboard();
    }
}
