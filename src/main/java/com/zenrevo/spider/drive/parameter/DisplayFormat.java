/*
 * Maps the numeric display-format codes of drive parameters to named constants and groups them
 * into families that callers test with the is... predicates. Each constant carries one fixed code,
 * which getValue returns, and getDisplayFormatFromInteger turns a raw code back into a constant,
 * falling back to Invalid. The predicates test code ranges or single codes rather than the
 * constants themselves, so a constant added inside a range joins that family. getDescription and
 * getIQDecimalPartLengthInBits also switch on the code.
 */
package com.zenrevo.spider.drive.parameter;

import com.zenrevo.spider.GetValue;

public enum DisplayFormat implements GetValue<Integer> {
    /**
     * Invalid is the only constant with a negative code; isValid relies on this, and
     * getDisplayFormatFromInteger returns it for any code that matches no constant.
     */
    Invalid(-1),
    /**
     * Integer0 to Integer9 use codes 0 to 9, where the digit is the decimal count named in
     * getDescription; for example, Integer2 reads "Integer, two decimal".
     */
    Integer0(0),
    Integer1(1),
    Integer2(2),
    Integer3(3),
    Integer4(4),
    Integer5(5),
    Integer6(6),
    Integer7(7),
    Integer8(8),
    Integer9(9),
    /**
     * Numeric0 to Numeric9 occupy codes 10 to 19, the range isNumeric checks; getDescription gives
     * all ten the same text.
     */
    Numeric0(10),
    Numeric1(11),
    Numeric2(12),
    Numeric3(13),
    Numeric4(14),
    Numeric5(15),
    Numeric6(16),
    Numeric7(17),
    Numeric8(18),
    Numeric9(19),
    PackedBooleanBinary(20),
    PackedBooleanHex(21),
    Binary(22),
    Hex(23),
    /**
     * Codes 24 and 25 have no constant, so the pointer group starts at 26.
     */
    IndexAndDataType(26),
    BitPointer(27),
    ValuePointer(28),
    ParameterIndex(29),
    Uint8Mask(30),
    Hex8Mask(31),
    PassCodeMask(32),
    /**
     * Ascii through Ascii5 (34 to 39) form the range isText accepts; code 33 has no constant.
     */
    Ascii(34),
    UTF8(35),
    ShortUTF8(36),
    Version(37),
    StringId(38),
    Ascii5(39),
    Date(40),
    ShortDate(41),
    Time(42),
    Duration(43),
    Time24(44),       //Reserved for Time 24h
    DateIEC(45),      //Reserved for Date IEC
    TimeIEC(46),      //Reserved for Time IEC

    // iq formats
    IQ1(101),
    /**
     * Each IQ constant uses code 100 + n for n from 1 to 32, and getIQDecimalPartLengthInBits
     * returns that n.
     */
    IQ2(102),
    IQ3(103),
    IQ4(104),
    IQ5(105),
    IQ6(106),
    IQ7(107),
    IQ8(108),
    IQ9(109),
    IQ10(110),
    IQ11(111),
    IQ12(112),
    IQ13(113),
    IQ14(114),
    IQ15(115),
    IQ16(116),
    IQ17(117),
    IQ18(118),
    IQ19(119),
    IQ20(120),
    IQ21(121),
    IQ22(122),
    IQ23(123),
    IQ24(124),
    IQ25(125),
    IQ26(126),
    IQ27(127),
    IQ28(128),
    IQ29(129),
    IQ30(130),
    IQ31(131),
    IQ32(132);

    /**
     * Numeric code for this format, fixed per constant and distinct across constants, which
     * getDisplayFormatFromInteger depends on.
     */
    private final int value;

    DisplayFormat(final int value) {
        this.value = value;
    }

    /**
     * Returns readable text for the code; a code without its own case, such as Invalid's -1,
     * yields "Unknown display format".
     */
    public String getDescription() {
        String result = "Unused";
        switch (this.value) {
            case 0:
                result = "Integer, no decimals";
                break;
            case 1:
                result = "Integer, one decimal";
                break;
            case 2:
                result = "Integer, two decimal";
                break;
            case 3:
                result = "Integer, three decimal";
                break;
            case 4:
                result = "Integer, four decimal";
                break;
            case 5:
                result = "Integer, five decimal";
                break;
            case 6:
                result = "Integer, six decimal";
                break;
            case 7:
                result = "Integer, seven decimal";
                break;
            case 8:
                result = "Integer, eigth decimal";
                break;
            case 9:
                result = "Integer, nine decimal";
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                result = "Numeric format";
                break;
            case 20:
                result = "Packed boolean binary";
                break;
            case 21:
                result = "Packed boolean hex";
                break;
            case 22:
                result = "Binary";
                break;
            case 23:
                result = "Hex";
                break;
            case 24:
            case 25:
            case 33:
                break;
            case 26:
                result = "Parameter index and data type";
                break;
            case 27:
                result = "Bit pointer";
                break;
            case 28:
                result = "Value pointer";
                break;
            case 29:
                result = "Parameter index";
                break;
            case 30:
                result = "Uint8 mask";
                break;
            case 31:
                result = "Hex8 mask";
                break;
            case 32:
                result = "Pass code mask";
                break;
            case 34:
                result = "String, ASCII";
                break;
            case 35:
                result = "String, UTF8 encoding";
                break;
            case 36:
                result = "Short String, UTF8  encoding";
                break;
            case 37:
                result = "Version";
                break;
            case 38:
                result = "String ID";
                break;
            case 39:
                result = "String, ASCII5 encoding";
                break;
            case 40:
                result = "Date";
                break;
            case 41:
                result = "Date short";
                break;
            case 42:
                result = "Time 12/24h";
                break;
            case 43:
                result = "Duration";
                break;
            case 44:
                result = "(Reserved for) Time 24h";
                break;
            case 45:
                result = "(Reserved for) Date IEC";
                break;
            case 46:
                result = "(Reserved for) Time IEC";
                break;
            case 47:
            case 48:
            case 49:
                result = "Reserved for time formats";
                break;
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
                result = "IQ format";
                break;
            default:
                result = "Unknown display format";
        }
        return result;
    }

