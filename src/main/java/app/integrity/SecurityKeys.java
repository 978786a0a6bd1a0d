/*
 * Holds the constant strings the integrity checks look up: six single keys and seven arrays, each
 * entry built by passing hex text through StringDecoder. Static fields initialise in the order
 * written, so first use of any member decodes all 98 strings at once. If one decode throws, the
 * class is left uninitialised, and later accesses fail with NoClassDefFoundError instead of
 * repeating the original exception. Nothing in this class ties one array to another. Callers index
 * or iterate each one on its own.
 */
package app.integrity;

/**
 * Shared tables of decoded lookup strings. Every field is decoded once at class initialisation, so
 * an exception from StringDecoder here shows up as a class initialisation failure on first use of
 * any member.
 */
public abstract class SecurityKeys {
    /**
     * The only field here decoded with unscramble rather than xorDecode over hexToBytes. A change
     * to either decoder therefore affects this key separately from all the others.
     */
    public static final String tagKey = StringDecoder.unscramble("1376BBD91AE0C1");
    /**
     * The six single keys are final String references to immutable values, so unlike the array
     * elements below, no reader can alter them after initialisation.
     */
    public static final String nameKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("0277A7D008EADD"));
    /**
     * A separate field from the pathKeys array below despite the similar name. Its 26-byte input,
     * 52 hex digits, is the longest among the single keys.
     */
    public static final String pathKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("4F67A0CA45F6C0A49365061C82027B20C2CAABF247C57C0753F2"));
    /**
     * Not the same as ProbeBase.propertyKey, which shares the name but is decoded with a different
     * call from different hex text. Code that mixes the two gets unrelated strings.
     */
    public static final String propertyKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("1377A4CC18F6D0"));
    public static final String valueKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("1377A4CC18F0D6A294"));
    /**
     * primaryKeys decodes this same hex text again as its last element. The two are separate
     * decode calls, so editing one input without the other makes them differ.
     */
    public static final String fallbackKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("0D63B3C019EE"));

    /**
     * Three entries, valid indexes 0 to 2. Index 2 repeats fallbackKey's input, as noted above.
     */
    public static final String[] primaryKeys = new String[] { StringDecoder.xorDecode(StringDecoder.hexToBytes("1377")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1377B0C6")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0D63B3C019EE")) };
    /**
     * Three entries, valid indexes 0 to 2. final fixes only the array reference: any code can
     * assign into an element, and every later reader of this shared array sees the change.
     */
    public static final String[] secondaryKeys = new String[] { StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E89E750606D45A7C3DC0C1")), StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E8847E01478C457D37CB")), StringDecoder.xorDecode(StringDecoder.hexToBytes("176ABDCA02")) };
    /**
     * Six entries, indexes 0 to 5, kept in declaration order. Code that reads a fixed index
     * depends on that order, so adding an entry anywhere but the end shifts what such code gets.
     */
    public static final String[] probeKeys = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E887671F47A8586431D1DCBDE54198330D51")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E883630C4792437D208DCDE1B90AE5270D5FF096011BE43C510F6C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F66B1DF45E6CAAAC87C001D88457D3FC7DCBAF4529821084AE7B7212CE02B120463B1C405EB8A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E89E750606D4497531CEC6A0F346")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E893641D478C48393AC6CCAAAD41D93D0915F1B0793DE43A571572")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E89E750606D44061"))
    };

    /**
     * Sixteen entries, indexes 0 to 15. Iteration visits them in the order written, so a caller
     * that stops at its first match returns whichever matching entry appears first here.
     */
    public static final String[] pathKeys = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F66B5DD0BAAC9A885760347")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F66B5DD0BAAC9A88576034799447A7B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F66B5DD0BAAC9A885760347834F7D3A8C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71B6C004AA")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71A18608ECCBE8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71A18619F0C1A8C9")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E8847E0147")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E8847E0147D5486C208C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E8847E01479D4C7D38D0C8A8E51C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E89573401099447A7B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E893641D478C48393AC6CCAAAD41D93D0915")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E89E750606D4")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F61B5CA02E08A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F66B5DD0BAA")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F66B1DF45")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E8"))
    };

    /**
     * Twelve entries, indexes 0 to 11. The last is built from a single byte, the shortest input in
     * the class, so its decoded form is as short as StringDecoder makes a one-byte input.
     */
    public static final String[] prefixKeys = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F66B5DD0B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E8847E01")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E895750606")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA1EE0C8E89E750606")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F74B1C70EEAD7E8847E01")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71B6C004")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F67A0CA")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F71ADDA")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F72A6C609")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F66B1DF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4F"))
    };

    /**
     * Fifty-two entries, indexes 0 to 51. This is the largest table and accounts for more than
     * half of the decodes run at class initialisation. Entries carry no grouping of their own, so
     * any order a caller relies on is simply the order written here.
     */
    public static final String[] libraryKeys = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0577FACA02E4CCA9807E1D0DD55E6124C6DBBDF5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("3377A4CC18F0D6A294390E1890")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2B6BBACE05D7CAA892390E1890")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2B6BBACE18EACAB3C8761F03")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("146DA3CC06F7CAA892390E1890")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98701ECCBA089761F18D55F7B3BD7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98701ECCBA09478001CD5467D3AC4DCBDE541")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870DE0CAAF8963411C945A7138D1C6A1F4")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98718EACAB3967B1A1BD5467D3AC4")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98719ECC1A6C8790A1F90447A33D1C6A1F45AD821095BEEA9312DE0384F19")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98702E0DDA68B780D4693426320CCDBA1EF47")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870EE0D3AE85721D0794593A3FCAC7A9F352DA3E195FF4AC373AAB3D59166BB7CC18EACAB38D7E010F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98719E6CBE99478001C9A437026CCDEA7F45BD927094AE1")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9871DFFC0A29478001CA41926639A98FDB11DD72216")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98710EDCCB69367044689427B208DCEA2EF51D73E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870BE9C0B78E6D0E0195037226C2C4AFF25CD926")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98719EAC3B3826F411A94426031C7C1A7E456")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870EE0D3A682610E0698483A26CCC6BAE35FD93316")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870EE0D3A682610E0698483A26CCC6BAE35FD933164AEEB027")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0467FADB05E7D3E987790B1A9444707ADBD9A1F356D27C1454F1B13533E93C4E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98719E4D0B58F7C411B8E4F6720D1C8BAE5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98710E4C6AF956700069C036031CED9BCEF5CC2201857EDB33135E7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870BE8D5AF89650E1BD5457D30C6C4B7F25CD926")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870BE8D5AF89650E1BD5457D30C6C4B7F25CD9261C5EE4B7313A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870CEAD7AA9F7F024693447031D1C6A1F463C4371053F7A8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870CEAD7AA9F7F024693447031D1C6A1F4")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98704EAD6AF9371001DD54C7A30D1C6A7E41DC527")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98704EAD6AF9371001DD54C7A30D1C6A7E41DC527535FEEAC203A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98701EAD0B48E7E040C8E5960358DDABBF056C4270E5FF0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9871EEDCCB582670E1A8F543A27D6D9ABF246C5370F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98713E0C9AB89600A1BD55E61")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9871EEAD5AD897F011F8E037935C4C0BDEB")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98701EAD0B48E7E040C8E5960358DDBA1ED5ED73C1C5DE7B7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98701EAD0B48E7E040C8E5960358DDBA1ED5ED73C1C5DE7B77A33EC3A590E71B1")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870EECC8A88861060C9E423A38D6CAA5F943D7261E52E7B7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98709EDC0AB96621C46974C773FDAD9AFF450DE")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98718E4C8A39478060CD54C6424D2DCAFF252D8261454E7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870BEBC1B5897E0B468D487A30CAC7A9AE51DF3E1153ECA27A16EB184C1040BDC506ECCBA0B5721D1E924E717AE0E687CE")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98709EDC0AB96621C469758773FDAD9AFF450DE370F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB98718E4C8A39478060CD54C6424D2DCAFF252D8261454E7B52630")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870BEBC1B5897E0B4688586431D1DCBDE541")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("096DFACE03F1CDB28439191E991F24629387A3E154DF2116")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("096DFACE03F1CDB28439191E991F24629387A3E154DF211614EEAC203A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0F70B38707E0CAB085761B469E496C24CCDAABE41DDB33135BE5A026")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0F70B38706F6D5A895720B46964C7A35C4CCBC")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("146DA48709E4CBBE8F72410C89487539CFC8A0E41DDB33135BE5A026")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0D67FADE0FECD6AF93390A108B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870BEBC1B5897E0B468D487A30CAC7A8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0D6DB18719EDCCBD937C1A468948703DD1CCADF440C23D0F5BE5A0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9871EF6CBA0C87F060C9E406D35D3D9A2E940C2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036CFACE0FE0CEB3877908468B5F7D22C2CAB7F343D73118")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870CEADDF585780B0DD5407939"))
    };

    /**
     * Zero-length array: a loop over it runs no iterations, and any index read throws
     * ArrayIndexOutOfBoundsException. With no element to reassign, one shared instance serves
     * every reader without risk of change.
     */
    public static final String[] emptyKeys = new String[] {};
}
