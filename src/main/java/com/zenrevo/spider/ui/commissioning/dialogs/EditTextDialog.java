/*
 * Edits a PopupDialogEditable, passed through the fragment arguments, in a text field. The input
 * type and live validation depend on the runtime type of that object. A Parameter gets a numeric
 * keyboard if its input type says so, plus a filter that checks the resulting number against the
 * parameter's min and max. A Drive gets a filter that drops non-ASCII characters and flags names
 * over 32 characters. The filters recolor the text, enable or disable OK, and show or hide the
 * error label on every edit. OK parses the text into the item, notifies the listener and starts
 * the item's busy indicator; cancel calls onCancel. Both hide the keyboard and dismiss.
 */
package com.zenrevo.spider.ui.commissioning.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.Drive;
import com.zenrevo.spider.model.InputTypeEnum;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.PopupDialogEditable;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;
import com.zenrevo.spider.ui.widgets.SpiderTextView;
import com.zenrevo.spider.utils.ParameterDecimalFormatter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dialog popup with EditText for setting parameters (Commissioning).
 */
public class EditTextDialog<T extends PopupDialogEditable> extends CommissioningDialog {

    /**
     * Highest character code accepted in drive names (ASCII).
     */
    private static final int ASCII_MAX_CHARACTER = 127;
    private static final String TAG = EditTextDialog.class.getSimpleName();
    /**
     * Title fallback used only when the edited item has no title of its own.
     */
    private String mDialogTitle;
    private EditText mEditor;
    private SpiderTextView mErrorLabel;
    private CommissioningEditorItem mItem;
    /**
     * Read from the arguments in onCreateView with an unchecked cast to T.
     */
    private T mItemToEdit;
    private TextView mOkButton;

    /**
     * The fallback title comes from the editor item's title text, or is empty when that is null;
     * the item itself is kept only as a field.
     */
    public static EditTextDialog newInstance(CommissioningEditorItem item, PopupDialogEditable itemToEdit) {
        EditTextDialog frag = new EditTextDialog<>();
        Bundle args = new Bundle();
        args.putParcelable("extra_commissioning_param", itemToEdit);
        frag.setArguments(args);
        frag.setCancelable(false);
        frag.setDialogTitle(item.getTitleText() != null ? item.getTitleText().toString() : "");
        frag.setItem(item);
        return frag;
    }

    public void setDialogTitle(String title) {
        mDialogTitle = title;
    }

    /**
     * Sets the list item for reference.
     *
     * @param item The selected list item
     */
    public void setItem(CommissioningEditorItem item) {
        mItem = item;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Requests a visible keyboard for the dialog window once it exists; together with
        // requestFocus in onCreateView, this opens the keyboard on the editor.
        super.onActivityCreated(savedInstanceState);
        // Shows the keyboard
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commissioning_dialog_edit_text, container);

        mItemToEdit = (T) getArguments().getParcelable("extra_commissioning_param");

        TextView title = (TextView) view.findViewById(R.id.commissioning_dialog_title);
        // The edited item's own title takes priority, then mDialogTitle, then an empty string.
        String titleText = mItemToEdit.getTitleText();
        if (titleText != null) {
            title.setText(titleText);
        } else {
            title.setText(mDialogTitle != null ? mDialogTitle : "");
        }

        mEditor = (EditText) view.findViewById(R.id.commissioning_dialog_edit_text);
        mEditor.setText(mItemToEdit.getValueText());

