// Stand-in for the native engine's pointer codec (not rebuilt): under Robolectric this shadow
// answers DriveParameterPointerWrapper's native methods. A pointer value is group << 16 |
// index << 8 | bit, bit 30 marks an inverted source; its text is "P.gg.ii", "P.gg.ii.bb" for a bit
// pointer, "-" in front when inverted. The handle is the value. Registered in robolectric.properties.
package com.zenrevo.spider.driveapi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.util.Locale;

@Implements(DriveParameterPointerWrapper.class)
public class ShadowDriveParameterPointerWrapper {
    private static final int INVERTED = 1 << 30;

    @RealObject
    private DriveParameterPointerWrapper real;
    private Integer value;
    private boolean bitPtr;
    private int valueType = 1;

    private int value() {
        if (value == null) {
            try {
                Field handle = DriveParameterPointerWrapper.class.getDeclaredField("nativeHandle");
                handle.setAccessible(true);
                value = (int) handle.getLong(real);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }

    @Implementation protected static long getHandleFromValue(int ptrValue) { return ptrValue; }

    /** Parses a pointer text; anything that is not one gives 0 (no source). */
    @Implementation
    protected static long setFromString(String str) {
        String text = str.trim();
        boolean inverted = text.startsWith("-");
        String[] parts = text.replaceFirst("^-?P\\.", "").split("\\.");
        try {
            int v = Integer.parseInt(parts[0]) << 16 | Integer.parseInt(parts[1]) << 8 | (parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
            return inverted ? v | INVERTED : v;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Implementation protected int getValue() { return value(); }
    @Implementation protected boolean isInverted() { return (value() & INVERTED) != 0; }
    @Implementation protected boolean isBitPtr() { return bitPtr; }
    @Implementation protected void setIsBitPtr(boolean isBitPtr) { bitPtr = isBitPtr; }
    @Implementation protected void setInvert(boolean invert) { value = invert ? value() | INVERTED : value() & ~INVERTED; }
    @Implementation protected void setValue(int pointerValue, boolean isInvertible) { value = pointerValue; }
    @Implementation protected void setIsDatatype() { }
    @Implementation protected boolean setValueType(int type) { valueType = type; return true; }
    @Implementation protected int getValueTypeP() { return valueType; }
    @Implementation protected int getTypeP() { return 2; }
    @Implementation protected void cleanUpHandle() { }

    @Implementation
    public String toString() {
        int v = value();
        String text = String.format(Locale.ROOT, "%sP.%02d.%02d", isInverted() ? "-" : "", v >> 16 & 0xff, v >> 8 & 0xff);
        return bitPtr ? text + String.format(Locale.ROOT, ".%02d", v & 0xff) : text;
    }
}
