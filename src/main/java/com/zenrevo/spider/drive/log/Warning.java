/*
 * Holds one warning (base and auxiliary codes, name, description and solution) as a bindable model
 * that can be sent through a Parcel. Both constructors hand ico_warning_active to the base class,
 * so the inherited getIcon always returns that drawable and no override is needed. The five
 * strings are written and read in a fixed order. equals and hashCode use those same five strings.
 */
package com.zenrevo.spider.drive.log;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.Bindable;

import com.zenrevo.spider.R;

import java.util.Objects;

public class Warning extends ParceableBaseModel<Warning> implements Parcelable {
    private String mBaseCode;
    private String mAuxCode;
    private String mName;
    private String mDesc;
    private String mSolution;

    public Warning() {
        // Storing the drawable id in the base is what lets the inherited getIcon work instead of
        // throwing.
        super(R.drawable.ico_warning_active);
    }

    private Warning(final Parcel in) {
        // Must stay the first statement, which Java requires, so that parcel-built warnings also
        // get the icon id; the null check can only come after it.
        this();
        if (in == null) {
            throw new IllegalArgumentException("Parcel can't be null.");
        }
        // Read order must match the write order in writeToParcel, string for string.
        mBaseCode = in.readString();
        mAuxCode = in.readString();
        mName = in.readString();
        mDesc = in.readString();
        mSolution = in.readString();
    }

    @Bindable
    public String getBaseCode() {
        return mBaseCode;
    }

    public void setBaseCode(String baseCode) {
        mBaseCode = baseCode;
    }

    @Bindable
    public String getAuxCode() {
        return mAuxCode;
    }

    public void setAuxCode(String auxCode) {
        mAuxCode = auxCode;
    }

    @Bindable
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Bindable
    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    @Bindable
    public String getSolution() {
        return mSolution;
    }

    public void setSolution(String solution) {
        mSolution = solution;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        if (dest == null) {
            throw new IllegalArgumentException("Parcel can't be null!");
        }
        // Five strings in the order the Parcel constructor reads them; changing this order alone
        // would shift every field on the reading side.
        dest.writeString(mBaseCode);
        dest.writeString(mAuxCode);
        dest.writeString(mName);
        dest.writeString(mDesc);
        dest.writeString(mSolution);
    }

    /**
     * Compares only the five strings; the icon id is the same for every instance, so it cannot
     * tell two warnings apart.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Warning warning = (Warning) o;
        return Objects.equals(mBaseCode, warning.mBaseCode) &&
                Objects.equals(mAuxCode, warning.mAuxCode) &&
                Objects.equals(mName, warning.mName) && Objects.equals(mDesc, warning.mDesc) &&
                Objects.equals(mSolution, warning.mSolution);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mBaseCode, mAuxCode, mName, mDesc, mSolution);
    }

    /**
     * Looked up by name through Parcelable to rebuild warnings through the private constructor.
     */
    public static final Parcelable.Creator<Warning> CREATOR = new Parcelable.Creator<Warning>() {
        @Override
        public Warning createFromParcel(Parcel in) {
            return new Warning(in);
        }

        @Override
        public Warning[] newArray(int size) {
            return new Warning[size];
        }
    };
}
