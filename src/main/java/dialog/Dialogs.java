package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import app.util.Action;
import app.util.BooleanCallback;

import popup.PopupMenuHelper;

import java.util.Locale;

import app.bluetooth.DimenRes;
import app.bluetooth.IdRes;
import app.bluetooth.StringIds;
import org.apache.commons.lang3.StringUtils;

public abstract class Dialogs {
    /**
     * These no-op handlers exist because ButtonDialog shows a button only when its listener is
     * non-null. Passing one gives a button that just closes the dialog.
     */
    private static void onNeutralClick(View view) {
        // Dialog is closed on click
    }

    private static void onWarningClick(View view) {
        // Dialog is closed on click
    }

    private static void onErrorClick(View view) {
        // Dialog is closed on click
    }

    private static void onInfoOkClick(View view) {
        // Dialog is closed on click
    }

    private static void onEmptyClick(View view) {
        // Dialog is closed on click
    }

    private static void onToggleClick(View view) {
        // Dialog is closed on click
    }

    /***
     * Creates and shows a non-cancelable loading dialog, which has to be dismissed by the caller
     * @param context Context
     * @param message Text describing what is loading
     * @return Shown loading dialog, needs to be dismissed on 'dialog.dismiss()' call
     */
    public static Dialog showMessage(Context context, String message) {
        Dialog dialog = createLoadingDialog(context, message);
        dialog.show();
        return dialog;
    }

    /**
     * Dialog whose message is formatted with one of two texts
     * @param context Context
     * @param multipleCandles Selects which text is inserted into the message
     * @param clickAnswer Action if user clicks ok button
     * @return Initiated dialog
     */
    public static Dialog createCountDialog(Context context, boolean multipleCandles, View.OnClickListener clickAnswer) {
        // multipleCandles picks the pack text, otherwise the item text. The text is inserted into
        // the message using the default locale.
        String questionEntity = context.getString(multipleCandles ? StringIds.packName : StringIds.itemName);
        return ButtonDialog.create(context, context.getString(StringIds.infoTitle), String.format(Locale.getDefault(), context.getString(StringIds.countMessageFormat), questionEntity))
                .setPositiveButton(context.getString(StringIds.ok), clickAnswer);
    }

    /**
     * Dialog informing the user about a state
     * @param context Context
     * @param enable Selects the title and message
     * @param clickAnswer Action if user clicks ok button
     * @return Initiated dialog
     */
    public static Dialog createStatusDialog(Context context, boolean enable, View.OnClickListener clickAnswer) {
        // enable switches both the title and the message.
        return ButtonDialog.create(context,
                context.getString(enable ? StringIds.statusEnabledTitle : StringIds.infoTitle),
                context.getString(enable ? StringIds.statusEnabledMessage : StringIds.statusDisabledMessage))
                .setPositiveButton(context.getString(StringIds.ok), clickAnswer);
    }

    /**
     * Dialog with a positive and a negative choice
     * @param context Context
     * @param clickPositive Action if user clicks positive button
     * @param clickNegative Action if user clicks cancel button
     * @return Initiated dialog
     */
    public static Dialog createChoiceDialog(Context context, View.OnClickListener clickPositive, View.OnClickListener clickNegative) {
        return ButtonDialog.create(context, context.getString(StringIds.commonTitle), context.getString(StringIds.choiceMessage))
                        .setPositiveButton(context.getString(StringIds.accept), clickPositive)
                        .setNegativeButton(context.getString(StringIds.cancel), clickNegative);
    }

    /**
     * Confirmation dialog with a positive and a negative button
     * @param context Context
     * @param clickPositive Action on positive click
     * @param clickNegative Action on negative click
     * @return Initiated dialog
     */
    public static Dialog createConfirmDialog(Context context, View.OnClickListener clickPositive, View.OnClickListener clickNegative) {
        return ButtonDialog.create(context, context.getString(StringIds.confirm), context.getString(StringIds.confirmMessage))
                .setPositiveButton(context.getString(StringIds.confirm), clickPositive)
                .setNegativeButton(context.getString(StringIds.cancel), clickNegative);
    }

    /**
     * Retry dialog with a positive and a negative button
     * @param context Context
     * @param action Action performed on positive button click
     * @param cancel Action performed on cancel button click
     * @return Initiated dialog
     */
    public static Dialog createRetryDialog(Context context, View.OnClickListener action, View.OnClickListener cancel) {
        return ButtonDialog.create(context, context.getString(StringIds.retryTitle), context.getString(StringIds.retryMessage))
                .setPositiveButton(context.getString(StringIds.confirm), action)
                .setNegativeButton(context.getString(StringIds.cancel), cancel);
    }

