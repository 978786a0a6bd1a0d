package com.zenrevo.spider.drive.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.Bindable;

import com.zenrevo.spider.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An active inhibit.
 */
public class Inhibit extends ParceableBaseModel<Inhibit> implements Parcelable {

    /**
     * The (very long) mapping of the internal drive names to the resource ids of the corresponding strings.
     */
    private static final Map<String, Integer> NAME_MAP;


    /**
     * The (very long) mapping of the internal drive names to the resource ids of the corresponding description.
     */
    private static final Map<String, Integer> DESC_MAP;


    static {
        // Keys come from InhibitEnum names, so the keys stay the same as the strings the drive
        // reports. Capacity 10 matches the ten enum values.
        final Map<String, Integer> nameMap = new HashMap<>(10);
        nameMap.put(InhibitEnum.EMERGENCY_STOP_1.getName(), R.string.inhibit_type_is_emergency_stop_off1_title);
        nameMap.put(InhibitEnum.EMERGENCY_STOP_2.getName(), R.string.inhibit_type_is_emergency_stop_off2_title);
        nameMap.put(InhibitEnum.EMERGENCY_STOP_3.getName(), R.string.inhibit_type_is_emergency_stop_off3_title);
        nameMap.put(InhibitEnum.FAULT_RESET.getName(), R.string.inhibit_type_is_fault_reset_title);
        nameMap.put(InhibitEnum.INTERNAL_START.getName(), R.string.inhibit_type_is_internal_start_inhibit_title);
        nameMap.put(InhibitEnum.JOGGING_ACTIVE.getName(), R.string.inhibit_type_is_jogging_active_title);
        nameMap.put(InhibitEnum.LOST_RUN_ENABLE.getName(), R.string.inhibit_type_is_lost_run_enable_title);
        nameMap.put(InhibitEnum.LOST_START_ENABLE.getName(), R.string.inhibit_type_is_lost_start_enable_title);
        nameMap.put(InhibitEnum.NOT_READY_RUN.getName(), R.string.inhibit_type_is_not_ready_run_title);
        nameMap.put(InhibitEnum.SAFE_TORQUE_OFF.getName(), R.string.inhibit_type_is_safe_torque_off_title);

        NAME_MAP = Collections.unmodifiableMap(nameMap);

        // Must cover the same ten keys as NAME_MAP, or getLocalisedDesc fails for an inhibit that
        // does have a title.
        final Map<String, Integer> descMap = new HashMap<>(10);
        descMap.put(InhibitEnum.EMERGENCY_STOP_1.getName(), R.string.inhibit_type_is_emergency_stop_off1_subtitle);
        descMap.put(InhibitEnum.EMERGENCY_STOP_2.getName(), R.string.inhibit_type_is_emergency_stop_off2_subtitle);
        descMap.put(InhibitEnum.EMERGENCY_STOP_3.getName(), R.string.inhibit_type_is_emergency_stop_off3_subtitle);
        descMap.put(InhibitEnum.FAULT_RESET.getName(), R.string.inhibit_type_is_fault_reset_subtitle);
        descMap.put(InhibitEnum.INTERNAL_START.getName(), R.string.inhibit_type_is_internal_start_inhibit_subtitle);
        descMap.put(InhibitEnum.JOGGING_ACTIVE.getName(), R.string.inhibit_type_is_jogging_active_subtitle);
        descMap.put(InhibitEnum.LOST_RUN_ENABLE.getName(), R.string.inhibit_type_is_lost_run_enable_subtitle);
        descMap.put(InhibitEnum.LOST_START_ENABLE.getName(), R.string.inhibit_type_is_lost_start_enable_subtitle);
        // This entry's resource name ends in "_title_subtitle", unlike the others. It is the name
        // as declared, and it must exist exactly like this among the string resources.
        descMap.put(InhibitEnum.NOT_READY_RUN.getName(), R.string.inhibit_type_is_not_ready_run_title_subtitle);
        descMap.put(InhibitEnum.SAFE_TORQUE_OFF.getName(), R.string.inhibit_type_is_safe_torque_off_subtitle);

        DESC_MAP = Collections.unmodifiableMap(descMap);
    }


