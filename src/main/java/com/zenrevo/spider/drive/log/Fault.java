package com.zenrevo.spider.drive.log;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.Bindable;

import com.zenrevo.spider.R;

import java.util.Objects;

/**
 * An active fault.
 */
public class Fault extends ParceableBaseModel<Fault> implements Parcelable {

    /**
     * Android needs this public static CREATOR field to rebuild faults from a Parcel; renaming it
     * or making it non-static breaks unparceling.
     */
    public static final Parcelable.Creator<Fault> CREATOR = new Parcelable.Creator<Fault>() {
        public Fault createFromParcel(Parcel in) {
            return new Fault(in);
        }


        public Fault[] newArray(int size) {
            return new Fault[size];
        }
    };

    /**
     * The base code.
     */
    private String mBaseCode;

    /**
     * The auxiliary code.
     */
    private String mAuxCode;

    /**
     * The name of the fault.
     */
    private String mName;

    /**
     * The description of the fault.
     */
    private String  mDesc ;

    /**
     * The solution for the fault.
     */
    private String mSolution;


    /**
     * Creates a new {@code Fault} instance with an active fault icon.
     */
    public Fault() {
        // Every fault, whether new or unparceled, gets the active fault icon through the base
        // class.
        super(R.drawable.ico_fault_active);
    }


    /**
     * Creates a new {@code Fault} instance from the given parcel.
     *
     * @param in The {@link Parcel} instance which is converted
     *           to a {@code Fault} instance.
     */
    private Fault(final Parcel in) {
        // Runs the public constructor first so an unparceled fault gets the same icon as a new
        // one.
        this();

        if (in == null) {
            throw new IllegalArgumentException("Parcel can't be null.");
        }

        // Reads the fields in exactly the order writeToParcel writes them: base code, aux code,
        // name, desc, solution. Changing either order mixes up the fields.
        mBaseCode = in.readString();
        mAuxCode = in.readString();
        mName = in.readString();
        mDesc = in.readString();
        mSolution = in.readString();
    }


    /**
     * Returns the base code for the fault.
     *
     * @return A short string containing the base code for the fault, or
     * {@code null} if it is not set.
     */
    @Bindable
    public String getBaseCode() {
        return mBaseCode;
    }


    /**
     * Sets the base code for the fault.
     *
     * @param baseCode A short string containing the base code for the
     *                 fault. This can be {@code null}.
     */
    public void setBaseCode(final String baseCode) {
        mBaseCode = baseCode;
    }


    /**
     * Returns the aux. code for the fault.
     *
     * @return A short string containing the aux. code for the fault, or
     * {@code null} if it is not set.
     */
    @Bindable
    public String getAuxCode() {
        return mAuxCode;
    }


    /**
     * Set the auxiliary code for the fault.
     *
     * @param auxCode A short string containing the aux. code for the
     *                fault. This can be {@code null}.
     */
    public void setAuxCode(final String auxCode) {
        mAuxCode = auxCode;
    }


    /**
     * Get the name of the fault.
     *
     * @return A string containing the name of the fault, or {@code null}
     * if it is not set.
     */
    @Bindable
    public String getName() {
        return mName;
    }


    /**
     * Set the name of the fault.
     *
     * @param name A string containing the name of the fault. This can be
     *             {@code null}.
     */
    public void setName(final String name) {
        mName = name;
    }


    /**
     * Get the description of the fault.
     *
     * @return A string containing the description of the fault, or
     * {@code null} if it is not set.
     */
    @Bindable
    public String getDesc() {
        return mDesc;
    }


    /**
     * Set the description of the fault.
     *
     * @param desc A string containing the description of the fault.
     *             This can be {@code null}.
     */
    public void setDesc(final String desc) {
        mDesc = desc;
    }


    /**
     * Get the solution for the fault.
     *
     * @return A string containing the solution for the fault, or {@code null}
     * if it is not set.
     */
    @Bindable
    public String getSolution() {
        return mSolution;
    }


    /**
     * Set the solution for the fault.
     *
     * @param solution A string containing the solution for the fault.
     *                 This can be {@code null}.
     */
    public void setSolution(final String solution) {
        mSolution = solution;
    }


    /**
     * Flatten the fault to a parcel.
     *
     * @param dest  The {@link Parcel} to which the fault is written to.
     * @param flags Addtional flags. {@code 0} if no special flags are set.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        if (dest == null) {
            throw new IllegalArgumentException("Parcel can't be null!");
        }

        // The order here must match the private Parcel constructor; adding a field means adding it
        // at the same position in both places.
        dest.writeString(mBaseCode);
        dest.writeString(mAuxCode);
        dest.writeString(mName);
        dest.writeString(mDesc);
        dest.writeString(mSolution);
    }


    /**
     * The logic notion of equality between two {@code Fault}s.
     *
     * @param obj The object with which this fault should be compared.
     * @return {@code true} or {@code false} depending if this
     * object shares the same property objects with {@code obj}.
     * @see #hashCode()
     */
    @Override
    public boolean equals(final Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final Fault fault = (Fault) obj;

        // Null-tolerant comparison of all five text fields; the icon from the base class plays no
        // part, so faults differ only by their codes and texts.
        return Objects.equals(mAuxCode, fault.mAuxCode)
                && Objects.equals(mBaseCode, fault.mBaseCode)
                && Objects.equals(mDesc, fault.mDesc)
                && Objects.equals(mName, fault.mName)
                && Objects.equals(mSolution, fault.mSolution);
    }


    /**
     * Gets a hash code for this fault which is based on its codes and texts.
     *
     * @return A hash code for this fault.
     * @see #equals(Object)
     */
    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal faults always hash alike.
        return Objects.hash(mBaseCode, mAuxCode, mName, mDesc, mSolution);
    }
}
