/*
 * Value key pairing a group number with a parameter number; equality and hashing both use the two
 * numbers, so instances can be found by value in lists and hash-based collections.
 */
package com.zenrevo.spider.drive.parameter;

public class ParameterID {

    private int groupId;
    private int paramId;

    public ParameterID() {

    }

    public ParameterID(int groupId, int paramId) {
        this.groupId = groupId;
        this.paramId = paramId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getParamId() {
        return paramId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setParamId(int paramId) {
        this.paramId = paramId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParameterID that = (ParameterID) o;
        if (groupId != that.groupId) {
            return false;
        }
        return paramId == that.paramId;
    }

    @Override
    public int hashCode() {
        // Example: group 2, parameter 5 hashes to 31*2+5 = 67, as does group 0, parameter 67, so
        // equals must still compare both fields.
        return 31 * groupId + paramId;
    }
}
