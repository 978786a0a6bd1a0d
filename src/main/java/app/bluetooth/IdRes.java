/*
 * Keeps a flat table of int fields that code reads without an instance. The idRes_ fields hold
 * literal numbers fixed in the source, followed by fields copying R.id entries under their own
 * names. All initialisers run in declaration order during class initialisation, which also
 * initialises R.id. The fields are public static and non-final, so readers see the current value
 * at run time, and a write anywhere changes it for every later reader.
 */
package app.bluetooth;

import com.zenrevo.spider.R;

public abstract class IdRes {

    /**
     * The literal fields are not in name order, and their order does not matter, since no
     * initialiser reads another field. They compile whatever R.id holds and keep the numbers
     * written here even if R.id changes.
     */
    public static int idRes_7f0a007d = 2131361917;

    public static int idRes_7f0a00fc = 2131362044;

    public static int idRes_7f0a0169 = 2131362153;

    public static int idRes_7f0a01a0 = 2131362208;

    public static int idRes_7f0a01ea = 2131362282;

    public static int idRes_7f0a0297 = 2131362455;

    public static int idRes_7f0a038e = 2131362702;

    public static int idRes_7f0a007e = 2131361918;

    public static int idRes_7f0a00fd = 2131362045;

    public static int idRes_7f0a016a = 2131362154;

    public static int idRes_7f0a01a1 = 2131362209;

    public static int idRes_7f0a01eb = 2131362283;

    public static int idRes_7f0a02bb = 2131362491;

    public static int idRes_7f0a0392 = 2131362706;

    public static int idRes_7f0a007f = 2131361919;

    public static int idRes_7f0a00fe = 2131362046;

    public static int idRes_7f0a016b = 2131362155;

    public static int idRes_7f0a01a2 = 2131362210;

    public static int idRes_7f0a01f3 = 2131362291;

    public static int idRes_7f0a02ce = 2131362510;

    public static int idRes_7f0a039b = 2131362715;

    public static int idRes_7f0a0080 = 2131361920;

    public static int idRes_7f0a00ff = 2131362047;

    public static int idRes_7f0a016c = 2131362156;

    public static int idRes_7f0a01a3 = 2131362211;

    public static int idRes_7f0a01f6 = 2131362294;

    public static int idRes_7f0a02cf = 2131362511;

    public static int idRes_7f0a039e = 2131362718;

    public static int idRes_7f0a0081 = 2131361921;

    public static int idRes_7f0a0100 = 2131362048;

    public static int idRes_7f0a016d = 2131362157;

    public static int idRes_7f0a01a4 = 2131362212;

    public static int idRes_7f0a01fa = 2131362298;

    public static int idRes_7f0a02d0 = 2131362512;

    public static int idRes_7f0a039f = 2131362719;

    public static int idRes_7f0a0082 = 2131361922;

    public static int idRes_7f0a0101 = 2131362049;

    public static int idRes_7f0a016e = 2131362158;

    public static int idRes_7f0a01a5 = 2131362213;

    public static int idRes_7f0a01fd = 2131362301;

    public static int idRes_7f0a02d2 = 2131362514;

    public static int idRes_7f0a03a0 = 2131362720;

    public static int idRes_7f0a0083 = 2131361923;

    public static int idRes_7f0a0102 = 2131362050;

    public static int idRes_7f0a016f = 2131362159;

    public static int idRes_7f0a01a7 = 2131362215;

    public static int idRes_7f0a01ff = 2131362303;

    public static int idRes_7f0a02d3 = 2131362515;

    public static int idRes_7f0a03a1 = 2131362721;

    public static int idRes_7f0a0084 = 2131361924;

    public static int idRes_7f0a0103 = 2131362051;

    public static int idRes_7f0a0170 = 2131362160;

    public static int idRes_7f0a01a9 = 2131362217;

    public static int idRes_7f0a0205 = 2131362309;

    public static int idRes_7f0a02d4 = 2131362516;

    public static int idRes_7f0a03a2 = 2131362722;

    public static int idRes_7f0a0085 = 2131361925;

    public static int idRes_7f0a0104 = 2131362052;

    public static int idRes_7f0a0171 = 2131362161;

    public static int idRes_7f0a01ab = 2131362219;

    public static int idRes_7f0a020c = 2131362316;

    public static int idRes_7f0a02d6 = 2131362518;

    public static int idRes_7f0a03a3 = 2131362723;

    public static int idRes_7f0a0086 = 2131361926;

    public static int idRes_7f0a0105 = 2131362053;

    public static int idRes_7f0a0172 = 2131362162;

    public static int idRes_7f0a01ad = 2131362221;

    public static int idRes_7f0a020d = 2131362317;

    public static int idRes_7f0a02d7 = 2131362519;

