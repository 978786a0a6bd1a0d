package com.zenrevo.spider.drive.parameter;

import com.zenrevo.spider.drive.model.BaseModel;

/**
 * The latest parameter write the drive refused: which parameter, and the drive's error code and
 * description.
 */
public class ParameterWriteError extends BaseModel<ParameterWriteError> {
    private int mGroupId;
    private int mParamId;
    private int mErrorCode;
    private String mErrorDescription;

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public int getParamId() {
        return mParamId;
    }

    public void setParamId(int paramId) {
        mParamId = paramId;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        mErrorDescription = errorDescription;
    }
}
