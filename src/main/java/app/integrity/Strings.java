/*
 * Holds encoded string constants and arrays, each decoded once when the class initializes. Every
 * value goes through xorDecode after hexToBytes, except CONST_A, which uses unscramble. The arrays
 * repeat the hex of the constants instead of referring to the fields, and several arrays share
 * entries with one another. PAIRS links a decoded string to an optional array of decoded strings.
 */
package app.integrity;

/**
 * Declared abstract and used only through its static fields, so it is never instantiated.
 */
public abstract class Strings {

	/**
	 * The only field decoded with unscramble; LIST_Z, LIST_G and LIST_H hold the same hex but pass
	 * it through xorDecode, so their entries need not equal this value.
	 */
	public static final String CONST_A = StringDecoder.unscramble("2470BBC00EB1FD");
	public static final String CONST_B = StringDecoder.xorDecode(StringDecoder.hexToBytes("147682E435CDC1B587700006"));
	public static final String CONST_C = StringDecoder.xorDecode(StringDecoder.hexToBytes("0767BACC18ECC6"));
	/**
	 * Its encoding is CONST_C's followed by more bytes; LIST_B and LIST_G each carry both
	 * encodings.
	 */
	public static final String CONST_D = StringDecoder.xorDecode(StringDecoder.hexToBytes("0767BACC18ECC6989E2F59"));
	public static final String CONST_E = StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BF"));
	public static final String CONST_F = StringDecoder.xorDecode(StringDecoder.hexToBytes("076DBBCE06E0FAB4827C"));
	/**
	 * Its encoding recurs in six arrays: LIST_Z, LIST_A, LIST_B, LIST_G, LIST_H and LIST_J.
	 */
	public static final String CONST_G = StringDecoder.xorDecode(StringDecoder.hexToBytes("016CB0D0"));
	/**
	 * Same encoding as the first entry of LIST_I and as a value in four of the PAIRS arrays.
	 */
	public static final String CONST_H = StringDecoder.xorDecode(StringDecoder.hexToBytes("076DB8CD0CECD6AF"));
	/**
	 * Same encoding as the single value held by each of the first six PAIRS.
	 */
	public static final String CONST_I = StringDecoder.xorDecode(StringDecoder.hexToBytes("1277BAC703EBC2"));
	public static final String CONST_J = StringDecoder.xorDecode(StringDecoder.hexToBytes("0170B9"));
	/**
	 * Its encoding appears in LIST_I, LIST_J and four of the PAIRS arrays; CONST_L's encoding is
	 * this one plus one trailing byte.
	 */
	public static final String CONST_K = StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3"));
	public static final String CONST_L = StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3D5"));
	public static final String CONST_M = StringDecoder.xorDecode(StringDecoder.hexToBytes("512CE4875AAB95"));
	public static final String CONST_N = StringDecoder.xorDecode(StringDecoder.hexToBytes("183AE2"));
	/**
	 * Its encoding is CONST_N's followed by more bytes.
	 */
	public static final String CONST_O = StringDecoder.xorDecode(StringDecoder.hexToBytes("183AE2F65CB1"));
	public static final String CONST_P = StringDecoder.xorDecode(StringDecoder.hexToBytes("156CB0CC0CECCBA282"));
	public static final String CONST_Q = StringDecoder.xorDecode(StringDecoder.hexToBytes("2E6DAC893AE9C4BE8365"));
	public static final String CONST_R = StringDecoder.xorDecode(StringDecoder.hexToBytes("5137E19C5FB794F2D3"));
	public static final String CONST_S = StringDecoder.xorDecode(StringDecoder.hexToBytes("583BE4985EB495F4D4265E59CA152165939EFCB0"));
	/**
	 * Same encoding as the single entry of LIST_D.
	 */
	public static final String CONST_T = StringDecoder.xorDecode(StringDecoder.hexToBytes("5333E49B5CB595F7D6275F58CB1D24"));
	public static final String CONST_U = StringDecoder.xorDecode(StringDecoder.hexToBytes("5137E19C58B492F2D62356"));
	/**
	 * Its encoding recurs in six arrays: LIST_Z, LIST_A, LIST_B, LIST_C, LIST_G and LIST_I.
	 */
	public static final String CONST_V = StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC"));
	public static final String CONST_W = StringDecoder.xorDecode(StringDecoder.hexToBytes("226EA1CC39F1C4A48D64"));
	public static final String CONST_X = StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD119E3"));
	public static final String CONST_Y = StringDecoder.xorDecode(StringDecoder.hexToBytes("087BA4CC18F3CCB48965"));

