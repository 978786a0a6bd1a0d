/*
 * Wraps a native drive parameter pointer that is identified only by a long handle. Nearly every
 * operation is a native method, and the Java code adds constructors and small conversions. A
 * handle is either passed in directly with a type, or obtained from getHandleForAddress for a
 * parameter address. getType and getValueType read raw integer codes from native code and map them
 * onto the two nested enums.
 */
package com.zenrevo.spider.driveapi;

public class DriveParameterPointerWrapper {
    /**
     * Set once by each constructor, either from the caller or from getHandleForAddress; no Java
     * code here changes it afterwards.
     */
    private long nativeHandle;
    private eParameterPointerType type;

    public DriveParameterPointerWrapper(long nativeHandle, eParameterPointerType type) {
        this.nativeHandle = nativeHandle;
        this.type = type;
    }

    /**
     * Decodes the native type code itself instead of returning the stored type field; codes 0 to 6
     * map to the constant with the same value, and any other code gives InvalidPointerDataType.
     */
    public eParameterPointerType getType() {
        eParameterPointerType type;
        switch (getTypeP()) {
            case 0:
                type = eParameterPointerType.SelectionList;
                break;
            case 1:
                type = eParameterPointerType.Constant;
                break;
            case 2:
                type = eParameterPointerType.ParameterPointer;
                break;
            case 3:
                type = eParameterPointerType.DataSetPointer;
                break;
            case 4:
                type = eParameterPointerType.ApplicationProgramPointer;
                break;
            case 5:
                type = eParameterPointerType.AdaptiveProgramPointer;
                break;
            case 6:
                type = eParameterPointerType.IndexAndDataTypePointer;
                break;
            default:
                type = eParameterPointerType.InvalidPointerDataType;
                break;
        }
        return type;
    }

    public native int getValue();

    public native boolean isInverted();

    public native boolean isBitPtr();

    public native void setInvert(boolean invert);

    public native void setIsBitPtr(boolean isBitPtr);

    public native void setValue(int pointerValue, boolean isInvertible);

    public native void setIsDatatype();

    public native boolean setValueType(int value);

    /**
     * Codes 1, 4 and 16 map to the constant with the same value. Any other code, such as 2, falls
     * back to ValueTypeUnsignedInteger16 rather than to an invalid marker.
     */
    public eParameterValueType getValueType() {
        eParameterValueType pointerValueType;
        switch (getValueTypeP()) {
            case 1:
                pointerValueType = eParameterValueType.ValueTypeUnsignedInteger16;
                break;
            case 4:
                pointerValueType = eParameterValueType.ValueTypeUnsignedInteger32;
                break;
            case 16:
                pointerValueType = eParameterValueType.ValueTypeFloat;
                break;
            default:
                pointerValueType = eParameterValueType.ValueTypeUnsignedInteger16;
                break;
        }
        return pointerValueType;
    }

    @Override
    public native String toString();

    public static native long getHandleForAddress(int addr, int index, int length);

    public static native long getHandleFromValue(int ptrValue);

    public native void cleanUpHandle();

    public static native long setFromString(String str);

    /**
     * Passes dataType as the second argument of getHandleForAddress and -1 as the length, and
     * leaves the type field unset.
     */
    public DriveParameterPointerWrapper(int parameterAddress, int dataType) {
        this.nativeHandle = getHandleForAddress(parameterAddress, dataType, -1);
    }

    public DriveParameterPointerWrapper(int parameterAddress, int dataType, int byteLength) {
        this.nativeHandle = getHandleForAddress(parameterAddress, dataType, byteLength);
    }

    /**
     * Same as setValue(value, false), so the pointer is stored as not invertible.
     */
    public void setValue(int value) {
        setValue(value, false);
    }

    /**
     * Only the parameter's raw integer from getValueP is passed on, not its handle, so later
     * changes to that parameter are not followed.
     */
    public void setValue(DriveParameterWrapper parameter, boolean isInvertible) {
        setValue(parameter.getValueP(), isInvertible);
    }

    /**
     * Values 0 to 6 match the codes that getType decodes. InvalidPointerDataType carries 61166,
     * which getType never receives as a code; it returns that constant for any code outside 0 to
     * 6.
     */
    public enum eParameterPointerType {
        SelectionList(0),
        Constant(1),
        ParameterPointer(2),
        DataSetPointer(3),
        ApplicationProgramPointer(4),
        AdaptiveProgramPointer(5),
        IndexAndDataTypePointer(6),
        InvalidPointerDataType(61166);
        
        private final int value;

        private eParameterPointerType(int val) {
            this.value = val;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * The value field has no getter, so callers only compare the constants; the numbers mirror the
     * codes switched on in getValueType.
     */
    public enum eParameterValueType {
        ValueTypeUnsignedInteger16(1),
        ValueTypeUnsignedInteger32(4),
        ValueTypeFloat(16);
        
        private final int value;

        private eParameterValueType(int val) {
            this.value = val;
        }
    }

    /**
     * Raw code read by getType on every call, so the result follows native state rather than the
     * constructor argument.
     */
    private native int getTypeP();

    private native int getValueTypeP();
}
