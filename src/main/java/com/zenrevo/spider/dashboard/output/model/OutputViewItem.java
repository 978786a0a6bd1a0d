/*
 * Wraps one drive parameter and an optional signal that is only ever set through setSignal.
 * reloadData re-reads the value only when the parameter exists, is not cleaned up and reports
 * itself as changing, so other parameters keep their last read value.
 */
package com.zenrevo.spider.dashboard.output.model;

import com.zenrevo.spider.driveapi.DriveOutputviewSignal;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;

public class OutputViewItem {
    private DriveParameterWrapper mParameter;
    private DriveOutputviewSignal mSignal;

    public OutputViewItem(DriveParameterWrapper parameter) {
        mParameter = parameter;
    }

    public void reloadData(){
        if (mParameter != null && !mParameter.isCleanedUp()) {
            if (mParameter.isChanging()) {
                mParameter.readValue();
            }
        }
    }

    public DriveParameterWrapper getParameter() {
        return mParameter;
    }

    public DriveOutputviewSignal getSignal() {
        return mSignal;
    }

    public void setSignal(DriveOutputviewSignal signal) {
        mSignal = signal;
    }
}
