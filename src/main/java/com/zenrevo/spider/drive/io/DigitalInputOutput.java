/*
 * Holds one digital input/output entry (a title, an enabled flag and a list of functions) with
 * value-based equality over all three fields, so two separately built instances compare equal when
 * their data matches.
 */
package com.zenrevo.spider.drive.io;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.List;

public class DigitalInputOutput extends BaseModel<DigitalInputOutput> {

    private String mTitle;
    private boolean mEnabled;
    /**
     * Held by reference, so equals and hashCode follow any later change the caller makes to this
     * list.
     */
    private List<DigitalFunction> mFunctions;

    public String getTitle() {
        return mTitle;
    }


    public void setTitle(String title) {
        mTitle = title;
    }


    public boolean isEnabled() {
        return mEnabled;
    }


    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }


    public List<DigitalFunction> getFunctions() {
        return mFunctions;
    }


    public void setFunctions(List<DigitalFunction> functions) {
        mFunctions = functions;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        DigitalInputOutput that = (DigitalInputOutput) obj;

        if (mEnabled != that.mEnabled) return false;
        if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null) return false;
        return mFunctions != null ? mFunctions.equals(that.mFunctions) : that.mFunctions == null;

    }


    @Override
    public int hashCode() {
        // Null fields count as 0; e.g. null title, enabled true, null functions gives 0, then
        // 31*0+1=1, then 31*1+0=31.
        int result = mTitle != null ? mTitle.hashCode() : 0;
        result = 31 * result + (mEnabled ? 1 : 0);
        result = 31 * result + (mFunctions != null ? mFunctions.hashCode() : 0);
        return result;
    }
}
