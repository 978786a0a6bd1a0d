/*
 * Edits a plain text value with no validation, for editor items that are not backed by a
 * parameter. newInstance copies the item's pref id, title and current value into the arguments,
 * and onCreateView shows the title and value. OK passes the pref id, the value captured at
 * creation and the typed text to the listener's three-argument onSuccess, then starts the item's
 * busy indicator. Cancel calls onCancel. Both hide the keyboard before dismissing.
 */
package com.zenrevo.spider.ui.commissioning.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;

/**
 * Dialog popup with EditText for setting parameters.
 */

public class EditTextDialogNoParam extends CommissioningDialog {

    private static final String TAG = EditTextDialogNoParam.class.getSimpleName();

    private EditText mEditor;
    /**
     * Not kept in the arguments, so it is null after the fragment is recreated.
     */
    private CommissioningEditorItem mItem;

    public static EditTextDialogNoParam newInstance(CommissioningEditorItem item) {
        EditTextDialogNoParam frag = new EditTextDialogNoParam();
        Bundle args = new Bundle();
        // These argument keys must match the ones read in onCreateView and onPositiveClick.
        args.putString("extra_no_param_dialog_pref_id", item.getPrefId());
        args.putCharSequence("extra_no_param_dialog_title", item.getTitleText());
        args.putCharSequence("extra_no_param_dialog_current_value", item.getValueText());
        frag.setArguments(args);
        frag.setItem(item);
        frag.setCancelable(false);
        return frag;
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
        // Requests a visible keyboard; together with requestFocus below, this opens it on the
        // editor.
        super.onActivityCreated(savedInstanceState);
        // Shows the keyboard
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.commissioning_dialog_edit_text, container);

        TextView title = (TextView) view.findViewById(R.id.commissioning_dialog_title);
        // When no title is found, the title view keeps its text from the layout.
        String titleText = getArguments().getString("extra_no_param_dialog_title");
        if (titleText != null) {
            title.setText(titleText);
        }

        mEditor = (EditText) view.findViewById(R.id.commissioning_dialog_edit_text);
        // The editor is prefilled only when a current value is present; otherwise it starts with
        // the layout's text.
        String currentValue = getArguments().getString("extra_no_param_dialog_current_value");
        if (currentValue != null) {
            mEditor.setText(currentValue);
        }

        TextView ok = (TextView) view.findViewById(R.id.commissioning_editor_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPositiveClick();
            }
        });

        TextView cancel = (TextView) view.findViewById(R.id.commissioning_editor_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNegativeClick();
            }
        });

        mEditor.requestFocus();

        return view;
    }

    @Override
    protected void onPositiveClick() {
        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);

        // The old value comes from the arguments, so it is the text captured when the dialog was
        // created, not the item's current text.
        mDialogListener.onSuccess(
                getArguments().getString("extra_no_param_dialog_pref_id"),
                getArguments().getString("extra_no_param_dialog_current_value"),
                mEditor.getText().toString());
        // Starts the busy indicator after notifying the listener; skipped if mItem was lost through
        // recreation.
        if (mItem != null) {
            mItem.startSpinning();
        }
        dismiss();
    }

    @Override
    protected void onNegativeClick() {
        // Hides the keyboard via the editor's window token before notifying the listener and
        // dismissing.
        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);

        mDialogListener.onCancel();
        dismiss();
    }
}
