/*
 * Holds one parameter group as a serializable index-and-name pair, checked when it is built and
 * compared by value, so equal groups also hash alike.
 */
package com.zenrevo.spider.fullparam.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

public class GroupModel implements Serializable {

    private static final long serialVersionUID = 3674678099638129124L;
    private int mIndex = -1;
    private String mName;

    /**
     * Package-private, so only code in this package creates groups; a null name or one that trims
     * to empty throws IllegalArgumentException.
     */
    GroupModel(int index, @NonNull String groupName) {

        if(groupName == null) {
            throw new IllegalArgumentException("The name can't be null.");
        }

        if(groupName.trim().isEmpty()) {
            throw  new IllegalArgumentException("The name can't be empty or whitespace.");
        }

        mIndex = index;
        mName = groupName;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(@Nullable Object otherGroup) {

        if(this == otherGroup) {
            return true;
        }

        if(otherGroup == null || getClass() != otherGroup.getClass()) {
            return false;
        }

        final GroupModel unknownGroup = (GroupModel)otherGroup;
        // Both fields must match; calling equals on mName cannot fail because the constructor
        // rejects a null name.
        return (this.mIndex == unknownGroup.mIndex) && (this.mName.equals(unknownGroup.mName));
    }

    @Override
    public int hashCode() {
        return Objects.hash(mIndex, mName);
    }

}
