/*
 * Wraps one native drive parameter held by a long handle, with most queries and writes going
 * straight to native methods. The Java methods convert between native primitives and Java types.
 * Bit arrays become 32-entry lists, data type codes become ParameterDataType constants, and second
 * counts become Date objects or day, hour and minute maps. cleanUpHandle pairs the native release
 * with a flag so that it runs once. An observer Runnable is stored alongside for callers to use.
 */
package com.zenrevo.spider.driveapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.collect.AbstractMapEntry;

public class DriveParameterWrapper {
    /**
     * Same number as the literal 86400 used by secondsFiddler, getMinDay and getMaxDay.
     */
    public static final int SECONDS_IN_A_DAY = 86400;
    /**
     * The one value of a day or more that secondsFiddler leaves unchanged.
     */
    public static final long DRIVE_EPOCH_START_DATE = 315532800L;
    /**
     * Turned on by cleanUpHandle after the native release, so that a second call skips it.
     */
    private boolean mIsCleanedUp = false;

    public DriveParameterWrapper(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /**
     * The codes are single bits from 1 to 32. forValue looks them up in typesByValue, which the
     * static block fills once.
     */
    public enum ParameterDataType {
        Integer16(1),
        UInteger16(2),
        Integer32(4),
        UInteger32(8),
        Float(16),
        UTF8(32);
        private final int value;
        private static final Map<Integer, ParameterDataType> typesByValue = new HashMap<>();

        static {
            for (ParameterDataType type : ParameterDataType.values()) {
                typesByValue.put( type.value, type);
            }
        }
        private ParameterDataType(int value) {
            this.value = value;
        }

        public int getValue() {return this.value;}

        /**
         * Returns null for any code not in the table, such as 3 or 0.
         */
        public static ParameterDataType forValue(int value) {
            return typesByValue.get(value);
        }
    }

    // Maps the "no value" marker -1 to 0 and moves values of a day or more back by one second,
    // except the drive epoch start itself.
    private long secondsFiddler(long value) {
        if (value == -1) {
            value = 0L;
        } else if (value >= 86400 && value != DRIVE_EPOCH_START_DATE) {
            value--;
        }
        return value;
    }

    public char GetUnitID() {
        return GetUnitIdP();
    }

    public long getNativeHandle() {
        return this.nativeHandle;
    }

    public native String getName();

    public native String getValueName();

    public native String getValueNameP(int option);

    public native String getUnit();

    public native String getParameterHelpText();

    public native String getValueText();

    public native int getType();

    public native int getGroup();

    public native int getIndex();

    public native boolean isDiscreteList();

    public native boolean isTrigger();

    public native boolean isBitMask();

    public native boolean isNoCompare();

    public native boolean isChanging();

    public native boolean isWriteProtectedInUi();

    public native boolean isWriteProtectedWhenStartActive();

    public native boolean isCurrentValueInvertible();

    public native boolean isHidden();

    public native boolean isWritableToDefaultOnly();

    public native boolean isWriteProtected();

    public native boolean isWriteToDefaultDisabled();

    public native boolean isSource();

    public native boolean isSignal();

    public native boolean isAtDefault();

    public native String getDefaultValueText();

    public native double getMinimum();

    public native double getMinAsIQ();

    public native void readValue();

    public native int getDisplayFormat();

    public native double getDefaultValue();

    public native double getMaximum();

    public native double getMaxAsIQ();

    public native double getHumanReadable();

    public native double getHumanReadable(int humanReadbleOption);

    public native double getHumanReadableDefaultValue();

    public native double getValueAsIQ();

    /**
     * Widens the native int to double; there is no scaling.
     */
    public double getValue() {
        return (double) getValueP();
    }

    public native boolean InterfaceReadingFailed();

    public native boolean ValueReadingFailed();

    public native boolean ValueWritingFailed();

    public native int setValueFromIQ(double IQValue);

    /**
     * Unboxes into a primitive array because the native side takes boolean[] plus a length. A null
     * element throws NullPointerException on unboxing.
     */
    public int setBits(List<Boolean> bitList) {
        int size = bitList.size();
        boolean[] bits = new boolean[size];
        for (int i = 0; i < size; i++) {
            bits[i] = bitList.get(i);
        }
        return setBitsP(bits, size);
    }

    public native int restoreParameterDefault();

    public native int writeHumanReadable(double Value);

    public native int writeParameter(double Value);

    /**
     * Returns an empty list for parameters that are not discrete lists. loadValueNames must run
     * before the length and item calls so that they read the loaded list.
     */
    public List<AbstractMapEntry> getValueNames() {
        ArrayList<AbstractMapEntry> names = new ArrayList<>();
        if (isDiscreteList()) {
            loadValueNames();
            int size = getValueListLength();
            for (int i = 0; i < size; i++) {
                int val = getValueListItem(i);
                // Looks the name up by its position in the list, not by the item value.
                String name = getValueListItemName(i);
                names.add(AbstractMapEntry.of(val, name));
            }
        }
        return names;
    }

    /**
     * Arrays.asList gives a fixed-size view of the native array, so add and remove throw
     * UnsupportedOperationException.
     */
    public List<String> getBitNames() {
        return Arrays.asList(getBitNamesP());
    }

    /**
     * Pairs each bit's name for the cleared state (false) with its name for the set state (true).
     * Both arrays must hold at least 32 entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    public List<AbstractMapEntry> getBitValueNames() {
        String[] values1 = getBitValueNamesP(false);
        String[] values2 = getBitValueNamesP(true);
        List<AbstractMapEntry> values = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            values.add(AbstractMapEntry.of(values1[i], values2[i]));
        }
        return values;
    }

    /**
     * Codes that forValue does not know become null entries, so the list length always equals the
     * native array length.
     */
    public List<ParameterDataType> getSupportedDataTypes() {
        int[] dataTypes = getSupportedDataTypesP();
        List<ParameterDataType> dataTypesOut = new ArrayList<>();
        for(int i = 0; i<dataTypes.length;i++){
            dataTypesOut.add(ParameterDataType.forValue(dataTypes[i]));
        }
        return dataTypesOut;
    }

    /**
     * Copies exactly the first 32 entries; a shorter native array throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<Boolean> getBits() {
        List<Boolean> bitList = new ArrayList();
        boolean[] values = getBitsP();
        for (int i = 0; i < 32; i++) {
            bitList.add(values[i]);
        }
        return bitList;
    }

    /**
     * Total seconds are computed in int and only widened to long at the call. For example, 1 day,
     * 2 hours and 3 minutes gives (1440 + 120 + 3) * 60 = 93780.
     */
    public int setDateAsDayHoursMinsDuration(int days, int hours, int mins) {
        return setValueFromDateP((((days * 24) * 60) + (hours * 60) + mins) * 60);
    }

    /**
     * For example, 93780 seconds gives 1 day, 26 - 24 = 2 hours and 1563 - 60 * 26 = 3 minutes.
     * The -1 marker is not special-cased here, but the truncating conversions turn it into 0, 0
     * and 0.
     */
    public Map<String, Integer> getDateAsDayHoursMinsDuration() {
        long seconds = getValueAsDateP();
        long days = TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) - (24 * days);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds) - (60 * TimeUnit.SECONDS.toHours(seconds));
        Map<String, Integer> out = new HashMap<>(3);
        out.put("days", (int) days);
        out.put("hours", (int) hours);
        out.put("minutes", (int) minutes);
        return out;
    }


    /**
     * Truncates epoch milliseconds to whole seconds, for example 1999 ms to 1 s. A null Date
     * throws before anything reaches native code.
     */
    public int setDateAsDayMonthDuration(Date d) {
        if (d != null) {
            return setValueFromDateP(d.getTime() / 1000);
        }
        throw new IllegalArgumentException("Can't set a value from a null Date.");
    }

    /**
     * The -1 marker gives day 0; otherwise whole days by integer division, so 172800 seconds gives
     * 2.
     */
    public int getMinDay() {
        long maxAsDate = getMinimumAsDateP();
        return maxAsDate == -1 ? 0 : (int) (maxAsDate / 86400);
    }

    public int getMaxDay() {
        long maxAsDate = getMaximumAsDateP();
        return maxAsDate == -1 ? 0 : (int) (maxAsDate / 86400);
    }

    /**
     * Goes through secondsFiddler, so -1 becomes the epoch and values of a day or more lose one
     * second before the conversion to milliseconds.
     */
    public Date getMaximumAsDate() {
        long longValue = secondsFiddler(getMaximumAsDateP()) * 1000;
        return new Date(longValue);
    }

    /**
     * Maps -1 to 0 but skips the one-second shift, so 86400 seconds gives 86,400,000 ms here and
     * 86,399,000 ms from getValueAsDate.
     */
    public Date getDateAsDayMonthDuration() {
        long longValue = getValueAsDateP();
        if (longValue != -1) {
            longValue *= 1000;
        } else {
            longValue = 0;
        }
        return new Date(longValue);
    }

    public int setValueFromDate(Date date) {
        if (date != null) {
            return setValueFromDateP(date.getTime() / 1000);
        }
        throw new IllegalArgumentException("Can't set a value from a null Date.");
    }

    public Date getValueAsDate() {
        return new Date(secondsFiddler(getValueAsDateP()) * 1000);
    }

    /**
     * Truncates to whole seconds, so 1999 ms is checked as 1 s; negative input throws before the
     * native call.
     */
    public boolean checkDurationValid(long ms) {
        if (ms >= 0) {
            return checkDurationValidP(ms / 1000);
        }
        throw new IllegalArgumentException("Can't set a value from a negative count of milliseconds.");
    }

    private long nativeHandle;
    private native void cleanUpHandleP();

    /**
     * A second call is a no-op, because the flag is set only after cleanUpHandleP returns.
     */
    public void cleanUpHandle() {
        if(!isCleanedUp()) {
            cleanUpHandleP();
            setCleanedUp(true);
        }
    }

    /**
     * Must be called before getValueListLength and getValueListItem, as getValueNames does.
     */
    private native void loadValueNames();

    private native int getValueListLength();

    private native int getValueListItem(int index);

    private native String getValueListItemName(int index);

    private native char GetUnitIdP();

    private native boolean checkDurationValidP(long seconds);

    /**
     * Public because DriveParameterPointerWrapper.setValue(DriveParameterWrapper, boolean) reads
     * this raw value.
     */
    public native int getValueP();

    private native int setBitsP(boolean[] bits, int length);

    private native long getValueAsDateP();

    private native long getMaximumAsDateP();

    private native long getMinimumAsDateP();

    private native double getMaximumP();

    private native double getMinimumP();

    private native String[] getBitNamesP();

    private native String[] getBitValueNamesP(boolean bitSet);

    private native boolean[] getBitsP();

    private native int setValueFromDateP(long seconds);

    private native int getDefaultValueP();

    private native int[] getSupportedDataTypesP();

    /**
     * Only stored and returned; this class never runs it.
     */
    private Runnable observer;

    public Runnable getObserver() {
        return this.observer;
    }

    public void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public boolean isCleanedUp() {
        return mIsCleanedUp;
    }

    /**
     * Setting true without calling cleanUpHandle makes any later cleanUpHandle skip the native
     * release.
     */
    public void setCleanedUp(boolean cleanedUp) {
        mIsCleanedUp = cleanedUp;
    }
}