        mOkButton = (TextView) view.findViewById(R.id.commissioning_editor_dialog_ok);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPositiveClick();
            }
        });

        // Must be looked up before setupInputType runs, because both filter constructors write
        // into this label.
        mErrorLabel = (SpiderTextView) view.findViewById(R.id.dialog_input_error);

        TextView cancel = (TextView) view.findViewById(R.id.commissioning_editor_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNegativeClick();
            }
        });

        // Runs after mEditor, mOkButton and mErrorLabel are assigned, since the filters it
        // installs use all three.
        setupInputType(mItemToEdit.getInputType());

        mEditor.requestFocus();

        return view;
    }

    @Override
    protected void onNegativeClick() {
        // Hides the keyboard using the editor's window token before the dialog goes away.
        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);

        mDialogListener.onCancel();
        dismiss();
    }

    @Override
    protected void onPositiveClick() {
        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);

        // If setValueFromString throws NumberFormatException, the error is only logged: the
        // listener is not called, the busy indicator does not start, and the dialog still closes
        // below.
        try {
            mItemToEdit.setValueFromString(mEditor.getText().toString());
            mDialogListener.onSuccess(mItemToEdit);
            if (mItem != null) {
                mItem.startSpinning();
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "onPositiveClick(), cannot convert ["
                    + mEditor.getText().toString() + " to numeric format!");
        }

        dismiss();
    }

    private void setupInputType(InputTypeEnum type) {
        // NUMBER gets a signed decimal number keyboard; every other type gets plain text.
        if (InputTypeEnum.NUMBER == type) {
            mEditor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            mEditor.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Add filters for EditText
        ArrayList<InputFilter> filters = new ArrayList<>(Arrays.asList(mEditor.getFilters()));

        // Add filter matching the type of the edited item
        if (mItemToEdit instanceof Parameter) {
            // Parameter is checked first; an item that is neither a Parameter nor a Drive gets no
            // extra filter.
            filters.add(new ParameterInputFilter(this, (Parameter) mItemToEdit));
        } else if (mItemToEdit instanceof Drive) {
            filters.add(new DriveNameInputFilter(this));
        }

        mEditor.setFilters(filters.toArray(new InputFilter[0]));
    }

    /**
     * Input filter for drive name validity.
     */
    private class DriveNameInputFilter implements InputFilter {

        /**
         * Longest drive name accepted before OK is disabled.
         */
        private static final int MAX_LENGTH = 32;
        private EditTextDialog dialog;

        public DriveNameInputFilter(EditTextDialog editDialog) {
            this.dialog = editDialog;
            // The error text is set once here; the filter only toggles its visibility.
            this.dialog.mErrorLabel.setText(getString(R.string.dialog_drive_name_length_error));
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = source.length() - 1; i >= 0; i--) {
                if (source.charAt(i) > ASCII_MAX_CHARACTER) {
                    source = source.subSequence(0, i);
                }
            }

            // Length of the text after this edit is applied
            boolean correct = (dest.length() - (dend - dstart) + source.length() <= MAX_LENGTH);
            // For example, with "abc" in the field, one character selected and "xy" typed, the
            // result length is 3 - 1 + 2 = 4, which is within 32.
            if (correct) {
                dialog.mEditor.setTextColor(Color.BLACK);
                dialog.mOkButton.setEnabled(true);
                dialog.mErrorLabel.setVisibility(View.INVISIBLE);
            } else {
                dialog.mEditor.setTextColor(Color.RED);
                dialog.mOkButton.setEnabled(false);
                dialog.mErrorLabel.setVisibility(View.VISIBLE);
            }
            // Always returns the possibly shortened source, so an over-long name is still
            // inserted; it is only marked red and OK is disabled.
            return source;
        }
    }

    /**
     * Input filter for parameter validness.
     */
    private class ParameterInputFilter implements InputFilter {
        private Parameter param;
        private EditTextDialog dialog;

        public ParameterInputFilter(EditTextDialog editDialog, Parameter param) {
            this.param = param;
            this.dialog = editDialog;
            setErrorText();
        }

        /**
         * Fills the {0} and {1} placeholders of the error string with the parameter's min and max,
         * formatted with its display format. It is called again on every edit to refresh the text.
         */
        public void setErrorText() {
            ParameterDecimalFormatter formatter = ParameterDecimalFormatter.getInstance();
            String errorString = getString(R.string.dialog_input_error)
                    .replace("{0}", formatter.format(param.getDisplayFormat(), param.getMinValue()))
                    .replace("{1}", formatter.format(param.getDisplayFormat(), param.getMaxValue()));
            dialog.mErrorLabel.setText(errorString);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Without the parameter, the dialog or its views, the edit passes through unvalidated.
            if (param == null || dialog == null || dialog.mEditor == null || dialog.mOkButton == null) {
                return source;
            }
            boolean correct = false;
            try {
                // First removes the replaced range [dstart, dend) from the current text.
                String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
                // Then inserts the whole source at dstart. For example, "12" with the cursor at
                // the end and "5" typed gives "125". A lone "-" or an empty field cannot be
                // parsed, so it is flagged as invalid.
                Double value = Double.valueOf(newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart, newVal.length()));
                // Both bounds are inclusive, so exactly min or exactly max is accepted.
                correct = (param.getMinValue() <= value && value <= param.getMaxValue());
            } catch (NumberFormatException e) {
                correct = false;
            }
            setErrorText();
            if (correct) {
                dialog.mEditor.setTextColor(Color.BLACK);
                dialog.mOkButton.setEnabled(true);
                dialog.mErrorLabel.setVisibility(View.INVISIBLE);
            } else {
                dialog.mEditor.setTextColor(Color.RED);
                dialog.mOkButton.setEnabled(false);
                dialog.mErrorLabel.setVisibility(View.VISIBLE);
            }
            // Never rejects characters; the filter only marks the field and OK as valid or
            // invalid.
            return source;
        }
    }
}
