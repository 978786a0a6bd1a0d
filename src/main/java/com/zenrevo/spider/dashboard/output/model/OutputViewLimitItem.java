/*
 * Adds a minimum and a maximum limit parameter to an output-view item. The constructor takes the
 * minimum before the maximum, and the getters return the stored wrappers unchanged.
 */
package com.zenrevo.spider.dashboard.output.model;

import com.zenrevo.spider.driveapi.DriveParameterWrapper;

public class OutputViewLimitItem extends OutputViewItem {
    private DriveParameterWrapper mMinParam;
    private DriveParameterWrapper mMaxParam;

    public OutputViewLimitItem(DriveParameterWrapper parameter, DriveParameterWrapper limitMin, DriveParameterWrapper limitMax) {
        super(parameter);
        mMaxParam = limitMax;
        mMinParam = limitMin;
    }

    public DriveParameterWrapper getLimitMin() {
        return mMinParam;
    }

    public DriveParameterWrapper getLimitMax() {
        return mMaxParam;
    }
}