    public static int idRes_7f0a03a4 = 2131362724;

    public static int idRes_7f0a0087 = 2131361927;

    public static int idRes_7f0a0106 = 2131362054;

    public static int idRes_7f0a0173 = 2131362163;

    public static int idRes_7f0a01af = 2131362223;

    public static int idRes_7f0a020e = 2131362318;

    public static int idRes_7f0a02d9 = 2131362521;

    public static int idRes_7f0a03af = 2131362735;

    public static int idRes_7f0a0088 = 2131361928;

    public static int idRes_7f0a0107 = 2131362055;

    public static int idRes_7f0a0174 = 2131362164;

    public static int idRes_7f0a01b0 = 2131362224;

    public static int idRes_7f0a020f = 2131362319;

    public static int idRes_7f0a02dc = 2131362524;

    public static int idRes_7f0a0089 = 2131361929;

    public static int idRes_7f0a0108 = 2131362056;

    public static int idRes_7f0a0175 = 2131362165;

    public static int idRes_7f0a01b1 = 2131362225;

    public static int idRes_7f0a0210 = 2131362320;

    public static int idRes_7f0a02e0 = 2131362528;

    public static int idRes_7f0a008a = 2131361930;

    public static int idRes_7f0a0109 = 2131362057;

    public static int idRes_7f0a0176 = 2131362166;

    public static int idRes_7f0a01b2 = 2131362226;

    public static int idRes_7f0a0211 = 2131362321;

    public static int idRes_7f0a02e1 = 2131362529;

    public static int idRes_7f0a008d = 2131361933;

    public static int idRes_7f0a010a = 2131362058;

    public static int idRes_7f0a0177 = 2131362167;

    public static int idRes_7f0a01b3 = 2131362227;

    public static int idRes_7f0a0212 = 2131362322;

    public static int idRes_7f0a02e2 = 2131362530;

    public static int idRes_7f0a008e = 2131361934;

    public static int idRes_7f0a0113 = 2131362067;

    public static int idRes_7f0a0179 = 2131362169;

    public static int idRes_7f0a01b4 = 2131362228;

    public static int idRes_7f0a0213 = 2131362323;

    public static int idRes_7f0a02e3 = 2131362531;

    public static int idRes_7f0a0096 = 2131361942;

    public static int idRes_7f0a0114 = 2131362068;

    public static int idRes_7f0a017a = 2131362170;

    public static int idRes_7f0a01b5 = 2131362229;

    public static int idRes_7f0a0214 = 2131362324;

    public static int idRes_7f0a02e4 = 2131362532;

    public static int idRes_7f0a00a1 = 2131361953;

    public static int idRes_7f0a0115 = 2131362069;

    public static int idRes_7f0a017b = 2131362171;

    public static int idRes_7f0a01b6 = 2131362230;

    public static int idRes_7f0a0215 = 2131362325;

    public static int idRes_7f0a02e5 = 2131362533;

    public static int idRes_7f0a00a2 = 2131361954;

    public static int idRes_7f0a0116 = 2131362070;

    public static int idRes_7f0a017c = 2131362172;

    public static int idRes_7f0a01b7 = 2131362231;

    public static int idRes_7f0a0216 = 2131362326;

    public static int idRes_7f0a02e6 = 2131362534;

    public static int idRes_7f0a00a3 = 2131361955;

    public static int idRes_7f0a0117 = 2131362071;

    public static int idRes_7f0a017d = 2131362173;

    public static int idRes_7f0a01b8 = 2131362232;

    public static int idRes_7f0a0217 = 2131362327;

    public static int idRes_7f0a02e7 = 2131362535;

    public static int idRes_7f0a00a9 = 2131361961;

    public static int idRes_7f0a0119 = 2131362073;

    public static int idRes_7f0a017e = 2131362174;

    public static int idRes_7f0a01b9 = 2131362233;

    public static int idRes_7f0a0218 = 2131362328;

    public static int idRes_7f0a02e8 = 2131362536;

    public static int idRes_7f0a00aa = 2131361962;

    public static int idRes_7f0a011a = 2131362074;

    public static int idRes_7f0a017f = 2131362175;

    public static int idRes_7f0a01ba = 2131362234;

    public static int idRes_7f0a0219 = 2131362329;

    public static int idRes_7f0a02e9 = 2131362537;

    public static int idRes_7f0a00b3 = 2131361971;

    public static int idRes_7f0a0123 = 2131362083;

    public static int idRes_7f0a0180 = 2131362176;

    public static int idRes_7f0a01bb = 2131362235;

    public static int idRes_7f0a021a = 2131362330;

    public static int idRes_7f0a02eb = 2131362539;

    public static int idRes_7f0a00bc = 2131361980;

