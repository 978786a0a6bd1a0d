/*
 * Builds and shows a banner-style PopupWindow across the full screen width, holding an icon, a
 * message, an optional action, and close and extra views. create() makes an instance, and the
 * setters change views or size and return this for chaining. A show method then places the window
 * either at the top of the anchor's window or below the anchor. When autoDismissSeconds is
 * positive, showing also posts a delayed dismiss. Clicking the action dismisses the window before
 * the stored listener is called.
 */
package ui.popup;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.util.Logger;
import app.util.NumberUtils;

public class FloatingNotificationDialog {

    private static final String TAG = "d";

    private final PopupWindow popupWindow;
    private final View contentView;

    private final View closeView;
    private final View backgroundView;
    private final View extraView;
    private final ImageView iconView;
    private final TextView messageView;
    private final TextView actionView;

    /**
     * Filled once in the constructor and read later by setSmallHeight to decide whether to change
     * the height.
     */
    private DisplayMetrics displayMetrics;
    /**
     * In seconds; zero, the default, turns auto-dismiss off.
     */
    private int autoDismissSeconds = 0;
    private View.OnClickListener actionListener;
    private Runnable dismissTask;

    private FloatingNotificationDialog(AppCompatActivity activity) {

        // Inflated with a null parent because the popup window, not a view hierarchy, hosts this
        // view.
        this.contentView = LayoutInflater.from(activity).inflate(LayoutIds.floating_notification, null);
        this.displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int widthPixels = displayMetrics.widthPixels;

        // The width is the screen width in pixels at construction and the height is 64 dp; the
        // focusable flag passed here is turned off two lines below.
        this.popupWindow = new PopupWindow(contentView, widthPixels, NumberUtils.dpToPx(64), true);
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setFocusable(false);
        // Returning false lets every touch go on to the popup's own handling.
        this.popupWindow.setTouchInterceptor((view, motionEvent) -> onTouchIntercept(view, motionEvent));

        this.closeView = contentView.findViewById(IdRes.NOTIFICATION_CLOSE);
        this.backgroundView = contentView.findViewById(IdRes.NOTIFICATION_BACKGROUND);
        this.extraView = contentView.findViewById(IdRes.NOTIFICATION_EXTRA);
        this.iconView = contentView.findViewById(IdRes.NOTIFICATION_ICON);
        this.messageView = contentView.findViewById(IdRes.NOTIFICATION_MESSAGE);
        this.actionView = contentView.findViewById(IdRes.NOTIFICATION_ACTION);

        actionView.setOnClickListener(view -> onActionClicked(view));
    }

    private static boolean onTouchIntercept(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Dismissing first means the listener runs with the window already closed, so it may show
     * another notification.
     */
    private void onActionClicked(View view) {

        dismiss();

        if (actionListener != null) {
            actionListener.onClick(view);
        }
    }

    public static FloatingNotificationDialog create(AppCompatActivity activity) {
        return new FloatingNotificationDialog(activity);
    }

    /**
     * Does nothing when the window is not showing, so a delayed auto-dismiss that fires after the
     * window has closed has no effect; otherwise dismissTask, if set, runs before the window
     * closes.
     */
    public void dismiss() {

        if (isShowing()) {
            if (dismissTask != null) {
                dismissTask.run();
            }
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public FloatingNotificationDialog setBackgroundColor(int color) {

        backgroundView.setBackgroundColor(color);
        return this;
    }

    public FloatingNotificationDialog setAutoDismissSeconds(int seconds) {

        this.autoDismissSeconds = seconds;
        return this;
    }

    /**
     * Sets 82 dp only on screens at most 1120 pixels wide: a 1080-pixel screen gets 82 dp and a
     * 1440-pixel one keeps 64 dp. Call it before showing, because PopupWindow applies a new height
     * on the next show or update.
     */
    public FloatingNotificationDialog setSmallHeight() {

        int height = 82;      // dp
        int maxScreenWidth = 1120;

        if (displayMetrics.widthPixels <= maxScreenWidth) {
            popupWindow.setHeight(NumberUtils.dpToPx(height));
        }
        return this;
    }

    public FloatingNotificationDialog setIcon(int iconRes) {

        iconView.setImageResource(iconRes);
        return this;
    }

    public FloatingNotificationDialog setExtraVisible(boolean visible) {

        extraView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public FloatingNotificationDialog setActionVisible(boolean visible) {

        actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public FloatingNotificationDialog setActionListener(View.OnClickListener listener) {

        actionListener = listener;
        return this;
    }

    public FloatingNotificationDialog setMessage(int messageResId) {

        messageView.setText(messageResId);
        return this;
    }

    public FloatingNotificationDialog setMessage(String message) {

        messageView.setText(message);
        return this;
    }

    /**
     * Reads the colours through the activity passed in here, which need not be the one given to
     * create().
     */
    public FloatingNotificationDialog applyTextColors(AppCompatActivity activity) {

        messageView.setTextColor(activity.getColor(ColorRes.MESSAGE_TEXT));
        actionView.setTextColor(activity.getColor(ColorRes.ACTION_TEXT));
        return this;
    }

    public FloatingNotificationDialog setCloseVisible(boolean visible) {

        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void show(View anchor) {
        // Places the window 72 dp below the top of the anchor's window.
        showAtLocation(anchor, 72);
    }

    public void showAtLocation(View anchor, int yOffsetDp) {

        try {
            // Gravity.TOP pins the window to the top of the anchor's window, shifted down by the
            // dp value converted to pixels.
            popupWindow.showAtLocation(anchor, Gravity.TOP, 0, NumberUtils.dpToPx(yOffsetDp));
            if (autoDismissSeconds > 0) {
                // The delay is seconds times 1000 ms, so 3 gives 3000 ms; it is posted on
                // contentView and runs on that view's thread.
                this.contentView.postDelayed(() -> dismiss(), autoDismissSeconds * 1000);
            }
        } catch (Exception e) {
            // Any exception from showing is logged instead of thrown, and no auto-dismiss is
            // scheduled in that case.
            Logger.logErrorWithThrowable(TAG, "Error trying to show FloatingNotificationDialog", e);
        }
    }

    public void showBelow(View anchor) {
        // Passes Gravity.BOTTOM as the alignment and zero x and y offsets.
        showAsDropDown(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void showAsDropDown(View anchor, int gravity, int xOffset, int yOffset) {

        try {
            popupWindow.showAsDropDown(anchor, xOffset, yOffset, gravity);
            if (autoDismissSeconds > 0) {
                this.contentView.postDelayed(() -> dismiss(), autoDismissSeconds * 1000);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error trying to show FloatingNotificationDialog", e);
        }
    }
}
