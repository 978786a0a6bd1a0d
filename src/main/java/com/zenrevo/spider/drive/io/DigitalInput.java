/*
 * Holds the data for one digital input: title, enabled flag and a list of assigned DigitalFunction
 * entries. equals and hashCode cover all three fields, and the list comparison relies on
 * DigitalFunction's own equals.
 */
package com.zenrevo.spider.drive.io;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.List;

public class DigitalInput extends BaseModel<DigitalInput> {

    private String mTitle;
    private boolean mEnabled;
    /**
     * Stored by reference from the setter and may be null. Its element order matters for equality
     * because List.equals compares elements by position.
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

    /**
     * The cheap boolean check runs first, then the null-safe title and list comparisons.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DigitalInput that = (DigitalInput) o;

        // some simple fields
        if (mEnabled != that.mEnabled) return false;
        if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null)
            return false;

        // functions needs to be checked as well
        return mFunctions != null ? mFunctions.equals(that.mFunctions) : that.mFunctions == null;
    }

    /**
     * The enabled flag adds 1 or 0 between the title and list hashes. For example, a null title,
     * true flag and null list give (31 * 0 + 1) * 31 + 0 = 31.
     */
    @Override
    public int hashCode() {
        int result = mTitle != null ? mTitle.hashCode() : 0;
        result = 31 * result + (mEnabled ? 1 : 0);
        result = 31 * result + (mFunctions != null ? mFunctions.hashCode() : 0);
        return result;
    }
}