	/**
	 * Ten entries. The first seven repeat the encodings of CONST_F, CONST_E, CONST_V, CONST_A (via
	 * xorDecode), CONST_B, CONST_G and CONST_L, in that order. The last three appear nowhere else
	 * in this class. Editing one of those constants leaves this array unchanged.
	 */
	public static final String[] LIST_Z = {
			StringDecoder.xorDecode(StringDecoder.hexToBytes("076DBBCE06E0FAB4827C")),
			StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BF")),
			StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC")),
			StringDecoder.xorDecode(StringDecoder.hexToBytes("2470BBC00EB1FD")),
			StringDecoder.xorDecode(StringDecoder.hexToBytes("147682E435CDC1B587700006")),
			StringDecoder.xorDecode(StringDecoder.hexToBytes("016CB0D0")),
			StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3D5")),
			StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFF612BD93")),
			StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFF60DEACAA08A72301893427A31FCD1F6B6")),
			StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFF60DEACAA08A72")),
	};

	/**
	 * Five entries. The first two match CONST_G and CONST_V, and all five also appear in LIST_B.
	 */
	public static final String[] LIST_A = {
		StringDecoder.xorDecode(StringDecoder.hexToBytes("016CB0D0")),
		StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC")),
		StringDecoder.xorDecode(StringDecoder.hexToBytes("156CBFC705F2CB")),
		StringDecoder.xorDecode(StringDecoder.hexToBytes("2767BAD007EAD1AE8979")),
		StringDecoder.xorDecode(StringDecoder.hexToBytes("346BB5C71EECC4A9B05A")),
	};