    /**
     * Dialog asking user if an action should be performed
     * @param context Context
     * @param onYes Action performed on positive button click
     * @param onNo Action performed on cancel button click
     * @return Initiated dialog
     */
    public static Dialog createYesNoDialog(Context context, View.OnClickListener onYes, View.OnClickListener onNo) {
        return ButtonDialog.create(context, context.getString(StringIds.yesNoTitle), context.getString(StringIds.yesNoMessage))
                .setPositiveButton(context.getString(StringIds.confirm), onYes)
                .setNegativeButton(context.getString(StringIds.cancel), onNo);
    }

    /**
     * Dialog informing that something is done, with an ok button that only closes it
     * @param context Context
     * @return Initiated dialog
     */
    public static Dialog createDoneDialog(Context context) {
        ButtonDialog dialog = ButtonDialog.create(context, context.getString(StringIds.doneTitle), context.getString(StringIds.doneMessage));
        // The no-op handler makes the ok button visible; the click only dismisses the dialog.
        dialog.setPositiveButton(context.getString(StringIds.ok), Dialogs::onInfoOkClick);
        return dialog;
    }

    /**
     * Dialog with an ok button that only closes it
     * @param context Context
     * @param on Selects the title and message
     * @return Initiated dialog
     */
    public static Dialog createToggleDialog(Context context, boolean on) {
        ButtonDialog dialog = ButtonDialog.create(context,
                context.getString(on ? StringIds.toggleOnTitle : StringIds.toggleOffTitle),
                context.getString(on ? StringIds.toggleOnMessage : StringIds.toggleOffMessage));
        // The ok button only closes the dialog, whichever texts on selects.
        dialog.setPositiveButton(context.getString(StringIds.ok), Dialogs::onToggleClick);
        return dialog;
    }

    /**
     * Dialog that is used for simple messaging to user
     * @param context Context
     * @param positive Action performed on 'ok' button click
     * @return Initiated dialog
     */
    public static Dialog createNoticeDialog(Context context, View.OnClickListener positive) {
        ButtonDialog dialog = ButtonDialog.create(context, context.getString(StringIds.commonTitle), context.getString(StringIds.noticeMessage));
        // A null positive leaves the dialog without any button and, being non-cancelable, it
        // cannot be closed by the user.
        dialog.setPositiveButton(context.getString(StringIds.ok), positive);
        return dialog;
    }

    /**
     * Dialog without buttons that shows the given title and message
     * @param context Context
     * @param title Title of dialog
     * @param message Body of dialog
     * @return Initiated dialog
     */
    public static Dialog createPlainDialog(Context context, String title, String message) {
        // No listener is set, so the dialog has no buttons and only code can dismiss it.
        return ButtonDialog.create(context, title, message);
    }

    /**
     * Dialog that shows the given title and message, with an ok button that only closes it
     * @param context Context
     * @param title Title of dialog
     * @param message Body of dialog
     * @return Initiated dialog
     */
    public static Dialog createMessageDialog(Context context, String title, String message) {
        // The empty handler gives an ok button that only closes the dialog.
        return ButtonDialog.create(context, title, message).setPositiveButton(context.getString(StringIds.ok), Dialogs::onEmptyClick);
    }

    /**
     * Dialog with a single ok button
     * @param context Context
     * @param positive Action performed on 'ok' button click
     * @return Initiated dialog
     */
    public static Dialog createOkDialog(Context context, View.OnClickListener positive) {
        // Reuses the toggle-off title and message texts.
        ButtonDialog dialog = ButtonDialog.create(context,
                context.getString(StringIds.toggleOffTitle),
                context.getString(StringIds.toggleOffMessage));
                // A null positive hides the only button.
                dialog.setPositiveButton(context.getString(StringIds.ok), positive);
        return dialog;
    }

    /**
     * Non-cancelable loading dialog, the message is hidden when it is empty
     * @param context Context
     * @param message Message body
     * @return Dialog presenting message
     */
    public static Dialog createLoadingDialog(Context context, String message) {
        // An empty or null message hides the text view rather than showing a blank line.
        return InfoDialog.createLoading(context, message);
    }