    public static int idRes_7f0a0124 = 2131362084;

    public static int idRes_7f0a0181 = 2131362177;

    public static int idRes_7f0a01bc = 2131362236;

    public static int idRes_7f0a021b = 2131362331;

    public static int idRes_7f0a02ec = 2131362540;

    public static int idRes_7f0a00c2 = 2131361986;

    public static int idRes_7f0a0125 = 2131362085;

    public static int idRes_7f0a0182 = 2131362178;

    public static int idRes_7f0a01bd = 2131362237;

    public static int idRes_7f0a021c = 2131362332;

    public static int idRes_7f0a02ed = 2131362541;

    public static int idRes_7f0a00c3 = 2131361987;

    public static int idRes_7f0a0126 = 2131362086;

    public static int idRes_7f0a0185 = 2131362181;

    public static int idRes_7f0a01be = 2131362238;

    public static int idRes_7f0a021f = 2131362335;

    public static int idRes_7f0a02ef = 2131362543;

    public static int idRes_7f0a003d = 2131361853;

    public static int idRes_7f0a00c4 = 2131361988;

    public static int idRes_7f0a0128 = 2131362088;

    public static int idRes_7f0a0186 = 2131362182;

    public static int idRes_7f0a01bf = 2131362239;

    public static int idRes_7f0a0220 = 2131362336;

    public static int idRes_7f0a02f1 = 2131362545;

    public static int idRes_7f0a003f = 2131361855;

    public static int idRes_7f0a00c5 = 2131361989;

    public static int idRes_7f0a0129 = 2131362089;

    public static int idRes_7f0a0187 = 2131362183;

    public static int idRes_7f0a01c0 = 2131362240;

    public static int idRes_7f0a0225 = 2131362341;

    public static int idRes_7f0a02f2 = 2131362546;

    public static int idRes_7f0a0041 = 2131361857;

    public static int idRes_7f0a00ca = 2131361994;

    public static int idRes_7f0a012a = 2131362090;

    public static int idRes_7f0a0188 = 2131362184;

    public static int idRes_7f0a01c1 = 2131362241;

    public static int idRes_7f0a022a = 2131362346;

    public static int idRes_7f0a02fa = 2131362554;

    public static int idRes_7f0a0048 = 2131361864;

    public static int idRes_7f0a00cd = 2131361997;

    public static int idRes_7f0a0130 = 2131362096;

    public static int idRes_7f0a0189 = 2131362185;

    public static int idRes_7f0a01c2 = 2131362242;

    public static int idRes_7f0a022c = 2131362348;

    public static int idRes_7f0a02fe = 2131362558;

    public static int idRes_7f0a0049 = 2131361865;

    public static int idRes_7f0a00ce = 2131361998;

    public static int idRes_7f0a0131 = 2131362097;

    public static int idRes_7f0a018a = 2131362186;

    public static int idRes_7f0a01c3 = 2131362243;

    public static int idRes_7f0a022d = 2131362349;

    public static int idRes_7f0a0301 = 2131362561;

    public static int idRes_7f0a004a = 2131361866;

    public static int idRes_7f0a00cf = 2131361999;

    public static int idRes_7f0a0132 = 2131362098;

    public static int idRes_7f0a018b = 2131362187;

    public static int idRes_7f0a01c4 = 2131362244;

    public static int idRes_7f0a022e = 2131362350;

    public static int idRes_7f0a0302 = 2131362562;

    public static int idRes_7f0a004b = 2131361867;

    public static int idRes_7f0a00d0 = 2131362000;

    public static int idRes_7f0a0133 = 2131362099;

    public static int idRes_7f0a018c = 2131362188;

    public static int idRes_7f0a01c6 = 2131362246;

    public static int idRes_7f0a022f = 2131362351;

    public static int idRes_7f0a0303 = 2131362563;

    public static int idRes_7f0a004c = 2131361868;

    public static int idRes_7f0a00d1 = 2131362001;

    public static int idRes_7f0a0137 = 2131362103;

    public static int idRes_7f0a018d = 2131362189;

    public static int idRes_7f0a01c8 = 2131362248;

    public static int idRes_7f0a0230 = 2131362352;

    public static int idRes_7f0a0306 = 2131362566;

    public static int idRes_7f0a004d = 2131361869;

    public static int idRes_7f0a00d2 = 2131362002;

    public static int idRes_7f0a013d = 2131362109;

    public static int idRes_7f0a018e = 2131362190;

    public static int idRes_7f0a01c9 = 2131362249;

    public static int idRes_7f0a0231 = 2131362353;

    public static int idRes_7f0a0307 = 2131362567;

    public static int idRes_7f0a004e = 2131361870;

    public static int idRes_7f0a00d3 = 2131362003;

