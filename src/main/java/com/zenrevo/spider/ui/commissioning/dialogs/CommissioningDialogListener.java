package com.zenrevo.spider.ui.commissioning.dialogs;

import com.zenrevo.spider.model.PopupDialogEditable;

/**
 * Interface for communication between dialogs and the activities that use them.
 */
public interface CommissioningDialogListener {

    /**
     * When the ok button is pressed.
     *
     * @param prefId   The preference id
     * @param oldValue The former value
     * @param newValue The new value
     */
    void onSuccess(String prefId, String oldValue, String newValue);

    /**
     * When the ok button is pressed.
     *
     * @param itemToEdit Values for editing
     */
    void onSuccess(PopupDialogEditable itemToEdit);

    /**
     * When dialog is canceled.
     */
    void onCancel();
}
