/*
 * Groups the drive's reference source settings: one ReferenceSource each for speed, torque and
 * frequency, three ReferenceSourceFunction pairs for add, max and min, and the operation mode as a
 * raw code plus a description. Although it extends BaseModel, none of its setters sends a change
 * notification, so observers learn of updates only if the caller notifies them. All fields start
 * null or 0, and each setter replaces its field outright.
 */
package com.zenrevo.spider.drive;

import com.zenrevo.spider.drive.model.BaseModel;

/**
 * Class for collecting the current drive sources.
 */
public class ReferenceSourceBase extends BaseModel<ReferenceSourceBase>
{
    private ReferenceSource mSpeed;
    private ReferenceSource mTorque;
    private ReferenceSource mFrequency;
    private ReferenceSourceFunction mAdd;
    private ReferenceSourceFunction mMax;
    private ReferenceSourceFunction mMin;
    /**
     * Raw mode code. It and the description are set separately, and nothing here keeps the two in
     * step.
     */
    private int mOperationMode;
    private String mOperationmodedescription;

    public ReferenceSource getSpeed()
    {
        return mSpeed;
    }

    public void setSpeed( final ReferenceSource speed )
    {
        mSpeed = speed;
    }

    public ReferenceSource getTorque()
    {
        return mTorque;
    }

    public void setTorque( final ReferenceSource torque )
    {
        mTorque = torque;
    }

    public ReferenceSource getFrequency()
    {
        return mFrequency;
    }

    public void setFrequency( final ReferenceSource frequency )
    {
        mFrequency = frequency;
    }

    public ReferenceSourceFunction getAdd()
    {
        return mAdd;
    }

    public void setAdd( final ReferenceSourceFunction add )
    {
        mAdd = add;
    }

    public ReferenceSourceFunction getMax()
    {
        return mMax;
    }

    public void setMax( final ReferenceSourceFunction max )
    {
        mMax = max;
    }

    public ReferenceSourceFunction getMin()
    {
        return mMin;
    }

    public void setMin( final ReferenceSourceFunction min )
    {
        mMin = min;
    }

    public int getOperationMode() {
        return mOperationMode;
    }

    public void setOperationMode(int operationMode) {
        mOperationMode = operationMode;
    }

    public String getOperationModeDescription() {
        return mOperationmodedescription;
    }

    public void setOperationModeDescription(String operationModeDescription) {
        mOperationmodedescription = operationModeDescription;
    }

    /**
     * Maps the stored code on every call through DriveOperationMode.getOperationModeEnum. What an
     * unknown code yields depends on that method.
     */
    public DriveOperationMode getOperationModeEnum() {
        return DriveOperationMode.getOperationModeEnum(mOperationMode);
    }

}
