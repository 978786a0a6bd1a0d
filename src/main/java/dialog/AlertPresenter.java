/*
 * Shows a system alert built from string resource ids and moves its window to the top of the
 * screen once it appears. Each showAlert call builds a new dialog into the single shared field,
 * registers the gravity change as its show listener, then shows it. dismiss acts on whichever
 * dialog that field holds last.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class AlertPresenter {
    private Context context;
    private AlertDialog dialog;

    public AlertPresenter(Context context) {
        this.context = context;
    }

    private void setTopGravity(DialogInterface dInterface) {
        Window view = dialog.getWindow();

        if (view != null) {
            WindowManager.LayoutParams dialogParams = view.getAttributes();
            dialogParams.gravity = Gravity.TOP;
            view.setAttributes(dialogParams);
        }
    }

    public void showAlert(int titleStringId, int messageStringId) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(titleStringId)
                .setMessage(messageStringId)
                .create();

        dialog.setOnShowListener(this::setTopGravity);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first showAlert call, or once the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
