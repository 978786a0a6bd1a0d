/*
 * Base for callbacks tied to one parameter ID; ParameterCache.notifyObservers calls onChange when
 * a changed parameter's ID equals this listener's ID.
 */
package com.zenrevo.spider.drive.parameter;

public abstract class ParameterChangeListener {
    private final ParameterID mId;

    public ParameterChangeListener(ParameterID id) {
        mId = id;
    }

    public ParameterID getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "[" + mId.getGroupId() + "," + mId.getParamId() + "]";
    }

    protected abstract void onChange(BaseParameter basicParameter);
}