    public static int idRes_7f0a0142 = 2131362114;

    public static int idRes_7f0a018f = 2131362191;

    public static int idRes_7f0a01ca = 2131362250;

    public static int idRes_7f0a0236 = 2131362358;

    public static int idRes_7f0a031f = 2131362591;

    public static int idRes_7f0a004f = 2131361871;

    public static int idRes_7f0a00d6 = 2131362006;

    public static int idRes_7f0a0144 = 2131362116;

    public static int idRes_7f0a0190 = 2131362192;

    public static int idRes_7f0a01cb = 2131362251;

    public static int idRes_7f0a0238 = 2131362360;

    public static int idRes_7f0a0320 = 2131362592;

    public static int idRes_7f0a0050 = 2131361872;

    public static int idRes_7f0a00d7 = 2131362007;

    public static int idRes_7f0a0146 = 2131362118;

    public static int idRes_7f0a0191 = 2131362193;

    public static int idRes_7f0a01cd = 2131362253;

    public static int idRes_7f0a023c = 2131362364;

    public static int idRes_7f0a0329 = 2131362601;

    public static int idRes_7f0a005c = 2131361884;

    public static int idRes_7f0a00d8 = 2131362008;

    public static int idRes_7f0a0148 = 2131362120;

    public static int idRes_7f0a0192 = 2131362194;

    public static int idRes_7f0a01ce = 2131362254;

    public static int idRes_7f0a023d = 2131362365;

    public static int idRes_7f0a0349 = 2131362633;

    public static int idRes_7f0a0068 = 2131361896;

    public static int idRes_7f0a00d9 = 2131362009;

    public static int idRes_7f0a0149 = 2131362121;

    public static int idRes_7f0a0193 = 2131362195;

    public static int idRes_7f0a01d1 = 2131362257;

    public static int idRes_7f0a023e = 2131362366;

    public static int idRes_7f0a034a = 2131362634;

    public static int idRes_7f0a006b = 2131361899;

    public static int idRes_7f0a00e0 = 2131362016;

    public static int idRes_7f0a014b = 2131362123;

    public static int idRes_7f0a0194 = 2131362196;

    public static int idRes_7f0a01d2 = 2131362258;

    public static int idRes_7f0a023f = 2131362367;

    public static int idRes_7f0a034b = 2131362635;

    public static int idRes_7f0a006c = 2131361900;

    public static int idRes_7f0a00e4 = 2131362020;

    public static int idRes_7f0a014c = 2131362124;

    public static int idRes_7f0a0195 = 2131362197;

    public static int idRes_7f0a01d3 = 2131362259;

    public static int idRes_7f0a0240 = 2131362368;

    public static int idRes_7f0a034c = 2131362636;

    public static int idRes_7f0a0071 = 2131361905;

    public static int idRes_7f0a00ec = 2131362028;

    public static int idRes_7f0a014d = 2131362125;

    public static int idRes_7f0a0196 = 2131362198;

    public static int idRes_7f0a01d4 = 2131362260;

    public static int idRes_7f0a0241 = 2131362369;

    public static int idRes_7f0a034d = 2131362637;

    public static int idRes_7f0a0073 = 2131361907;

    public static int idRes_7f0a00ed = 2131362029;

    public static int idRes_7f0a014e = 2131362126;

    public static int idRes_7f0a0197 = 2131362199;

    public static int idRes_7f0a01d5 = 2131362261;

    public static int idRes_7f0a0242 = 2131362370;

    public static int idRes_7f0a034e = 2131362638;

    public static int idRes_7f0a0074 = 2131361908;

    public static int idRes_7f0a00f3 = 2131362035;

    public static int idRes_7f0a014f = 2131362127;

    public static int idRes_7f0a0198 = 2131362200;

    public static int idRes_7f0a01d7 = 2131362263;

    public static int idRes_7f0a0243 = 2131362371;

    public static int idRes_7f0a0350 = 2131362640;

    public static int idRes_7f0a0075 = 2131361909;

    public static int idRes_7f0a00f4 = 2131362036;

    public static int idRes_7f0a0150 = 2131362128;

    public static int idRes_7f0a0199 = 2131362201;

    public static int idRes_7f0a01d8 = 2131362264;

    public static int idRes_7f0a0245 = 2131362373;

    public static int idRes_7f0a0351 = 2131362641;

    public static int idRes_7f0a0077 = 2131361911;

    public static int idRes_7f0a00f5 = 2131362037;

    public static int idRes_7f0a0151 = 2131362129;

    public static int idRes_7f0a019a = 2131362202;

    public static int idRes_7f0a01db = 2131362267;

    public static int idRes_7f0a0246 = 2131362374;

    public static int idRes_7f0a0368 = 2131362664;

