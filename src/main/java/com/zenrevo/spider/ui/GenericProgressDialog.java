/*
 * Builds a non-cancelable, title-less progress dialog from a custom layout with a description and
 * one button. Optional bundle entries override the description, the button text and the button
 * visibility. The button does nothing itself and only forwards clicks to whichever listener is set
 * at that moment. Callers attach arguments and a listener before showing it, and can detach the
 * listener later.
 */
package com.zenrevo.spider.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenrevo.spider.R;

/**
 * Dynamic progress dialog.
 *
 * Description, button title and button visibility can be optionally set via Bundle ("extra_progress_dialog_*")
 *
 * Button clicks are delivered to the listener set via setClickListener.
 *
 */

public class GenericProgressDialog extends DialogFragment  {

    public interface GenericProgressDialogListener {
        /**
         * Receives the dialog instance, so the handler can dismiss or update it.
         */
        void onButtonClick(DialogFragment dialog);
    }

    private static final String TAG = GenericProgressDialog.class.getSimpleName();

    /**
     * Null when no listener was set or after removeClickListener; clicks are then ignored.
     */
    private GenericProgressDialogListener mListener;

    public static GenericProgressDialog newInstance() {
        final GenericProgressDialog f = new GenericProgressDialog();
        // Back presses and outside touches do not close the dialog, so closing is left to the
        // caller.
        f.setCancelable(false);
        Log.v(TAG, "newInstance(), dialog instance created..");

        return f;
    }

    public void setClickListener(GenericProgressDialogListener listener) {
        mListener = listener;
    }

    public void removeClickListener() {
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the view is handed to the dialog below.
        final View dialogView = View.inflate(getActivity().getBaseContext(), R.layout.generic_progress_dialog, null);

        final Dialog dialog = new Dialog(getActivity());
        // Requested before setContentView, as window features must be.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView desc = (TextView) dialogView.findViewById(R.id.generic_progress_dialog_desc);
        final Button btn = (Button) dialogView.findViewById(R.id.generic_progress_dialog_btn);

        Bundle args = getArguments();
        // Without arguments, the layout's own text and button visibility are kept.
        if (args != null) {
            if (args.containsKey("extra_progress_dialog_desc")) {
                desc.setText(args.getString("extra_progress_dialog_desc"));
            }
            if (args.containsKey("extra_progress_dialog_btn_title")) {
                btn.setText(args.getString("extra_progress_dialog_btn_title"));
            }
            // A missing key counts as VISIBLE; any other value, such as View.INVISIBLE, becomes
            // GONE.
            int vis = args.getInt("extra_progress_dialog_btn_visibility", View.VISIBLE);
            btn.setVisibility(vis == View.VISIBLE ? View.VISIBLE : View.GONE);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set or removed after creation takes
                // effect.
                if (mListener != null) {
                    mListener.onButtonClick(GenericProgressDialog.this);
                }
            }
        });

        return dialog;
    }
}