    /**
     * Eight entries. It holds every LIST_A encoding plus those of CONST_C and CONST_D, and one
     * entry found nowhere else in this class.
     */
    public static final String[] LIST_B = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("016CB0D0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0767BACC18ECC6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0767BACC18ECC6989E2F59")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("156CBFC705F2CB")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2767BAD007EAD1AE8979")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2D4B80")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("346BB5C71EECC4A9B05A")),
    };

    /**
     * Three entries. Only the first matches a constant (CONST_V); the other two appear only here.
     */
    public static final String[] LIST_C = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD1")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFF60DF5CDA88872")),
    };

    /**
     * One-element array form of CONST_T's encoding, decoded separately from the field.
     */
    public static final String[] LIST_D = {StringDecoder.xorDecode(StringDecoder.hexToBytes("5333E49B5CB595F7D6275F58CB1D24"))};
    /**
     * Holds the encodings of CONST_N and CONST_J, in that order.
     */
    public static final String[] LIST_E = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("183AE2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0170B9")),
    };

    /**
     * Three entries that match no constant or other array in this class.
     */
    public static final String[] LIST_F = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("5032E4995AB595F7D6275F58CB1D24")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0530E59159B697F4D375590D9E4B2564")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("5033E69A5EB093F0DE2E5E5AC81921"))
    };

    /**
     * Nine entries. The first eight repeat the encodings of CONST_C, CONST_D, CONST_G, CONST_B,
     * CONST_A (via xorDecode), CONST_V, CONST_E and CONST_L. The last extends CONST_D's encoding
     * and appears only here.
     */
    public static final String[] LIST_G = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0767BACC18ECC6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0767BACC18ECC6989E2F59")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("016CB0D0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("147682E435CDC1B587700006")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2470BBC00EB1FD")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3D5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0767BACC18ECC6989E2F5937CD19"))
    };

    /**
     * Seven entries. The first four repeat CONST_E, CONST_F, CONST_A (via xorDecode) and CONST_G.
     * The last three are identical to the last three of LIST_I.
     */
    public static final String[] LIST_H = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("076DBBCE06E0FAB4827C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2470BBC00EB1FD")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("016CB0D0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("216CB0DB05ECC1E7B553244899587D38D789A8EF41962A450CDDF360")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("216CB0DB05ECC1E7B553244899587D38D789A8EF41962A450C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("256FA1C50BF1CAB5")),
    };

    /**
     * Seven entries. The first three repeat CONST_H, CONST_V and CONST_K. The fourth appears only
     * here, and the last three match those of LIST_H.
     */
    public static final String[] LIST_I = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("076DB8CD0CECD6AF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("147682E435FD9DF1")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("216CB0DB05ECC1E7B553244899587D38D789A8EF41962A450CDDF360")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("216CB0DB05ECC1E7B553244899587D38D789A8EF41962A450C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("256FA1C50BF1CAB5")),
    };

    /**
     * Four entries, repeating the encodings of CONST_C, CONST_G, CONST_B and CONST_K.
     */
    public static final String[] LIST_J = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0767BACC18ECC6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("016CB0D0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("147682E435CDC1B587700006")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3")),
    };

    /**
     * Eighteen pairs. Each of the first six maps to a single value with CONST_I's encoding. The
     * next seven carry between one and five values each. The last five pass null instead of an
     * array, so the array side of a pair may be null.
     */
    public static final StringArrayPair[] PAIRS = {
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("096CBDDD44F6D3A4C8700C0DA44B670BCEC6A0E947D920")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1277BAC703EBC2"))
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("096CBDDD44F6D3A4C8730A058B486231CDDDA2EF54")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1277BAC703EBC2"))
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("096CBDDD44F6D3A4C8731A058B446437CFC6A9")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1277BAC703EBC2"))
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("096CBDDD44F6D3A4C8731A058B417B33C0C8BA")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1277BAC703EBC2"))
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("096CBDDD44F6D3A4C8731A058B417B33C0C8BAAD56D021")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1277BAC703EBC2"))
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("096CBDDD44F6D3A4C87106049E407B3A")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1277BAC703EBC2"))
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("126DFACF0BE6D1A8946E1B0D8859")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1470A1CC")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("51")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("19")),
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("126DFAC10BF7C1B087650A468D446620D6C8A2DF57D3241459E7")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("0761B1F612BD93")),
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("126DFAC20FF7CBA28A390E069F5F7B3DC7CBA1EF47983A1C48E6B2352DE0")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("076DB8CD0CECD6AF")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1263BACA02F0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("0761B1F612BD93")),
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("126DFAC10BF7C1B087650A")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("076DB8CD0CECD6AF")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1263BACA02F0")),
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("126DFAC10BF7C1B087650A469A58703DCC87BEF25ADB330F43")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("076DB8CD0CECD6AF")),
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("126DFACB05EAD1E98E761D0C8C4C6631")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("076DB8CD0CECD6AF")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("0761B1F612BD93")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1263BACA02F0")),
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("126DFACB1FECC9A3C8671D079F587720")), new String[] {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("076DBBCE06E0FAB4827C")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("2470BBC00EB1FD")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD152B3D5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFF612BD93")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1366BFF60DEACAA08A72")),
            }),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("096CBDDD44F6D3A4C8610D0783152279D0CCBAF543")), null),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("1167B9DC44F6C3E98076040DA44E7539C6DBAF")), null),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("096CBDDD44F6D3A4C87000049F4B7D27CB84A2EF54D53309")), null),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("096CBDDD44F6D3A4C87000049F4B7D27CB84BDE547C322")), null),
            new StringArrayPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("096CBDDD44F6D3A4C8660A058E49")), null),
    };

    /**
     * Two entries that match no constant or other array in this class.
     */
    public static final String[] LIST_L = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71B0CA0BF7C1E8917E010C945A677BE1DABAD35BD720185EC4AA383BE02B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F6FBADD45F2CCA98278181BD46F6720F0C1AFF256D2141256E6A026")),
    };


}