    /**
     * Non-cancelable dialog showing a message with a single neutral button
     * @param context Context
     * @param message Message body
     * @param neutralButtonText Text of the neutral button
     * @param onNeutral Action on clicking neutral button
     * @return Dialog presenting the message and the neutral button
     */
    public static Dialog createNeutralDialog(Context context, String message, String neutralButtonText, Action onNeutral) {
        return InfoDialog.createNeutralAlert(context, message, neutralButtonText, onNeutral);
    }

    /**
     * Dialog with a single confirm button that only closes it
     * @param context Context
     * @return Dialog presenting a confirm button to user
     */
    public static Dialog createDeleteDialog(Context context) {
        // The confirm button only closes the dialog.
        return ButtonDialog.create(context, context.getString(StringIds.commonTitle), context.getString(StringIds.deleteMessage))
                .setPositiveButton(context.getString(StringIds.confirm), Dialogs::onErrorClick);
    }

    /**
     * Dialog with a single ok button that only closes it
     * @param context Context
     * @return Dialog presenting optional actions(ok) to user
     */
    public static Dialog createExitDialog(Context context) {
        ButtonDialog dialog = ButtonDialog.create(context, context.getString(StringIds.exitTitle), context.getString(StringIds.exitMessage));
        // The ok button only closes the dialog.
        dialog.setPositiveButton(context.getString(StringIds.ok), Dialogs::onWarningClick);
        return dialog;
    }

    /**
     * Dialog presenting a choice that the user could make
     * @param context Context
     * @param prompt Question in text form
     * @param onYes Actions performed on positive button click
     * @param onNo Actions performed on cancel button click
     * @return Dialog presenting optional actions(positive/cancel) to user
     */
    public static Dialog createPromptDialog(Context context, String prompt, View.OnClickListener onYes, View.OnClickListener onNo) {
        // prompt is shown as given, without formatting.
        return ButtonDialog.create(context, context.getString(StringIds.commonTitle), prompt)
                .setPositiveButton(context.getString(StringIds.accept), onYes)
                .setNegativeButton(context.getString(StringIds.cancel), onNo);
    }

    /**
     *  Non-cancelable dialog with a check box, reporting the check box state on confirm
     * @param context Context
     * @param titleId Title id
     * @param messageId Message id
     * @param checkLabelId CheckBox message label id
     * @param positiveId Confirm button label id
     * @param onConfirmResult Action on confirm button click
     * @return Generated dialog
     */
    public static AlertDialog createCheckBoxDialog(Context context, int titleId, int messageId, int checkLabelId, int positiveId, BooleanCallback onConfirmResult) {
        // The check box is wrapped in a FrameLayout so its margins take effect inside the dialog.
        ViewGroup vg = new FrameLayout(context);
        CheckBox cb = new CheckBox(context);

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int spaceBetweenElements = context.getResources().getDimensionPixelSize(DimenRes.dialogMargin);
        // Start and left margins get the same value, so spacing holds in either layout direction.
        // The bottom margin is 0.
        lp.setMarginStart(spaceBetweenElements);
        lp.setMargins(spaceBetweenElements, spaceBetweenElements, spaceBetweenElements, 0);

        cb.setLayoutParams(lp);
        cb.setText(checkLabelId);

        vg.addView(cb);

        // The check box is read only when the confirm button is clicked, not while it toggles.
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(titleId)
                .setMessage(PopupMenuHelper.formatText(context.getString(messageId), 14))
                .setPositiveButton(positiveId, (dialog, which) -> onCheckBoxConfirm(onConfirmResult, cb, dialog, which))
                .setView(vg)
                .create();
    }

    /**
     * Handles results from checkbox input
     * @param confirm Confirm callback
     * @param cb CheckBox view
     * @param dInterface Dialog interface
     * @param id Id of action
     */
    private static void onCheckBoxConfirm(BooleanCallback confirm, CheckBox cb, DialogInterface dInterface, int id) {
        // confirm must be non-null, or the click throws.
        confirm.onResult(cb.isChecked());
    }

    /**
     * Receives the EditText itself, so the callback reads the current text and can also close the
     * dialog through dInterface.
     */
    public interface InputCallback {
        void onInput(EditText txt, DialogInterface dInterface, int id);
    }

    /**
     * Dialog that is used when user is prompted for a single line input
     * @param context - Context
     * @param title - title of dialog
     * @param message - body message
     * @param prefill - pre-filled edit text
     * @param onPositiveButtonClick - handle positive button click
     * @param onNegativeButtonClick - handle negative button click
     * @param charLimit - limit the number of characters, applied only when positive
     * @return Dialog that responds with the needed input
     */
    public static Dialog createInputDialog(Context context, String title, String message, String prefill, InputCallback onPositiveButtonClick, InputCallback onNegativeButtonClick, int charLimit) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        EditText input = new EditText(context);
        input.setId(IdRes.inputField);

