/*
 * Builds two kinds of non-cancelable dialog on the same loading layout. The first is a plain
 * dialog whose text view is hidden when the text is null or empty. The second is an alert with one
 * neutral button that runs a callback. For the alert, the text and the button layout are set in
 * the show listener, because the alert's content view and neutral button exist only once it is
 * shown.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.Action;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

public class InfoDialog extends Dialog {
    public InfoDialog(Context context) {
        super(context);
    }

    public static Dialog createLoading(Context context, String txt) {
        InfoDialog dialog = new InfoDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dialog_loading);
        TextView txtView = dialog.findViewById(IdRes.loadingText);

        // Null or empty text removes the view from the layout instead of leaving a blank line.
        if (txt != null && !txt.isEmpty()) {
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(txt);
        } else {
            txtView.setVisibility(View.GONE);
        }

        dialog.setCancelable(false);
        return dialog;
    }

    private static void onNeutral(Action callback, DialogInterface dialogInterface, int i) {
        callback.run();
    }

    /**
     * Runs when the dialog is shown. The null check on the text view covers a layout where the
     * lookup finds nothing.
     */
    private static void updateMessage(AlertDialog dialog, String txt, DialogInterface dInterface) {
        TextView txtView = dialog.findViewById(IdRes.loadingText);

        if (txtView != null && (txt == null || txt.isEmpty())) {
            txtView.setVisibility(View.GONE);
        } else if (txtView != null) {
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(txt);
        }

        // Set neutral button to center
        View noButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // Stretches the neutral button to full width and centres it; the cast expects the button's
        // parent to be a LinearLayout.
        LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) noButton.getLayoutParams();
        positiveButtonLL.gravity = Gravity.CENTER;
        positiveButtonLL.width = ViewGroup.LayoutParams.MATCH_PARENT;
        noButton.setLayoutParams(positiveButtonLL);
    }

    public static Dialog createNeutralAlert(Context context, String txt, String closeButtonString, Action onCloseCallback) {
        DialogInterface.OnClickListener neutralListener = (dialogInterface, buttonid) -> onNeutral(onCloseCallback, dialogInterface, buttonid);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setNeutralButton(closeButtonString, neutralListener)
                .setView(LayoutIds.dialog_loading)
                .create();
        // Requested before show, so it takes effect before the alert installs its content view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener(dInterface -> updateMessage(dialog, txt,  dInterface));
        dialog.setCancelable(false);
        return dialog;
    }
}
