package com.zenrevo.spider.ui.commissioning.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.Window;

/**
 * Abstract base class for the Commissioning dialogs.
 */

public abstract class CommissioningDialog extends DialogFragment {

    /*
     * CommissioningDialogListener reference
     */
    protected CommissioningDialogListener mDialogListener;

    /**
     * Called when the dialog is attached to a container activity.
     *
     * @param activity the container activity
     */
    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement CommissioningDialogListener; otherwise attaching fails
        // at once instead of failing later on the first callback.
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the CommissioningDialogListener so we can send events to the host
            mDialogListener = (CommissioningDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement CommissioningDialogListener!");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens here right after creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Called when the positive button has been clicked.
     */
    protected abstract void onPositiveClick();

    /**
     * Called when the negative button has been clicked.
     */
    protected abstract void onNegativeClick();
}
