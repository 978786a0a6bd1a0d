/*
 * Extends the limit item with a minimum and a maximum coefficient parameter. Like the limits, the
 * constructor takes the minimum before the maximum, and the getters return exactly the wrappers
 * that were passed in, which may be null.
 */
package com.zenrevo.spider.dashboard.output.model;

import com.zenrevo.spider.driveapi.DriveParameterWrapper;

public class OutputViewCoefficientItem extends OutputViewLimitItem {
    private DriveParameterWrapper mCoefficientMax;
    private DriveParameterWrapper mCoefficientMin;

    public OutputViewCoefficientItem(DriveParameterWrapper parameter, DriveParameterWrapper limitMin, DriveParameterWrapper limitMax, DriveParameterWrapper coefMin, DriveParameterWrapper coefMax) {
        super(parameter, limitMin, limitMax);
        mCoefficientMax = coefMax;
        mCoefficientMin = coefMin;
    }

    public DriveParameterWrapper getCoefficientMin() {
        return mCoefficientMin;
    }

    public DriveParameterWrapper getCoefficientMax() {
        return mCoefficientMax;
    }
}
