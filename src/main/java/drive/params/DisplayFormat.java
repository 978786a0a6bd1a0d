/*
 * Maps the numeric display-format codes of drive parameters to constants, and answers questions
 * about a format through code ranges and single-code checks. fromCode turns a raw code into a
 * constant and falls back to Invalid for codes with no constant, such as 24, 25 or 33. The range
 * checks compare against the codes of boundary constants, so they depend on codes keeping their
 * declared order. Integer formats are 0 to 9, Numeric 10 to 19, strings 34 to 39 and IQ 101 to
 * 132.
 */
package drive.params;

public enum DisplayFormat {

    /* Virtual format for unknown/unsupported display formats */
    Invalid(-1),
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
    IndexAndDataType(26),
    BitPointer(27),
    ValuePointer(28),
    ParameterIndex(29),
    Uint8Mask(30),
    Hex8Mask(31),
    PassCodeMask(32),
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
    Time24(44),
    DateIEC(45),
    TimeIEC(46),
    IQ1(101),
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

    private final int code;

    DisplayFormat(final int code) {
        this.code = code;
    }


    /**
     * Scans every constant; the codes are unique, so at most one matches and the loop's last-match
     * behaviour has no effect.
     */
    public static DisplayFormat fromCode(final int code) {

        DisplayFormat displayFormat = DisplayFormat.Invalid;


        for (DisplayFormat format : DisplayFormat.values()) {

            if (format.getCode() == code) {
                displayFormat = format;
            }
        }
        return displayFormat;
    }

    public int getDecimalPlaces() {
        // Integer formats carry their own count, so Integer3 gives 3; every other format, Numeric3
        // and Invalid included, gives 9.
        return isInteger() ? this.code : 9;
    }

    public int getIqFormatIndex() {

        // Each IQ code maps to its code minus 100, so IQ15 (115) gives 15. Call this only when
        // isIq is true, since any other code throws RuntimeException.
        switch (code) {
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
        }

        throw new RuntimeException("invalid iq format");

    }

    
    public Integer getCode() {
        return code;
    }

    public boolean isBinaryPacked() {

        // Both the packed and the plain binary formats count as binary packed; isHexPacked does
        // the same for the two hex formats.
        return this.code == PackedBooleanBinary.code || this.code == Binary.code;

    }

    public boolean isBitPointer() {
        return this.code == BitPointer.code;
    }

    public boolean isDate() {
        return this.code == Date.code;
    }

    public boolean isHexPacked() {

        return this.code == PackedBooleanHex.code || this.code == Hex.code;
    }

    public boolean isHex8Mask() {
        return Hex8Mask.code == this.code;
    }

    public boolean isIq() {
        // Inclusive at both ends, covering IQ1 through IQ32, which are exactly the codes
        // getIqFormatIndex accepts.
        return IQ1.code <= this.code && this.code <= IQ32.code;
    }

    public boolean isInteger() {
        // Both bounds are exclusive, so only codes 0 to 9 qualify and Invalid (-1) does not.
        return Invalid.code < this.code && this.code < Numeric0.code;
    }

    public boolean isMask() {

        // True for both mask formats; isUint8Mask and isHex8Mask tell them apart.
        return Uint8Mask.code == this.code || this.code == Hex8Mask.code;

    }

    public boolean isNumeric() {
        return Numeric0.code <= this.code && this.code < PackedBooleanBinary.code;
    }

    public boolean isIndexAndDataType() {
        return this.code == IndexAndDataType.code;
    }

    public boolean isPassCodeMask() {
        return this.code == PassCodeMask.code;
    }

    public boolean isPointer() {

        // Groups the three pointer-like formats: value pointer, bit pointer and
        // index-and-data-type.
        return isValuePointer() || isBitPointer() || isIndexAndDataType();

    }

    public boolean isString() {
        // Date (40) is the exclusive bound, so Ascii through Ascii5 (34 to 39) qualify and the
        // date and time formats do not.
        return Ascii.code <= this.code && this.code < Date.code;
    }

    public boolean isTime() {
        return this.code == Time.code;
    }

    public boolean isDuration() {
        return this.code == Duration.code;
    }

    public boolean isShortDate() {
        return this.code == ShortDate.code;
    }

    public boolean isUint8Mask() {

        return Uint8Mask.code == this.code;

    }

    public boolean isValuePointer() {
        return this.code == ValuePointer.code;
    }

}
