// Stand-in for the native engine's parameter access (not rebuilt): under Robolectric this shadow
// answers DriveParameterWrapper's native methods from the SimulatedDrive; the handle is the
// SimulatedDrive key of the parameter. Registered in src/test/resources/robolectric.properties.
package com.zenrevo.spider.driveapi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DriveParameterWrapper.class)
public class ShadowDriveParameterWrapper {
    @RealObject
    private DriveParameterWrapper real;

    private SimulatedDrive.Param p() {
        return SimulatedDrive.get().param(real.getNativeHandle());
    }

    private int write(double value) {
        SimulatedDrive.Param p = p();
        return p == null ? 1 : SimulatedDrive.get().write(p.group, p.index, value);
    }

    private String format(double value) {
        SimulatedDrive.Param p = p();
        if (p.isDiscrete() && value >= 0 && value < p.valueNames.length) {
            return p.valueNames[(int) value];
        }
        if (p.format >= 26 && p.format <= 28) {
            return "";
        }
        return p.format >= 20 ? Long.toString((long) value) : String.format(java.util.Locale.ROOT, "%." + p.format + "f", value);
    }

    @Implementation protected String getName() { return p().name; }
    @Implementation protected String getValueName() { return p().valueName(); }
    @Implementation protected String getValueNameP(int option) { return p().valueNames.length > option ? p().valueNames[option] : ""; }
    @Implementation protected String getUnit() { return p().unit; }
    @Implementation protected String getParameterHelpText() { return ""; }
    @Implementation protected String getValueText() { return format(p().value); }
    @Implementation protected int getType() { return 4; }
    @Implementation protected int getGroup() { return p().group; }
    @Implementation protected int getIndex() { return p().index; }
    @Implementation protected boolean isDiscreteList() { return p().isDiscrete(); }
    @Implementation protected boolean isTrigger() { return false; }
    @Implementation protected boolean isBitMask() { return p().isBits(); }
    @Implementation protected boolean isNoCompare() { return false; }
    @Implementation protected boolean isChanging() { return p().group == 1; }
    @Implementation protected boolean isWriteProtectedInUi() { return false; }
    @Implementation protected boolean isWriteProtectedWhenStartActive() { return false; }
    @Implementation protected boolean isCurrentValueInvertible() { return false; }
    @Implementation protected boolean isHidden() { return false; }
    @Implementation protected boolean isWritableToDefaultOnly() { return false; }
    @Implementation protected boolean isWriteProtected() { return p().group == 1; }
    @Implementation protected boolean isWriteToDefaultDisabled() { return false; }
    @Implementation protected boolean isSource() { return false; }
    @Implementation protected boolean isSignal() { return p().group == 1; }
    @Implementation protected boolean isAtDefault() { return p().value == p().def; }
    @Implementation protected String getDefaultValueText() { return format(p().def); }
    @Implementation protected double getMinimum() { return p().min; }
    @Implementation protected double getMinAsIQ() { return p().min; }
    @Implementation protected void readValue() { }
    @Implementation protected int getDisplayFormat() { return p().format; }
    @Implementation protected double getDefaultValue() { return p().def; }
    @Implementation protected double getMaximum() { return p().max; }
    @Implementation protected double getMaxAsIQ() { return p().max; }
    @Implementation protected double getHumanReadable() { return p().value; }
    @Implementation protected double getHumanReadable(int option) { return p().value; }
    @Implementation protected double getHumanReadableDefaultValue() { return p().def; }
    @Implementation protected double getValueAsIQ() { return p().value; }
    @Implementation protected boolean InterfaceReadingFailed() { return p() == null; }
    @Implementation protected boolean ValueReadingFailed() { return p() == null; }
    @Implementation protected boolean ValueWritingFailed() { return false; }
    @Implementation protected int setValueFromIQ(double iq) { return (int) Math.round(iq); }
    @Implementation protected int restoreParameterDefault() { return write(p().def); }
    @Implementation protected int writeHumanReadable(double value) { return write(value); }
    @Implementation protected int writeParameter(double value) { return write(value); }
    @Implementation protected void cleanUpHandleP() { }
    @Implementation protected void loadValueNames() { }
    @Implementation protected int getValueListLength() { return p().valueNames.length; }
    @Implementation protected int getValueListItem(int index) { return index; }
    @Implementation protected String getValueListItemName(int value) { return p().valueNames[value]; }
    @Implementation protected char GetUnitIdP() { return (char) p().unitId; }
    @Implementation protected boolean checkDurationValidP(long seconds) { return seconds >= p().min && seconds <= p().max; }
    @Implementation protected int getValueP() { return (int) (long) p().value; }
    @Implementation protected long getValueAsDateP() { return (long) p().value; }
    @Implementation protected long getMaximumAsDateP() { return (long) p().max; }
    @Implementation protected long getMinimumAsDateP() { return (long) p().min; }
    @Implementation protected double getMaximumP() { return p().max; }
    @Implementation protected double getMinimumP() { return p().min; }
    @Implementation protected int setValueFromDateP(long seconds) { return write(seconds); }
    @Implementation protected int getDefaultValueP() { return (int) p().def; }
    @Implementation protected int[] getSupportedDataTypesP() { return new int[]{4}; }

    @Implementation
    protected int setBitsP(boolean[] bits, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value |= bits[i] ? 1 << i : 0;
        }
        return write(value);
    }

    @Implementation
    protected boolean[] getBitsP() {
        boolean[] bits = new boolean[32];
        for (int i = 0; i < 32; i++) {
            bits[i] = (((int) p().value) >> i & 1) == 1;
        }
        return bits;
    }

    @Implementation
    protected String[] getBitNamesP() {
        String[] names = new String[32];
        for (int i = 0; i < 32; i++) {
            names[i] = "Bit " + i;
        }
        return names;
    }

    @Implementation
    protected String[] getBitValueNamesP(boolean bitSet) {
        String[] names = new String[32];
        java.util.Arrays.fill(names, bitSet ? "On" : "Off");
        return names;
    }
}