    public static int idRes_7f0a0078 = 2131361912;

    public static int idRes_7f0a00f6 = 2131362038;

    public static int idRes_7f0a0152 = 2131362130;

    public static int idRes_7f0a019b = 2131362203;

    public static int idRes_7f0a01dc = 2131362268;

    public static int idRes_7f0a0267 = 2131362407;

    public static int idRes_7f0a0376 = 2131362678;

    public static int idRes_7f0a0079 = 2131361913;

    public static int idRes_7f0a00f7 = 2131362039;

    public static int idRes_7f0a0153 = 2131362131;

    public static int idRes_7f0a019c = 2131362204;

    public static int idRes_7f0a01dd = 2131362269;

    public static int idRes_7f0a0270 = 2131362416;

    public static int idRes_7f0a0379 = 2131362681;

    public static int idRes_7f0a007a = 2131361914;

    public static int idRes_7f0a00f8 = 2131362040;

    public static int idRes_7f0a0154 = 2131362132;

    public static int idRes_7f0a019d = 2131362205;

    public static int idRes_7f0a01e6 = 2131362278;

    public static int idRes_7f0a0271 = 2131362417;

    public static int idRes_7f0a037b = 2131362683;

    public static int idRes_7f0a007b = 2131361915;

    public static int idRes_7f0a00f9 = 2131362041;

    public static int idRes_7f0a0167 = 2131362151;

    public static int idRes_7f0a019e = 2131362206;

    public static int idRes_7f0a01e7 = 2131362279;

    public static int idRes_7f0a0289 = 2131362441;

    public static int idRes_7f0a0387 = 2131362695;

    public static int idRes_7f0a007c = 2131361916;

    public static int idRes_7f0a00fb = 2131362043;

    public static int idRes_7f0a0168 = 2131362152;

    public static int idRes_7f0a019f = 2131362207;

    public static int idRes_7f0a01e9 = 2131362281;

    public static int idRes_7f0a028a = 2131362442;

    public static int idRes_7f0a038d = 2131362701;