    /**
     * The Android parceling companion. This object is needed for the operating system to be able to write
     * instances which are implementing this interface to a {@link Parcel} and to create instances re-read from a
     * {@code Parcel}.
     */
    public static final Creator<Inhibit> CREATOR = new Creator<Inhibit>() {
        // Required by the Android Parcelable contract; the system calls it to rebuild inhibits,
        // and it must stay public and static.
        public Inhibit createFromParcel(final Parcel in) {
            return new Inhibit(in);
        }


        public Inhibit[] newArray(final int size) {
            return new Inhibit[size];
        }
    };

    /**
     * The name of the inhibit.
     */
    private String mName;


    /**
     * Creates a new {@code Inhibit} instance with an inhibit icon.
     */
    public Inhibit() {
        super(R.drawable.ico_inhibit);
    }


    /**
     * Creates a new {@code Inhibit} instance from the given {@link Parcel}.
     *
     * @param in The {@link Parcel} instance which is converted to a {@code Inhibit} instance.
     */
    private Inhibit(final Parcel in) {
        // Chains to the public constructor so unparceled inhibits also carry the inhibit icon.
        this();

        if (in == null) {
            throw new IllegalArgumentException("Parcel can't be null.");
        }

        // Only the name is parceled, so this single read must stay in step with the single write
        // in writeToParcel.
        mName = in.readString();
    }


    /**
     * Set the name of the inhibit.
     *
     * @param name A string containing the name of the inhibit. This can be {@code null}.
     */
    public void setName(final String name) {
        mName = name;
    }


    /**
     * Get the name of the inhibit.
     *
     * @return A string containing the name of the inhibit, or {@code null} if it is not set.
     */
    @Bindable
    public String getName() {
        return mName;
    }


    /**
     * Flatten the inhibit to a a given destination parcel.
     *
     * @param dest  The {@link Parcel} to which the inhibit is written to.
     * @param flags Addtional flags. {@code 0} if no special flags are set.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        if (dest == null) {
            throw new IllegalArgumentException("Parcel can't be null!");
        }

        dest.writeString(mName);
    }


    /**
     * Returns the localised name of the inhibit.
     *
     * @param context The context for the string which must not be null.
     * @return A string containing the localised name of the inhibit.
     */
    public String getLocalisedName(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null.");
        }

        // If mName is null or not a key in NAME_MAP, get returns null and unboxing it to an int
        // throws NullPointerException. Only names from InhibitEnum resolve.
        return context.getString(NAME_MAP.get(mName));

    }


    /**
     * Returns a longer description of the inhibit, e.g., for more in-detail tooltips.
     *
     * @param context The context for the string which must not be null.
     * @return A string containing the longer description of the inhibit.
     */
    public String getLocalisedDesc(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null.");
        }

        // Same lookup rule as getLocalisedName: a name missing from DESC_MAP gives null, and
        // unboxing it throws NullPointerException.
        return context.getString(DESC_MAP.get(mName));

    }


    /**
     * The logic notion of equality between two {@code Inhibit}s.
     *
     * @param obj The object with which this inhibit should be compared.
     * @return {@code true} or {@code false} depending on whether this
     * object shares the same property objects with {@code obj}.
     * @see #hashCode()
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final Inhibit inhibit = (Inhibit) obj;

        // Identity is the name alone; the icon is not compared.
        return Objects.equals(mName, inhibit.mName);
    }


    /**
     * Gets a hash code for this inhibit.
     *
     * @return A hash code for this inhibit.
     * @see #equals(Object)
     */
    @Override
    public int hashCode() {
        // Hashes only the name, to match equals.
        return Objects.hash(mName);
    }
}