    @Override
    public Integer getValue() {
        return this.value;
    }

    /**
     * Any code below 10 counts, which takes in Invalid at -1 as well as Integer0 to Integer9.
     */
    public boolean isInteger() {
        return this.value < 10;
    }

    public boolean isNumeric() {
        return 10 <= this.value && this.value < 20;
    }

    /**
     * True for codes 34 to 39: Ascii, UTF8, ShortUTF8, Version, StringId and Ascii5.
     */
    public boolean isText() {
        return 34 <= this.value && this.value < 40;
    }

    public boolean isPassCode() {
        return this.value == 32;
    }

    /**
     * Inclusive at both ends, so IQ1 (101) and IQ32 (132) both pass.
     */
    public boolean isIQFormat() {
        return 101 <= this.value && this.value <= 132;
    }

    public boolean isDate() {
        return this.value == 40;
    }

    /**
     * Matches only ShortDate, code 41.
     */
    public boolean isTimeShortDate() {
        return this.value == 41;
    }

    public boolean isTime() {
        return this.value == 42;
    }

    public boolean isTimeDuration() {
        return this.value == 43;
    }

    public boolean isTime24() {
        return this.value == 44;
    }

    /**
     * Return the length of the decimal part for an IQ parameter, based on the display format.
     */
    public int getIQDecimalPartLengthInBits() {
        switch (this.value) {
            case 101:
                return 1;
            case 102:
                return 2;
            case 103:
                return 3;
            case 104:
                return 4;
            case 105:
                return 5;
            case 106:
                return 6;
            case 107:
                return 7;
            case 108:
                return 8;
            case 109:
                return 9;
            case 110:
                return 10;
            case 111:
                return 11;
            case 112:
                return 12;
            case 113:
                return 13;
            case 114:
                return 14;
            case 115:
                return 15;
            case 116:
                return 16;
            case 117:
                return 17;
            case 118:
                return 18;
            case 119:
                return 19;
            case 120:
                return 20;
            case 121:
                return 21;
            case 122:
                return 22;
            case 123:
                return 23;
            case 124:
                return 24;
            case 125:
                return 25;
            case 126:
                return 26;
            case 127:
                return 27;
            case 128:
                return 28;
            case 129:
                return 29;
            case 130:
                return 30;
            case 131:
                return 31;
            case 132:
                return 32;
            default:
                throw new RuntimeException("invalid iq format");
        }
    }

    /**
     * Covers Uint8Mask (30) and Hex8Mask (31) but not PassCodeMask (32), which isPassCode tests on
     * its own.
     */
    public boolean isMask() {
        return 30 == this.value || this.value == 31;
    }

    public boolean isHexMask() {
        return 31 == this.value;
    }

    public boolean isUintMask() {
        return 30 == this.value;
    }

    /**
     * Hex formats are PackedBooleanHex (21) and Hex (23); isBinaryFormat mirrors this with 20 and
     * 22.
     */
    public boolean isHexFormat() {
        return this.value == 21 || this.value == 23;
    }

    public boolean isBinaryFormat() {
        return this.value == 20 || this.value == 22;
    }

    /**
     * Every constant except Invalid has a code of 0 or more.
     */
    public boolean isValid() {
        return this.value >= 0;
    }

    public boolean isValuePointer() {
        return this.value == 28;
    }

    public boolean isBitPointer() {
        return this.value == 27;
    }

    public boolean isParameterIndexAndDataType() {
        return this.value == 26;
    }

    /**
     * True for IndexAndDataType, BitPointer and ValuePointer (26 to 28); ParameterIndex (29) is
     * not included.
     */
    public boolean isPointerParameter() {
        return isValuePointer() || isBitPointer() || isParameterIndexAndDataType();
    }

    /**
     * Scans all constants and keeps the one whose code equals format; codes are distinct, so at
     * most one matches, and with no match Invalid is returned. For example, 105 gives IQ5 and 24
     * gives Invalid. The comparison unboxes getValue to int.
     */
    public static DisplayFormat getDisplayFormatFromInteger(int format) {
        DisplayFormat result = Invalid;
        for (DisplayFormat displayFormat : DisplayFormat.values()) {
            if (displayFormat.getValue() == format) {
                result = displayFormat;
            }
        }
        return result;
    }
}