        // A charLimit of 0 or less means no limit. For example, 20 stops typing at 20 characters.
        if (charLimit > 0) {
            input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(charLimit) });
        }

        // An empty title or message is left out instead of being set to an empty string.
        if (!StringUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }

        if(!StringUtils.isEmpty(message)){
            dialogBuilder.setMessage(message);
        }

        // Posting delays prefill and the keyboard request until the field is attached, so
        // showSoftInput has a view to target.
        input.post(() -> prefillAndFocus(prefill, input, context));
        input.setSingleLine();
        ViewGroup vg = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only horizontal margins are applied; the top and bottom margins are 0.
        params.leftMargin = context.getResources().getDimensionPixelSize(DimenRes.dialogMargin);
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.rightMargin = context.getResources().getDimensionPixelSize(DimenRes.dialogMargin);
        input.setLayoutParams(params);
        vg.addView(input);
        dialogBuilder.setView(vg);
        // The positive callback is called without a null check, so it must be provided.
        dialogBuilder.setPositiveButton(context.getString(StringIds.inputConfirm), (dialog, which) -> onInputPositive(onPositiveButtonClick, input, dialog, which));
        // The negative callback may be null; the button then only closes the dialog.
        dialogBuilder.setNegativeButton(context.getString(StringIds.cancel), (dialog, which) -> onInputNegative(onNegativeButtonClick, input, dialog, which));
        return dialogBuilder.create();
    }

    /**
     * Handles click on negative button. If no callback is provided we assume that dialog
     * should silently close.
     * @param callback Callback to be called on input obtain
     * @param input Input data source
     * @param dInterface Interface to dialog
     * @param id Id of action
     */
    private static void onInputNegative(InputCallback callback, EditText input, DialogInterface dInterface, int id) {
        if (callback != null) {
            callback.onInput(input, dInterface, id);
        }
    }

    /**
     * Handles results from input.
     * @param callback Callback to be called on input obtain
     * @param input Input data source
     * @param dInterface Interface to dialog
     * @param id Id of action
     */
    private static void onInputPositive(InputCallback callback, EditText input, DialogInterface dInterface, int id) {
        // callback must be non-null.
        callback.onInput(input, dInterface, id);
    }

    /**
     * Prefills the textEdit view and focuses on it, also invoking native android keyboard
     * @param text Text to pre-fill
     * @param input TextEdit view
     * @param context Context
     */
    private static void prefillAndFocus(String text, EditText input, Context context) {
        if (!StringUtils.isEmpty(text)) {
            // append rather than setText places the cursor after the prefilled text.
            input.append(text);
        }

        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service can be unavailable, so a missing keyboard request is tolerated.
        if (inputManager != null) {
            inputManager.showSoftInput(input, 0);
        }
    }

    /**
     * Dialog whose title and message contain the quantity and a singular or plural text
     * @param context Context
     * @param quantity Quantity shown in the message
     * @param plural Selects which pair of texts is used
     * @param clickAnswer Action on positive click
     * @return Quantity dialog with a positive and a cancel button
     */
    public static Dialog createQuantityDialog(Context context, int quantity, boolean plural, View.OnClickListener clickAnswer) {
        // Only a quantity above 1 picks the plural texts. For example, 3 with plural=true uses
        // packNamePlural, while 1, 0 or a negative number use the singular.
        int packPostfix = quantity > 1 ? StringIds.packNamePlural : StringIds.packName;
        int nonPackPostfix = quantity > 1 ? StringIds.itemNamePlural : StringIds.itemName;
        String packSize = context.getString(plural ? packPostfix : nonPackPostfix);
        // The quantity is formatted with the default locale, so digits follow the user's locale.
        String confirmMessage = String.format(Locale.getDefault(), context.getString(StringIds.quantityMessageFormat), quantity, packSize);
        // The title is formatted without an explicit locale, unlike the message.
        return ButtonDialog.create(context, String.format(context.getString(StringIds.quantityTitleFormat), packSize), confirmMessage)
                .setPositiveButton(context.getString(StringIds.quantityConfirm), clickAnswer)
                .setNegativeButton(context.getString(StringIds.cancel), Dialogs::onNeutralClick);
    }
}
