/*
 * Builds a title-free, non-cancelable dialog from a style's layout, fills its title and message
 * views, and holds up to two button listeners. createStyled must run before the setters, because
 * it looks up the views the setters write to. The setters only store text and listeners; show then
 * decides which buttons appear. A click on either button first dismisses a showing dialog, then
 * calls that button's stored listener.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.bluetooth.IdRes;

public class ButtonDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View optionalView;

    /**
     * Private, so instances come only from createStyled, which finds and wires up the views.
     */
    private ButtonDialog(Context context) {
        super(context);
    }

    /**
     * Dismisses first, so the listener runs with the dialog already closed.
     */
    private void onPositiveClick(View view) {
        if (isShowing()) {
            dismiss();
        }

        if (positiveListener != null) {
            positiveListener.onClick(positiveButton);
        }
    }

    private void onNegativeClick(View view) {
        if (isShowing()) {
            dismiss();
        }

        if (negativeListener != null) {
            negativeListener.onClick(positiveButton);
        }
    }

    public static ButtonDialog create(Context context, String title, String message) {
        return createStyled(context, title, message, DialogStyle.BASIC);
    }

    public static ButtonDialog createStyled(Context context, String title, String message, DialogStyle style) {
        ButtonDialog dialog = new ButtonDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(style.getLayoutId());
        dialog.titleView = dialog.findViewById(IdRes.dialogTitle);
        dialog.messageView = dialog.findViewById(IdRes.dialogMessage);
        dialog.positiveButton = dialog.findViewById(IdRes.dialogPositive);
        dialog.negativeButton = dialog.findViewById(IdRes.dialogNegative);
        // The button row starts hidden; show makes it visible only if at least one listener was
        // set.
        dialog.optionalView = dialog.findViewById(IdRes.dialogButtons);
        dialog.optionalView.setVisibility(View.GONE);

        // The title and message views are required and are checked after lookup; the button views
        // are not checked here.
        if (dialog.messageView == null || dialog.titleView == null) {
            throw new NullPointerException("Dialog layout must include title and message");
        }

        dialog.titleView.setText(title);
        dialog.messageView.setText(message);
        return dialog;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public ButtonDialog setNegativeButton(String title, View.OnClickListener listener) {
        negativeButton.setText(title);
        negativeListener = listener;
        return this;
    }

    public ButtonDialog setPositiveButton(String title, View.OnClickListener listener) {
        positiveButton.setText(title);
        positiveListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();

        // Example: if only setPositiveButton was called, the row shows with the positive button
        // visible and the negative one gone. If neither setter was called, the whole row is
        // hidden.
        if (positiveListener != null || negativeListener != null) {
            optionalView.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(positiveListener != null ? View.VISIBLE : View.GONE);
            positiveButton.setOnClickListener(this::onPositiveClick);
            negativeButton.setVisibility(negativeListener != null ? View.VISIBLE : View.GONE);
            negativeButton.setOnClickListener(this::onNegativeClick);
        } else {
            optionalView.setVisibility(View.GONE);
        }
    }
}
