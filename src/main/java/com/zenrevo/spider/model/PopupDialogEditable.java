package com.zenrevo.spider.model;

import android.os.Parcelable;

import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;

/**
 * should contain the basic functions required to configure a parameter dialog
 * even if dialog is launched from an already existing object, fields will be replaced/updated before launching dialog
 * in the passed object code use abstract fields to configure
 */
public abstract class PopupDialogEditable implements Parcelable, UpdateNotifyListener {

    /**
     * @return the text shown in the dialog input field
     */
    //required for dialog
    abstract public String getValueText();
    /**
     * Receives the raw text from the dialog input, so implementations must cope with text that
     * does not parse.
     */
    abstract public void setValueFromString(String valueIn);

    /**
     * Picks which input kind the dialog field offers for this value.
     */
    abstract public InputTypeEnum getInputType();
    
    /**
     * @return displays in text top of dialog
     */
    abstract public String getTitleText();

    /**
     * Shown alongside the value text in the dialog.
     */
    abstract public String getUnitText();
}
