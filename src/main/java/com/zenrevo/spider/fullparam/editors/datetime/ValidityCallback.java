package com.zenrevo.spider.fullparam.editors.datetime;

interface ValidityCallback {
    /**
     * Called when the current value has changed and we need to check if that value can be considered
     * valid or not.
     *
     * @param isValid Flag for the validity of the current INPUT.
     */
    void onValidityChanged(boolean isValid);
}
