package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;

import app.util.Action;
import app.util.PairCallback;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

/**
 * Two-field input dialog. The seed texts and callbacks must be set before it is shown.
 */
public class InputDialogFragment extends DialogFragment {

    private String firstText;
    private String secondText;
    private Action callback;
    private PairCallback<String, String> inputCallback;

    /**
     * inputCallback receives the result if set; both fields are read as entered, and an empty field gives an
     * empty string.
     */
    private void onPositiveClick(DialogInterface dialog, int id) {
        Dialog dialogView = getDialog();
        EditText firstText = dialogView.findViewById(IdRes.firstInput);
        EditText secondText = dialogView.findViewById(IdRes.secondInput);
        String first = firstText.getText().toString();
        String second = secondText.getText().toString();
        if (inputCallback != null) {
            inputCallback.onResult(first, second);
        }
    }

    /**
     * callback is run if set, then the dialog is cancelled.
     */
    private void onNegativeClick(DialogInterface dialog, int id) {
        if (callback != null) {
            callback.run();
        }
        getDialog().cancel();
    }

    public void setCallback(Action callback) {
        this.callback = callback;
    }

    public void setInputCallback(PairCallback<String, String> callback) {
        this.inputCallback = callback;
    }

    /**
     * Null or empty seeds are ignored, keeping any earlier value.
     */
    public void setSecondText(String secondTextSeed) {
        if (secondTextSeed != null && !secondTextSeed.isEmpty()) {
            this.secondText = secondTextSeed;
        }
    }

    public void setFirstText(String firstTextSeed) {
        if (firstTextSeed != null && !firstTextSeed.isEmpty()) {
            this.firstText = firstTextSeed;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(inflater.inflate(LayoutIds.dialog_two_inputs, null))
                // Add action buttons
                .setPositiveButton(StringIds.inputDialogPositive, (dialog, id) -> onPositiveClick(dialog, id))
                .setNegativeButton(StringIds.inputDialogNegative, (dialog, id) -> onNegativeClick(dialog, id));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        EditText firstText = dialog.findViewById(IdRes.firstInput);
        EditText secondText = dialog.findViewById(IdRes.secondInput);
        // This runs on every onStart, so returning to the fragment resets both fields to the seeds
        // and drops typed text. A null seed clears the field.
        firstText.setText(this.firstText);
        secondText.setText(this.secondText);

        // The dialog can only be closed with its buttons, not with back or an outside tap.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