    // Named fields, each initialised from the R entry of the same name.
    public static int AgreeButton = R.id.AgreeButton;
    /**
     * Each named field compiles only while R.id has a field of exactly the same name, so renaming
     * or deleting an id resource breaks this class until the matching line is changed.
     */
    public static int AgreeTextView = R.id.AgreeTextView;
    public static int BitHeaderSubtitle = R.id.BitHeaderSubtitle;
    public static int BitHeaderTitle = R.id.BitHeaderTitle;
    public static int BitHeaderValue = R.id.BitHeaderValue;
    public static int BitIndexText = R.id.BitIndexText;
    public static int BitNameText = R.id.BitNameText;
    public static int BitSwitch = R.id.BitSwitch;
    public static int BitValuesLayout = R.id.BitValuesLayout;
    public static int BitValuesText = R.id.BitValuesText;
    /**
     * EMPTY_PLACEHOLDER and the ITEM_, NOTIFICATION_ and SUMMARY_ fields keep upper-case names to
     * match their R.id fields, but are still ordinary non-final fields.
     */
    public static int EMPTY_PLACEHOLDER = R.id.EMPTY_PLACEHOLDER;
    public static int EulaTextView = R.id.EulaTextView;
    public static int GroupNameText = R.id.GroupNameText;
    public static int GroupNumberText = R.id.GroupNumberText;
    public static int ITEM_BADGE = R.id.ITEM_BADGE;
    public static int ITEM_ICON = R.id.ITEM_ICON;
    public static int ITEM_SUBTITLE = R.id.ITEM_SUBTITLE;
    public static int ITEM_TITLE = R.id.ITEM_TITLE;
    public static int ListHeaderLockIcon = R.id.ListHeaderLockIcon;
    public static int ListHeaderText = R.id.ListHeaderText;
    /**
     * The NOTIFICATION_ fields share a prefix but are unrelated at run time: each copies its own
     * R.id entry, and nothing groups or iterates them.
     */
    public static int NOTIFICATION_ACTION = R.id.NOTIFICATION_ACTION;
    public static int NOTIFICATION_BACKGROUND = R.id.NOTIFICATION_BACKGROUND;
    public static int NOTIFICATION_CLOSE = R.id.NOTIFICATION_CLOSE;
    public static int NOTIFICATION_EXTRA = R.id.NOTIFICATION_EXTRA;
    public static int NOTIFICATION_ICON = R.id.NOTIFICATION_ICON;
    public static int NOTIFICATION_MESSAGE = R.id.NOTIFICATION_MESSAGE;
    public static int PRIMARY_RECYCLER_VIEW = R.id.PRIMARY_RECYCLER_VIEW;
    public static int ROOT_RECYCLER_VIEW = R.id.ROOT_RECYCLER_VIEW;
    public static int SCAN_BUTTON = R.id.SCAN_BUTTON;
    public static int SCAN_TIME_TEXT = R.id.SCAN_TIME_TEXT;
    public static int SECONDARY_RECYCLER_VIEW = R.id.SECONDARY_RECYCLER_VIEW;
    public static int SUMMARY_ICON = R.id.SUMMARY_ICON;
    public static int SUMMARY_STATUS = R.id.SUMMARY_STATUS;
    public static int SUMMARY_TITLE = R.id.SUMMARY_TITLE;
    public static int SUMMARY_VALUE = R.id.SUMMARY_VALUE;
    public static int ValueCheckIcon = R.id.ValueCheckIcon;
    public static int ValueContainer = R.id.ValueContainer;
    public static int ValueProgressBar = R.id.ValueProgressBar;
    public static int ValueText = R.id.ValueText;
    public static int accept_button = R.id.accept_button;
    public static int accept_label = R.id.accept_label;
    public static int accountButton = R.id.accountButton;
    public static int action_about = R.id.action_about;
    public static int action_add = R.id.action_add;
    public static int action_button_container = R.id.action_button_container;
    public static int action_button_icon = R.id.action_button_icon;
    public static int action_button_progress = R.id.action_button_progress;
    public static int action_button_text = R.id.action_button_text;
    public static int action_delete = R.id.action_delete;
    public static int action_disconnect = R.id.action_disconnect;
    public static int action_export = R.id.action_export;
    public static int action_module_done_qr_lists = R.id.action_module_done_qr_lists;
    public static int action_module_edit = R.id.action_module_edit;
    public static int action_module_edit_qr_lists = R.id.action_module_edit_qr_lists;
    public static int action_module_menu = R.id.action_module_menu;
    public static int action_module_save_qr_code = R.id.action_module_save_qr_code;
    public static int action_module_share = R.id.action_module_share;
    public static int action_module_share_qr_code = R.id.action_module_share_qr_code;
    public static int action_new_backup = R.id.action_new_backup;
    public static int action_new_support_package = R.id.action_new_support_package;
    public static int action_panel_bus = R.id.action_panel_bus;
    public static int arrow = R.id.arrow;
    public static int authenticationContainer = R.id.authenticationContainer;
    public static int auto_button = R.id.auto_button;
    public static int backButton = R.id.backButton;
    public static int back_button_icon = R.id.back_button_icon;
    public static int back_button_text = R.id.back_button_text;
    public static int backup_date = R.id.backup_date;
    public static int backup_drive_type = R.id.backup_drive_type;
    public static int backup_item = R.id.backup_item;
    public static int backup_list = R.id.backup_list;
    public static int backup_name = R.id.backup_name;
    public static int backup_serial_number = R.id.backup_serial_number;
    public static int bitName = R.id.bitName;
    /**
     * bitTableConfirmButton, numericConfirmButton, segmentedConfirmButton and pointerConfirmButton
     * are distinct fields copying distinct R.id entries. A change to one does not carry over to
     * the others.
     */
    public static int bitTableConfirmButton = R.id.bitTableConfirmButton;
    public static int bitTableCurrentValue = R.id.bitTableCurrentValue;
    public static int bitTableDefaultButton = R.id.bitTableDefaultButton;
    public static int bitTableInfoHeader = R.id.bitTableInfoHeader;
    public static int bitTableInfoText = R.id.bitTableInfoText;
    public static int bitTableList = R.id.bitTableList;
    public static int bitTableValue = R.id.bitTableValue;
    public static int bit_table_switch_container = R.id.bit_table_switch_container;
    public static int bit_table_switch_left = R.id.bit_table_switch_left;
    public static int bit_table_switch_right = R.id.bit_table_switch_right;
    public static int bottomDivider = R.id.bottomDivider;
    public static int btn_cancel = R.id.btn_cancel;
    public static int btn_confirm = R.id.btn_confirm;
    public static int button_icon = R.id.button_icon;
    public static int button_label = R.id.button_label;
    public static int chevron = R.id.chevron;
    public static int compatibility_banner = R.id.compatibility_banner;
    public static int compatibility_icon = R.id.compatibility_icon;
    public static int compatibility_text = R.id.compatibility_text;
    public static int confirm_button = R.id.confirm_button;
    public static int connection_device_list = R.id.connection_device_list;
    public static int control_mode_switch = R.id.control_mode_switch;
    public static int cyber_security_text = R.id.cyber_security_text;
    /**
     * day_field, month_field, year_field, hour_field, minute_field and second_field are six
     * separate fields with no array behind them, so each must be fetched by its own name.
     */
    public static int day_field = R.id.day_field;
    public static int decline_button = R.id.decline_button;
    public static int defaultMark = R.id.defaultMark;
    public static int detailed_instructions_text = R.id.detailed_instructions_text;
    public static int dialogButtons = R.id.dialogButtons;
    public static int dialogMessage = R.id.dialogMessage;
    public static int dialogNegative = R.id.dialogNegative;
    public static int dialogPositive = R.id.dialogPositive;
    public static int dialogTitle = R.id.dialogTitle;
    public static int drive_status_container = R.id.drive_status_container;
    public static int drive_status_label = R.id.drive_status_label;
    public static int drive_status_value = R.id.drive_status_value;
    /**
     * emptyView and empty_view, like fragmentContainer/fragment_container and
     * swipeRefresh/swipe_refresh, copy different R.id fields. Using the wrong spelling compiles
     * but yields a different id.
     */
    public static int emptyView = R.id.emptyView;
    public static int empty_view = R.id.empty_view;
    public static int eula_text = R.id.eula_text;
    public static int feedback_screenshot = R.id.feedback_screenshot;
    public static int feedback_send_button = R.id.feedback_send_button;
    public static int feedback_text = R.id.feedback_text;
    public static int firstInput = R.id.firstInput;
    public static int fragmentContainer = R.id.fragmentContainer;
    public static int fragment_container = R.id.fragment_container;
    public static int group_list = R.id.group_list;
    public static int hardware_panel_action = R.id.hardware_panel_action;
    public static int hardware_panel_icon = R.id.hardware_panel_icon;
    public static int hardware_panel_title = R.id.hardware_panel_title;
    public static int hardware_panel_value = R.id.hardware_panel_value;
    public static int headerIcon = R.id.headerIcon;
    public static int headerImage = R.id.headerImage;
    public static int headerSubtitle = R.id.headerSubtitle;
    public static int headerTitle = R.id.headerTitle;
    public static int homeItemCard = R.id.homeItemCard;
    public static int homeItemIcon = R.id.homeItemIcon;
    public static int homeItemTitle = R.id.homeItemTitle;
    public static int home_grid = R.id.home_grid;
    public static int home_root = R.id.home_root;
    public static int hour_field = R.id.hour_field;
    public static int icon = R.id.icon;
    public static int idFrameContainerMain = R.id.idFrameContainerMain;
    public static int idLocalControlPanel = R.id.idLocalControlPanel;
    public static int info_cell_icon = R.id.info_cell_icon;
    public static int info_cell_title = R.id.info_cell_title;
    public static int info_cell_value = R.id.info_cell_value;
    public static int inputField = R.id.inputField;
    public static int io_list = R.id.io_list;
    public static int iv_flag_icon = R.id.iv_flag_icon;
    public static int licenseRecycler = R.id.licenseRecycler;
    public static int licenseText = R.id.licenseText;
    public static int list = R.id.list;
    public static int loadingText = R.id.loadingText;
    public static int local_label = R.id.local_label;
    public static int lockIcon = R.id.lockIcon;
    public static int lst_parameters = R.id.lst_parameters;
    public static int minute_field = R.id.minute_field;
    public static int mode_switch = R.id.mode_switch;
    public static int mode_switch_progress = R.id.mode_switch_progress;
    public static int modified_list = R.id.modified_list;
    public static int module_container = R.id.module_container;
    public static int month_field = R.id.month_field;
    public static int nodeIcon = R.id.nodeIcon;
    public static int nodeSubtitle = R.id.nodeSubtitle;
    public static int nodeTitle = R.id.nodeTitle;
    public static int numericConfirmButton = R.id.numericConfirmButton;
    public static int numericDefaultButton = R.id.numericDefaultButton;
    public static int numericInfoHeader = R.id.numericInfoHeader;
    public static int numericInfoText = R.id.numericInfoText;
    public static int numericRange = R.id.numericRange;
    public static int numericRangeMax = R.id.numericRangeMax;
    public static int numericRangeMin = R.id.numericRangeMin;
    public static int numericUnit = R.id.numericUnit;
    public static int numericValue = R.id.numericValue;
    public static int parameterDescription = R.id.parameterDescription;
    public static int parameterDetails = R.id.parameterDetails;
    public static int parameterId = R.id.parameterId;
    public static int parameterInfoLayout = R.id.parameterInfoLayout;
    public static int parameterList = R.id.parameterList;
    public static int parameterName = R.id.parameterName;
    public static int parameterTitle = R.id.parameterTitle;
    public static int parameterUnit = R.id.parameterUnit;
    public static int parameterValue = R.id.parameterValue;
    public static int placeholder_message = R.id.placeholder_message;
    public static int placeholder_title = R.id.placeholder_title;
    public static int pointerBackButton = R.id.pointerBackButton;
    public static int pointerConfirmButton = R.id.pointerConfirmButton;
    public static int pointerDataTypeSpinner = R.id.pointerDataTypeSpinner;
    public static int pointerGroupLabel = R.id.pointerGroupLabel;
    public static int pointerNegateButton = R.id.pointerNegateButton;
    public static int pointerParameterId = R.id.pointerParameterId;
    public static int pointerValueInput = R.id.pointerValueInput;
    public static int privacy_web_view = R.id.privacy_web_view;
    public static int progress_overlay = R.id.progress_overlay;
    public static int recyclerView = R.id.recyclerView;
    public static int referenceValueTextInput = R.id.referenceValueTextInput;
    public static int reference_direction_icon = R.id.reference_direction_icon;
    public static int reference_max_label = R.id.reference_max_label;
    public static int reference_min_label = R.id.reference_min_label;
    public static int reference_unit = R.id.reference_unit;
    public static int reference_value = R.id.reference_value;
    public static int reference_view = R.id.reference_view;
    public static int region_china_button = R.id.region_china_button;
    public static int region_global_button = R.id.region_global_button;
    public static int region_not_set_button = R.id.region_not_set_button;
    public static int remote_label = R.id.remote_label;
    public static int secondInput = R.id.secondInput;
    public static int second_field = R.id.second_field;
    /**
     * The segment input and range fields come as first-to-fourth pairs written out one by one, so
     * a fifth segment needs both a new input field and a new range field here.
     */
    public static int segmentFirstInput = R.id.segmentFirstInput;
    public static int segmentFirstRange = R.id.segmentFirstRange;
    public static int segmentFourthInput = R.id.segmentFourthInput;
    public static int segmentFourthRange = R.id.segmentFourthRange;
    public static int segmentSecondInput = R.id.segmentSecondInput;
    public static int segmentSecondRange = R.id.segmentSecondRange;
    public static int segmentThirdInput = R.id.segmentThirdInput;
    public static int segmentThirdRange = R.id.segmentThirdRange;
    public static int segmentedConfirmButton = R.id.segmentedConfirmButton;
    public static int segmentedDefaultButton = R.id.segmentedDefaultButton;
    public static int segmentedHelpLayout = R.id.segmentedHelpLayout;
    public static int segmentedHelpText = R.id.segmentedHelpText;
    public static int selectionDefaultButton = R.id.selectionDefaultButton;
    public static int selectionHelpLayout = R.id.selectionHelpLayout;
    public static int selectionHelpText = R.id.selectionHelpText;
    public static int selectionRecyclerView = R.id.selectionRecyclerView;
    public static int settingIcon = R.id.settingIcon;
    public static int settingTitle = R.id.settingTitle;
    public static int settingValue = R.id.settingValue;
    public static int settingsList = R.id.settingsList;
    public static int show_for_drive_connected = R.id.show_for_drive_connected;
    public static int show_for_drive_connected_and_panel_bus = R.id.show_for_drive_connected_and_panel_bus;
    public static int snackbar_anchor = R.id.snackbar_anchor;
    public static int start_button = R.id.start_button;
    public static int status_icon = R.id.status_icon;
    public static int step_content = R.id.step_content;
    public static int step_exit = R.id.step_exit;
    public static int stop_button = R.id.stop_button;
    public static int swipeRefresh = R.id.swipeRefresh;
    public static int swipe_refresh = R.id.swipe_refresh;
    /**
     * This has the same name as DrawableRes.switch_background but copies R.id.switch_background.
     * The two values come from different R types and must not be mixed.
     */
    public static int switch_background = R.id.switch_background;
    public static int switch_toggle = R.id.switch_toggle;
    public static int system_info_list = R.id.system_info_list;
    public static int tabLayout = R.id.tabLayout;
    /**
     * Short names such as title, value, list and icon copy R.id fields of exactly those names, and
     * each is reached only through IdRes.
     */
    public static int title = R.id.title;
    public static int toolbar = R.id.toolbar;
    public static int toolbarRoot = R.id.toolbarRoot;
    public static int topDivider = R.id.topDivider;
    public static int tv_date_parameter_label = R.id.tv_date_parameter_label;
    public static int tv_flag_label = R.id.tv_flag_label;
    public static int tv_num_values_field = R.id.tv_num_values_field;
    public static int tv_pointer_parameter = R.id.tv_pointer_parameter;
    public static int userEmail = R.id.userEmail;
    public static int userIcon = R.id.userIcon;
    public static int value = R.id.value;
    public static int viewPager = R.id.viewPager;
    public static int webView = R.id.webView;
    public static int welcome_continue = R.id.welcome_continue;
    public static int welcome_exit = R.id.welcome_exit;
    public static int year_field = R.id.year_field;
}
