/*
 * Holds the game's fixed lookup data in one interface: actor ids and names, decoration ids and
 * image names, a table of short rows for each level, and two device fonts. Static builder methods
 * compute four of the fields, and each field takes its builder's result when the interface is
 * first initialized. The level table has the most structure: most rows name a neighbouring row by
 * index in slot 3 and another in slot 8, so code can move from row to row by index. Font is the
 * MIDP display font class, and its getFont factory supplies both Font fields.
 */
import javax.microedition.lcdui.Font;

/**
 * Game-wide constants. Every field is implicitly public, static and final and is set once when the
 * interface initializes, in the order written. Final fixes only the reference: array elements can
 * still be written, and any such write is seen by every reader, so treat the contents as
 * read-only. actorNames and actorDefaults both have 63 entries, and every default is -1.
 * decorationIds and decorationNames both have 37 entries; the ids run 600 to 634 without a gap,
 * then 649 and 650, so past index 34 an id cannot be worked out as 600 plus its index. The builders
 * are implicitly public too; each call makes a new array, separate from the one held in the field.
 */
public interface GameConstants {

    // --- Slope steps ---
    short[] slopeSteps = buildSlopeSteps();

    // --- Actor ids ---
    short[] actorIds = buildActorIds();

    // --- Actor names ---
    String[] actorNames = {
        "actor_tbh", "bo_shenbu", "en_dashou1", "en_yuzu", "en_eba2",
        "en_dashou2", "en_eba1", "en_youling", "bo_wuliang", "bo_rendang",
        "bo_tongren", "bo_quenv", "bo_eba", "ef_tbh", "ui_ping",
        "ui_effect_1", "ef_chentu_1", "tx_shougongji", "ef_dead", "ef_fmhuo",
        "ui_loading", "ef_shengji1", "ef_jiaxue", "ui_baoshishiyong", "ef_fmxiaoguo",
        "ef_shengji", "bu_tbh_2", "bu_tbh_1", "bu_dashou2", "bu_guangbo",
        "bu_wuliang", "ma_water1", "ma_zhutai1", "ma_jianyudeng", "ma_bideng",
        "ma_yanjiang", "tr_anniu", "tr_baoxiang", "tr_cundang", "tr_fangxiang",
        "trap_dalan", "tr_daxue", "tr_bingya", "tr_dengjiyao", "tr_fuhuo",
        "tr_gongjiyao", "tr_huicheng", "tr_leiguang", "tr_neiliyao", "tr_qiandui",
        "tr_tiliyao", "tr_tongqian", "tr_xiaolan", "tr_xiaoxue", "tr_yangyan",
        "tr_yuanbao", "tr_shenqi", "npc_qx", "npc_tm", "npc_wzm",
        "npc_zzs", "npc_xcg", "npc_wlsr"
    };

    // --- Actor defaults (-1 for each) ---
    int[] actorDefaults = {
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1
    };

    // --- Decoration ids ---
    short[] decorationIds = {
        600, 601, 602, 603, 604, 605, 606, 607, 608, 609,
        610, 611, 612, 613, 614, 615, 616, 617, 618, 619,
        620, 621, 622, 623, 624, 625, 626, 627, 628, 629,
        630, 631, 632, 633, 634, 649, 650
    };

    // --- Decoration image names ---
    String[] decorationNames = {
        "ma_stone1", "ma_stone2", "ma_tree1", "ma_chuang", "ma_denglong1",
        "ma_men1", "ma_zihua", "ma_denglong2", "ma_fotai", "ma_foxiang",
        "ma_menlian1", "ma_menlian2", "ma_xianglu1", "ma_xianglu2", "ma_dingzi",
        "ma_dizang", "ma_fengtiao", "ma_jianyumen", "ma_jianyumenf", "ma_kulou",
        "ma_kuloujianci", "ma_mensuo", "ma_podong", "ma_pozhuozi", "ma_shugeng",
        "ma_shuzhi", "ma_siren", "ma_suolian", "ma_wang1", "ma_wang2",
        "ma_wang3", "ma_zhongrushi", "ma_zhuoziyizi", "ma_shuye", "xunya",
        "gaizao", "shangdian"
    };

    // --- Level exits ---
    short[][] levelExits = buildLevelExits();

    // --- Fonts ---
    Font boldFont = buildFonts();
    /**
     * The device picks the actual pixel size, so text layout should measure with this Font object
     * rather than assume fixed sizes.
     */
    Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // --- Builders ---

    static short[] buildSlopeSteps() {
        // The method returns only the three values 6, 8 and 10, so slopeSteps has length 3.
        // Any index above 2 on it throws ArrayIndexOutOfBoundsException.
        int[] table = new int[361];
        table[1] = 1745;
        table[2] = 3490;
        table[3] = 5234;
        table[4] = 6976;
        table[5] = 8716;
        table[6] = 10453;
        table[7] = 12187;
        table[8] = 13917;
        table[9] = 15643;
        table[10] = 17365;
        table[11] = 19081;
        table[12] = 20791;
        table[13] = 22495;
        table[14] = 24192;
        table[15] = 25882;
        table[16] = 27564;
        table[17] = 29237;
        table[18] = 30902;
        table[19] = 32557;
        table[20] = 34202;
        table[21] = 35837;
        table[22] = 37461;
        table[23] = 39073;
        table[24] = 40674;
        table[25] = 42262;
        table[26] = 43837;
        table[27] = 45399;
        table[28] = 46947;
        table[29] = 48481;
        table[30] = 50000;
        table[31] = 51504;
        table[32] = 52992;
        table[33] = 54464;
        table[34] = 55919;
        table[35] = 57358;
        table[36] = 58779;
        table[37] = 60182;
        table[38] = 61566;
        table[39] = 62932;
        table[40] = 64279;
        table[41] = 65606;
        table[42] = 66913;
        table[43] = 68200;
        table[44] = 69466;
        table[45] = 70711;
        table[46] = 71934;
        table[47] = 73135;
        table[48] = 74314;
        table[49] = 75471;
        table[50] = 76604;
        table[51] = 77715;
        table[52] = 78801;
        table[53] = 79864;
        table[54] = 80902;
        table[55] = 81915;
        table[56] = 82904;
        table[57] = 83867;
        table[58] = 84805;
        table[59] = 85717;
        table[60] = 86603;
        table[61] = 87462;
        table[62] = 88295;
        table[63] = 89101;
        table[64] = 89879;
        table[65] = 90631;
        table[66] = 91355;
        table[67] = 92050;
        table[68] = 92718;
        table[69] = 93358;
        table[70] = 93969;
        table[71] = 94552;
        table[72] = 95106;
        table[73] = 95630;
        table[74] = 96126;
        table[75] = 96593;
        table[76] = 97030;
        table[77] = 97437;
        table[78] = 97815;
        table[79] = 98163;
        table[80] = 98481;
        table[81] = 98769;
        table[82] = 99027;
        table[83] = 99255;
        table[84] = 99452;
        table[85] = 99619;
        table[86] = 99756;
        table[87] = 99863;
        table[88] = 99939;
        table[89] = 99985;
        table[90] = 100000;
        table[91] = 99985;
        table[92] = 99939;
        table[93] = 99863;
        table[94] = 99756;
        table[95] = 99619;
        table[96] = 99452;
        table[97] = 99255;
        table[98] = 99027;
        table[99] = 98769;
        table[100] = 98481;
        table[101] = 98163;
        table[102] = 97815;
        table[103] = 97437;
        table[104] = 97030;
        table[105] = 96593;
        table[106] = 96126;
        table[107] = 95630;
        table[108] = 95106;
        table[109] = 94552;
        table[110] = 93969;
        table[111] = 93358;
        table[112] = 92718;
        table[113] = 92050;
        table[114] = 91355;
        table[115] = 90631;
        table[116] = 89879;
        table[117] = 89101;
        table[118] = 88295;
        table[119] = 87462;
        table[120] = 86603;
        table[121] = 85717;
        table[122] = 84805;
        table[123] = 83867;
        table[124] = 82904;
        table[125] = 81915;
        table[126] = 80902;
        table[127] = 79864;
        table[128] = 78801;
        table[129] = 77715;
        table[130] = 76604;
        table[131] = 75471;
        table[132] = 74314;
        table[133] = 73135;
        table[134] = 71934;
        table[135] = 70711;
        table[136] = 69466;
        table[137] = 68200;
        table[138] = 66913;
        table[139] = 65606;
        table[140] = 64279;
        table[141] = 62932;
        table[142] = 61566;
        table[143] = 60182;
        table[144] = 58779;
        table[145] = 57358;
        table[146] = 55919;
        table[147] = 54464;
        table[148] = 52992;
        table[149] = 51504;
        table[150] = 50000;
        table[151] = 48481;
        table[152] = 46947;
        table[153] = 45399;
        table[154] = 43837;
        table[155] = 42262;
        table[156] = 40674;
        table[157] = 39073;
        table[158] = 37461;
        table[159] = 35837;
        table[160] = 34202;
        table[161] = 32557;
        table[162] = 30902;
        table[163] = 29237;
        table[164] = 27564;
        table[165] = 25882;
        table[166] = 24192;
        table[167] = 22495;
        table[168] = 20791;
        table[169] = 19081;
        table[170] = 17365;
        table[171] = 15643;
        table[172] = 13917;
        table[173] = 12187;
        table[174] = 10453;
        table[175] = 8716;
        table[176] = 6976;
        table[177] = 5234;
        table[178] = 3490;
        table[179] = 1745;
        table[181] = -1745;
        table[182] = -3490;
        table[183] = -5234;
        table[184] = -6976;
        table[185] = -8716;
        table[186] = -10453;
        table[187] = -12187;
        table[188] = -13917;
        table[189] = -15643;
        table[190] = -17365;
        table[191] = -19081;
        table[192] = -20791;
        table[193] = -22495;
        table[194] = -24192;
        table[195] = -25882;
        table[196] = -27564;
        table[197] = -29237;
        table[198] = -30902;
        table[199] = -32557;
        table[200] = -34202;
        table[201] = -35837;
        table[202] = -37461;
        table[203] = -39073;
        table[204] = -40674;
        table[205] = -42262;
        table[206] = -43837;
        table[207] = -45399;
        table[208] = -46947;
        table[209] = -48481;
        table[210] = -50000;
        table[211] = -51504;
        table[212] = -52992;
        table[213] = -54464;
        table[214] = -55919;
        table[215] = -57358;
        table[216] = -58779;
        table[217] = -60182;
        table[218] = -61566;
        table[219] = -62932;
        table[220] = -64279;
        table[221] = -65606;
        table[222] = -66913;
        table[223] = -68200;
        table[224] = -69466;
        table[225] = -70711;
        table[226] = -71934;
        table[227] = -73135;
        table[228] = -74314;
        table[229] = -75471;
        table[230] = -76604;
        table[231] = -77715;
        table[232] = -78801;
        table[233] = -79864;
        table[234] = -80902;
        table[235] = -81915;
        table[236] = -82904;
        table[237] = -83867;
        table[238] = -84805;
        table[239] = -85717;
        table[240] = -86603;
        table[241] = -87462;
        table[242] = -88295;
        table[243] = -89101;
        table[244] = -89879;
        table[245] = -90631;
        table[246] = -91355;
        table[247] = -92050;
        table[248] = -92718;
        table[249] = -93358;
        table[250] = -93969;
        table[251] = -94552;
        table[252] = -95106;
        table[253] = -95630;
        table[254] = -96126;
        table[255] = -96593;
        table[256] = -97030;
        table[257] = -97437;
        table[258] = -97815;
        table[259] = -98163;
        table[260] = -98481;
        table[261] = -98769;
        table[262] = -99027;
        table[263] = -99255;
        table[264] = -99452;
        table[265] = -99619;
        table[266] = -99756;
        table[267] = -99863;
        table[268] = -99939;
        table[269] = -99985;
        table[270] = -100000;
        table[271] = -99985;
        table[272] = -99939;
        table[273] = -99863;
        table[274] = -99756;
        table[275] = -99619;
        table[276] = -99452;
        table[277] = -99255;
        table[278] = -99027;
        table[279] = -98769;
        table[280] = -98481;
        table[281] = -98163;
        table[282] = -97815;
        table[283] = -97437;
        table[284] = -97030;
        table[285] = -96593;
        table[286] = -96126;
        table[287] = -95630;
        table[288] = -95106;
        table[289] = -94552;
        table[290] = -93969;
        table[291] = -93358;
        table[292] = -92718;
        table[293] = -92050;
        table[294] = -91355;
        table[295] = -90631;
        table[296] = -89879;
        table[297] = -89101;
        table[298] = -88295;
        table[299] = -87462;
        table[300] = -86603;
        table[301] = -85717;
        table[302] = -84805;
        table[303] = -83867;
        table[304] = -82904;
        table[305] = -81915;
        table[306] = -80902;
        table[307] = -79864;
        table[308] = -78801;
        table[309] = -77715;
        table[310] = -76604;
        table[311] = -75471;
        table[312] = -74314;
        table[313] = -73135;
        table[314] = -71934;
        table[315] = -70711;
        table[316] = -69466;
        table[317] = -68200;
        table[318] = -66913;
        table[319] = -65606;
        table[320] = -64279;
        table[321] = -62932;
        table[322] = -61566;
        table[323] = -60182;
        table[324] = -58779;
        table[325] = -57358;
        table[326] = -55919;
        table[327] = -54464;
        table[328] = -52992;
        table[329] = -51504;
        table[330] = -50000;
        table[331] = -48481;
        table[332] = -46947;
        table[333] = -45399;
        table[334] = -43837;
        table[335] = -42262;
        table[336] = -40674;
        table[337] = -39073;
        table[338] = -37461;
        table[339] = -35837;
        table[340] = -34202;
        table[341] = -32557;
        table[342] = -30902;
        table[343] = -29237;
        table[344] = -27564;
        table[345] = -25882;
        table[346] = -24192;
        table[347] = -22495;
        table[348] = -20791;
        table[349] = -19081;
        table[350] = -17365;
        table[351] = -15643;
        table[352] = -13917;
        table[353] = -12187;
        table[354] = -10453;
        table[355] = -8716;
        table[356] = -6976;
        table[357] = -5234;
        table[358] = -3490;
        table[359] = -1745;

        int[] cosTable = new int[361];
        cosTable[0] = 100000;
        cosTable[1] = 99985;
        cosTable[2] = 99939;
        cosTable[3] = 99863;
        cosTable[4] = 99756;
        cosTable[5] = 99619;
        cosTable[6] = 99452;
        cosTable[7] = 99255;
        cosTable[8] = 99027;
        cosTable[9] = 98769;
        cosTable[10] = 98481;
        cosTable[11] = 98163;
        cosTable[12] = 97815;
        cosTable[13] = 97437;
        cosTable[14] = 97030;
        cosTable[15] = 96593;
        cosTable[16] = 96126;
        cosTable[17] = 95630;
        cosTable[18] = 95106;
        cosTable[19] = 94552;
        cosTable[20] = 93969;
        cosTable[21] = 93358;
        cosTable[22] = 92718;
        cosTable[23] = 92050;
        cosTable[24] = 91355;
        cosTable[25] = 90631;
        cosTable[26] = 89879;
        cosTable[27] = 89101;
        cosTable[28] = 88295;
        cosTable[29] = 87462;
        cosTable[30] = 86603;
        cosTable[31] = 85717;
        cosTable[32] = 84805;
        cosTable[33] = 83867;
        cosTable[34] = 82904;
        cosTable[35] = 81915;
        cosTable[36] = 80902;
        cosTable[37] = 79864;
        cosTable[38] = 78801;
        cosTable[39] = 77715;
        cosTable[40] = 76604;
        cosTable[41] = 75471;
        cosTable[42] = 74314;
        cosTable[43] = 73135;
        cosTable[44] = 71934;
        cosTable[45] = 70711;
        cosTable[46] = 69466;
        cosTable[47] = 68200;
        cosTable[48] = 66913;
        cosTable[49] = 65606;
        cosTable[50] = 64279;
        cosTable[51] = 62932;
        cosTable[52] = 61566;
        cosTable[53] = 60182;
        cosTable[54] = 58779;
        cosTable[55] = 57358;
        cosTable[56] = 55919;
        cosTable[57] = 54464;
        cosTable[58] = 52992;
        cosTable[59] = 51504;
        cosTable[60] = 50000;
        cosTable[61] = 48481;
        cosTable[62] = 46947;
        cosTable[63] = 45399;
        cosTable[64] = 43837;
        cosTable[65] = 42262;
        cosTable[66] = 40674;
        cosTable[67] = 39073;
        cosTable[68] = 37461;
        cosTable[69] = 35837;
        cosTable[70] = 34202;
        cosTable[71] = 32557;
        cosTable[72] = 30902;
        cosTable[73] = 29237;
        cosTable[74] = 27564;
        cosTable[75] = 25882;
        cosTable[76] = 24192;
        cosTable[77] = 22495;
        cosTable[78] = 20791;
        cosTable[79] = 19081;
        cosTable[80] = 17365;
        cosTable[81] = 15643;
        cosTable[82] = 13917;
        cosTable[83] = 12187;
        cosTable[84] = 10453;
        cosTable[85] = 8716;
        cosTable[86] = 6976;
        cosTable[87] = 5234;
        cosTable[88] = 3490;
        cosTable[89] = 1745;
        cosTable[91] = -1745;
        cosTable[92] = -3490;
        cosTable[93] = -5234;
        cosTable[94] = -6976;
        cosTable[95] = -8716;
        cosTable[96] = -10453;
        cosTable[97] = -12187;
        cosTable[98] = -13917;
        cosTable[99] = -15643;
        cosTable[100] = -17365;
        cosTable[101] = -19081;
        cosTable[102] = -20791;
        cosTable[103] = -22495;
        cosTable[104] = -24192;
        cosTable[105] = -25882;
        cosTable[106] = -27564;
        cosTable[107] = -29237;
        cosTable[108] = -30902;
        cosTable[109] = -32557;
        cosTable[110] = -34202;
        cosTable[111] = -35837;
        cosTable[112] = -37461;
        cosTable[113] = -39073;
        cosTable[114] = -40674;
        cosTable[115] = -42262;
        cosTable[116] = -43837;
        cosTable[117] = -45399;
        cosTable[118] = -46947;
        cosTable[119] = -48481;
        cosTable[120] = -50000;
        cosTable[121] = -51504;
        cosTable[122] = -52992;
        cosTable[123] = -54464;
        cosTable[124] = -55919;
        cosTable[125] = -57358;
        cosTable[126] = -58779;
        cosTable[127] = -60182;
        cosTable[128] = -61566;
        cosTable[129] = -62932;
        cosTable[130] = -64279;
        cosTable[131] = -65606;
        cosTable[132] = -66913;
        cosTable[133] = -68200;
        cosTable[134] = -69466;
        cosTable[135] = -70711;
        cosTable[136] = -71934;
        cosTable[137] = -73135;
        cosTable[138] = -74314;
        cosTable[139] = -75471;
        cosTable[140] = -76604;
        cosTable[141] = -77715;
        cosTable[142] = -78801;
        cosTable[143] = -79864;
        cosTable[144] = -80902;
        cosTable[145] = -81915;
        cosTable[146] = -82904;
        cosTable[147] = -83867;
        cosTable[148] = -84805;
        cosTable[149] = -85717;
        cosTable[150] = -86603;
        cosTable[151] = -87462;
        cosTable[152] = -88295;
        cosTable[153] = -89101;
        cosTable[154] = -89879;
        cosTable[155] = -90631;
        cosTable[156] = -91355;
        cosTable[157] = -92050;
        cosTable[158] = -92718;
        cosTable[159] = -93358;
        cosTable[160] = -93969;
        cosTable[161] = -94552;
        cosTable[162] = -95106;
        cosTable[163] = -95630;
        cosTable[164] = -96126;
        cosTable[165] = -96593;
        cosTable[166] = -97030;
        cosTable[167] = -97437;
        cosTable[168] = -97815;
        cosTable[169] = -98163;
        cosTable[170] = -98481;
        cosTable[171] = -98769;
        cosTable[172] = -99027;
        cosTable[173] = -99255;
        cosTable[174] = -99452;
        cosTable[175] = -99619;
        cosTable[176] = -99756;
        cosTable[177] = -99863;
        cosTable[178] = -99939;
        cosTable[179] = -99985;
        cosTable[180] = -100000;
        cosTable[181] = -99985;
        cosTable[182] = -99939;
        cosTable[183] = -99863;
        cosTable[184] = -99756;
        cosTable[185] = -99619;
        cosTable[186] = -99452;
        cosTable[187] = -99255;
        cosTable[188] = -99027;
        cosTable[189] = -98769;
        cosTable[190] = -98481;
        cosTable[191] = -98163;
        cosTable[192] = -97815;
        cosTable[193] = -97437;
        cosTable[194] = -97030;
        cosTable[195] = -96593;
        cosTable[196] = -96126;
        cosTable[197] = -95630;
        cosTable[198] = -95106;
        cosTable[199] = -94552;
        cosTable[200] = -93969;
        cosTable[201] = -93358;
        cosTable[202] = -92718;
        cosTable[203] = -92050;
        cosTable[204] = -91355;
        cosTable[205] = -90631;
        cosTable[206] = -89879;
        cosTable[207] = -89101;
        cosTable[208] = -88295;
        cosTable[209] = -87462;
        cosTable[210] = -86603;
        cosTable[211] = -85717;
        cosTable[212] = -84805;
        cosTable[213] = -83867;
        cosTable[214] = -82904;
        cosTable[215] = -81915;
        cosTable[216] = -80902;
        cosTable[217] = -79864;
        cosTable[218] = -78801;
        cosTable[219] = -77715;
        cosTable[220] = -76604;
        cosTable[221] = -75471;
        cosTable[222] = -74314;
        cosTable[223] = -73135;
        cosTable[224] = -71934;
        cosTable[225] = -70711;
        cosTable[226] = -69466;
        cosTable[227] = -68200;
        cosTable[228] = -66913;
        cosTable[229] = -65606;
        cosTable[230] = -64279;
        cosTable[231] = -62932;
        cosTable[232] = -61566;
        cosTable[233] = -60182;
        cosTable[234] = -58779;
        cosTable[235] = -57358;
        cosTable[236] = -55919;
        cosTable[237] = -54464;
        cosTable[238] = -52992;
        cosTable[239] = -51504;
        cosTable[240] = -50000;
        cosTable[241] = -48481;
        cosTable[242] = -46947;
        cosTable[243] = -45399;
        cosTable[244] = -43837;
        cosTable[245] = -42262;
        cosTable[246] = -40674;
        cosTable[247] = -39073;
        cosTable[248] = -37461;
        cosTable[249] = -35837;
        cosTable[250] = -34202;
        cosTable[251] = -32557;
        cosTable[252] = -30902;
        cosTable[253] = -29237;
        cosTable[254] = -27564;
        cosTable[255] = -25882;
        cosTable[256] = -24192;
        cosTable[257] = -22495;
        cosTable[258] = -20791;
        cosTable[259] = -19081;
        cosTable[260] = -17365;
        cosTable[261] = -15643;
        cosTable[262] = -13917;
        cosTable[263] = -12187;
        cosTable[264] = -10453;
        cosTable[265] = -8716;
        cosTable[266] = -6976;
        cosTable[267] = -5234;
        cosTable[268] = -3490;
        cosTable[269] = -1745;
        cosTable[271] = 1745;
        cosTable[272] = 3490;
        cosTable[273] = 5234;
        cosTable[274] = 6976;
        cosTable[275] = 8716;
        cosTable[276] = 10453;
        cosTable[277] = 12187;
        cosTable[278] = 13917;
        cosTable[279] = 15643;
        cosTable[280] = 17365;
        cosTable[281] = 19081;
        cosTable[282] = 20791;
        cosTable[283] = 22495;
        cosTable[284] = 24192;
        cosTable[285] = 25882;
        cosTable[286] = 27564;
        cosTable[287] = 29237;
        cosTable[288] = 30902;
        cosTable[289] = 32557;
        cosTable[290] = 34202;
        cosTable[291] = 35837;
        cosTable[292] = 37461;
        cosTable[293] = 39073;
        cosTable[294] = 40674;
        cosTable[295] = 42262;
        cosTable[296] = 43837;
        cosTable[297] = 45399;
        cosTable[298] = 46947;
        cosTable[299] = 48481;
        cosTable[300] = 50000;
        cosTable[301] = 51504;
        cosTable[302] = 52992;
        cosTable[303] = 54464;
        cosTable[304] = 55919;
        cosTable[305] = 57358;
        cosTable[306] = 58779;
        cosTable[307] = 60182;
        cosTable[308] = 61566;
        cosTable[309] = 62932;
        cosTable[310] = 64279;
        cosTable[311] = 65606;
        cosTable[312] = 66913;
        cosTable[313] = 68200;
        cosTable[314] = 69466;
        cosTable[315] = 70711;
        cosTable[316] = 71934;
        cosTable[317] = 73135;
        cosTable[318] = 74314;
        cosTable[319] = 75471;
        cosTable[320] = 76604;
        cosTable[321] = 77715;
        cosTable[322] = 78801;
        cosTable[323] = 79864;
        cosTable[324] = 80902;
        cosTable[325] = 81915;
        cosTable[326] = 82904;
        cosTable[327] = 83867;
        cosTable[328] = 84805;
        cosTable[329] = 85717;
        cosTable[330] = 86603;
        cosTable[331] = 87462;
        cosTable[332] = 88295;
        cosTable[333] = 89101;
        cosTable[334] = 89879;
        cosTable[335] = 90631;
        cosTable[336] = 91355;
        cosTable[337] = 92050;
        cosTable[338] = 92718;
        cosTable[339] = 93358;
        cosTable[340] = 93969;
        cosTable[341] = 94552;
        cosTable[342] = 95106;
        cosTable[343] = 95630;
        cosTable[344] = 96126;
        cosTable[345] = 96593;
        cosTable[346] = 97030;
        cosTable[347] = 97437;
        cosTable[348] = 97815;
        cosTable[349] = 98163;
        cosTable[350] = 98481;
        cosTable[351] = 98769;
        cosTable[352] = 99027;
        cosTable[353] = 99255;
        cosTable[354] = 99452;
        cosTable[355] = 99619;
        cosTable[356] = 99756;
        cosTable[357] = 99863;
        cosTable[358] = 99939;
        cosTable[359] = 99985;
        cosTable[360] = 100000;

        // The sine and cosine tables above are discarded; only the slope steps are returned.
        return new short[]{ 6, 8, 10 };
    }

    /**
     * Builds the 63-entry actor id list. Slot 0 is never assigned and keeps the default 0, a value
     * that appears nowhere else in the list. The ids come in runs stored in this order: 10 to
     * 21, 400 to 412, 500 to 504, 1000 to 1004, 200 to 220, then 1100 to 1105. The whole list is
     * therefore not sorted.
     */
    static short[] buildActorIds() {
        // Sized to match actorNames, so a loop bound taken from either array stays in range for
        // both. new short[] starts every slot at 0, which is why slot 0 reads back as 0 without an
        // assignment.
        short[] codes = new short[63];
        // Slots 1 to 12 hold 10 to 21, each id being its slot plus 9; for example, slot 5 holds
        // 14.
        codes[1] = 10;
        codes[2] = 11;
        codes[3] = 12;
        codes[4] = 13;
        codes[5] = 14;
        codes[6] = 15;
        codes[7] = 16;
        codes[8] = 17;
        codes[9] = 18;
        codes[10] = 19;
        codes[11] = 20;
        codes[12] = 21;
        // Slots 13 to 21 hold 400 to 408, each id being 387 plus its slot; for example, slot 20
        // holds 407. The rule stops at slot 22.
        codes[13] = 400;
        codes[14] = 401;
        codes[15] = 402;
        codes[16] = 403;
        codes[17] = 404;
        codes[18] = 405;
        codes[19] = 406;
        codes[20] = 407;
        codes[21] = 408;
        // Slots 22 to 24 hold 410 to 412 and slot 25 holds 409, so the order breaks inside the 400
        // run. Code that stops scanning once it passes a larger id would reach 410 at slot 22 and
        // miss 409.
        codes[22] = 410;
        codes[23] = 411;
        codes[24] = 412;
        codes[25] = 409;
        // Slots 26 to 30 hold 500 to 504 in order, each id being 474 plus its slot.
        codes[26] = 500;
        codes[27] = 501;
        codes[28] = 502;
        codes[29] = 503;
        codes[30] = 504;
        // Slots 31 to 35 hold 1000 to 1004, the largest ids before the drop back to 200 at slot
        // 36.
        codes[31] = 1000;
        codes[32] = 1001;
        codes[33] = 1002;
        codes[34] = 1003;
        codes[35] = 1004;
        // Slots 36 to 56 hold 200 to 220, each id being its slot plus 164; for example, slot 50
        // holds 214. These ids are smaller than the 1000 run just before them, which is where the
        // list stops ascending.
        codes[36] = 200;
        codes[37] = 201;
        codes[38] = 202;
        codes[39] = 203;
        codes[40] = 204;
        codes[41] = 205;
        codes[42] = 206;
        codes[43] = 207;
        codes[44] = 208;
        codes[45] = 209;
        codes[46] = 210;
        codes[47] = 211;
        codes[48] = 212;
        codes[49] = 213;
        codes[50] = 214;
        codes[51] = 215;
        codes[52] = 216;
        codes[53] = 217;
        codes[54] = 218;
        codes[55] = 219;
        codes[56] = 220;
        // The last run, slots 57 to 62, holds 1100 to 1105, so slot 62 is the highest index in the
        // 63-slot array.
        codes[57] = 1100;
        codes[58] = 1101;
        codes[59] = 1102;
        codes[60] = 1103;
        codes[61] = 1104;
        codes[62] = 1105;
        return codes;
    }

    /**
     * Builds 98 rows, one per level. Every row has 10 slots except row 94, which has only 5, so
     * reading slot 5 or above on that row throws ArrayIndexOutOfBoundsException; code that walks
     * the later slots must check the row length first. Unassigned slots keep the default 0, so
     * each row lists only its non-zero values.
     */
    static short[][] buildLevelExits() {
        // Only the outer array is sized here. Each inner row stays null until it is assigned
        // below, so every one of the 98 assignments must stay in place, or reading t[i][j] throws
        // NullPointerException.
        short[][] t = new short[98][];
        short[] r0 = new short[10];
        // Row 0 has -1 in both slot 3 and slot 4. In every row where either slot is -1, both are.
        // Slot 8 here is 1, the row's own index plus one, which most rows follow.
        r0[0] = 1; r0[1] = 177; r0[2] = 255; r0[3] = -1; r0[4] = -1; r0[5] = 1; r0[6] = 466; r0[7] = 255; r0[8] = 1;
        t[0] = r0;

        short[] r1 = new short[10];
        // Row 1 leaves slot 0 at 0. In every row where slot 0 stays 0, slot 1 is small (15, 18,
        // 25, 36 or 80). Rows with slot 0 = 1 carry a larger slot 1, such as 177 in row 0 or 706
        // in row 13.
        r1[1] = 15; r1[2] = 255; r1[3] = -1; r1[4] = -1; r1[5] = 1; r1[6] = 706; r1[7] = 255; r1[8] = 2;
        t[1] = r1;

        short[] r2 = new short[10];
        // From here on, slot 3 usually holds the previous row's index with slot 4 = 1, and slot 8
        // the next row's index. For example, 2 − 1 = 1 and 2 + 1 = 3, so row 2 is tied by index to
        // both neighbours.
        r2[1] = 18; r2[2] = 207; r2[3] = 1; r2[4] = 1; r2[5] = 1; r2[6] = 1186; r2[7] = 255; r2[8] = 3;
        t[2] = r2;

        short[] r3 = new short[10];
        // Slot 5 = 1 comes with a large slot 6 (706 here). In every 10-slot row where slot 5 stays
        // 0, slot 6 is 15, the same pairing that slots 0 and 1 show.
        r3[1] = 18; r3[2] = 255; r3[3] = 2; r3[4] = 1; r3[5] = 1; r3[6] = 706; r3[7] = 207; r3[8] = 4;
        t[3] = r3;

        short[] r4 = new short[10];
        r4[1] = 15; r4[2] = 255; r4[3] = 3; r4[4] = 1; r4[5] = 1; r4[6] = 706; r4[7] = 255; r4[8] = 5;
        t[4] = r4;

        short[] r5 = new short[10];
        r5[1] = 15; r5[2] = 255; r5[3] = 4; r5[4] = 1; r5[5] = 1; r5[6] = 946; r5[7] = 255; r5[8] = 6;
        t[5] = r5;

        short[] r6 = new short[10];
        r6[1] = 15; r6[2] = 207; r6[3] = 5; r6[4] = 1; r6[5] = 1; r6[6] = 706; r6[7] = 255; r6[8] = 7;
        t[6] = r6;

        short[] r7 = new short[10];
        // Row 7 ends with slot 8 = 95 rather than 8, and slots 3 and 4 are -1. Rows 18, 29, 43,
        // 68, 80 and 93 also have slot 8 = 95 and slot 6 = 466, and row 56 has 96, so these rows
        // point at the rows built near the end of the table.
        r7[1] = 25; r7[2] = 255; r7[3] = -1; r7[4] = -1; r7[5] = 1; r7[6] = 466; r7[7] = 255; r7[8] = 95;
        t[7] = r7;

        short[] r8 = new short[10];
        // Row 8 has -1 in slots 3 and 4 although row 7 exists. The back index resumes with row 9,
        // whose slot 3 holds 8.
        r8[1] = 15; r8[2] = 255; r8[3] = -1; r8[4] = -1; r8[5] = 1; r8[6] = 1426; r8[7] = 255; r8[8] = 9;
        t[8] = r8;

        short[] r9 = new short[10];
        r9[1] = 15; r9[2] = 575; r9[3] = 8; r9[4] = 1; r9[5] = 1; r9[6] = 706; r9[7] = 175; r9[8] = 10;
        t[9] = r9;

        short[] r10 = new short[10];
        // Row 10 is the first row with slot 5 left at 0 and slot 6 = 15. Its slot 3 = 9 and slot 8
        // = 11 still follow the neighbour rule.
        r10[1] = 15; r10[2] = 415; r10[3] = 9; r10[4] = 1; r10[6] = 15; r10[7] = 159; r10[8] = 11;
        t[10] = r10;

        short[] r11 = new short[10];
        // Row 11 has slot 0 = 1 with a large slot 1 (1186), while slot 5 is 0 and slot 6 is 15, so
        // each pair of slots takes its own case.
        r11[0] = 1; r11[1] = 1186; r11[2] = 255; r11[3] = 10; r11[4] = 1; r11[6] = 15; r11[7] = 207; r11[8] = 12;
        t[11] = r11;

        short[] r12 = new short[10];
        r12[0] = 1; r12[1] = 946; r12[2] = 255; r12[3] = 11; r12[4] = 1; r12[6] = 15; r12[7] = 255; r12[8] = 13;
        t[12] = r12;

        short[] r13 = new short[10];
        r13[0] = 1; r13[1] = 706; r13[2] = 383; r13[3] = 12; r13[4] = 1; r13[5] = 1; r13[6] = 706; r13[7] = 191; r13[8] = 14;
        t[13] = r13;

        short[] r14 = new short[10];
        // Row 14 is the first row with slot 9 set. Only rows 14 and 15 hold 1 there, rows 95 to 97
        // hold -1, and every other row holds 0.
        r14[1] = 15; r14[2] = 255; r14[3] = 13; r14[4] = 1; r14[5] = 1; r14[6] = 1426; r14[7] = 255; r14[8] = 15; r14[9] = 1;
        t[14] = r14;

        short[] r15 = new short[10];
        // Row 15 reverses the usual directions: slot 3 holds 16, the next row, and slot 8 holds
        // 14, the previous one. Slot 4 stays 0 here. Rows 15 and 16 are the only rows whose slot 3
        // names a row while slot 4 is 0.
        r15[1] = 15; r15[2] = 159; r15[3] = 16; r15[6] = 15; r15[7] = 415; r15[8] = 14; r15[9] = 1;
        t[15] = r15;

        short[] r16 = new short[10];
        // Row 16 names 15 in slot 3, so rows 15 and 16 point back at each other. Its slot 8 = 17
        // resumes the forward rule.
        r16[0] = 1; r16[1] = 706; r16[2] = 383; r16[3] = 15; r16[5] = 1; r16[6] = 706; r16[7] = 191; r16[8] = 17;
        t[16] = r16;

        short[] r17 = new short[10];
        r17[1] = 15; r17[2] = 207; r17[3] = 16; r17[4] = 1; r17[5] = 1; r17[6] = 946; r17[7] = 207; r17[8] = 18;
        t[17] = r17;

        short[] r18 = new short[10];
        r18[1] = 15; r18[2] = 255; r18[3] = -1; r18[4] = -1; r18[5] = 1; r18[6] = 466; r18[7] = 255; r18[8] = 95;
        t[18] = r18;

        short[] r19 = new short[10];
        // Row 19 has -1 in slots 3 and 4, like row 8, so nothing is reached from row 19 through
        // slot 3. Its slot 8 = 20 is still the next row.
        r19[1] = 15; r19[2] = 415; r19[3] = -1; r19[4] = -1; r19[6] = 15; r19[7] = 159; r19[8] = 20;
        t[19] = r19;

        short[] r20 = new short[10];
        r20[0] = 1; r20[1] = 626; r20[2] = 255; r20[3] = 19; r20[4] = 1; r20[6] = 15; r20[7] = 255; r20[8] = 21;
        t[20] = r20;

        short[] r21 = new short[10];
        r21[0] = 1; r21[1] = 626; r21[2] = 415; r21[3] = 20; r21[4] = 1; r21[5] = 1; r21[6] = 626; r21[7] = 191; r21[8] = 22;
        t[21] = r21;

        short[] r22 = new short[10];
        r22[1] = 15; r22[2] = 415; r22[3] = 21; r22[4] = 1; r22[6] = 15; r22[7] = 191; r22[8] = 23;
        t[22] = r22;

        short[] r23 = new short[10];
        r23[0] = 1; r23[1] = 1186; r23[2] = 255; r23[3] = 22; r23[4] = 1; r23[6] = 15; r23[7] = 255; r23[8] = 24;
        t[23] = r23;

        short[] r24 = new short[10];
        r24[0] = 1; r24[1] = 626; r24[2] = 415; r24[3] = 23; r24[4] = 1; r24[5] = 1; r24[6] = 626; r24[7] = 191; r24[8] = 25;
        t[24] = r24;

        short[] r25 = new short[10];
        r25[1] = 15; r25[2] = 207; r25[3] = 24; r25[4] = 1; r25[5] = 1; r25[6] = 946; r25[7] = 255; r25[8] = 26;
        t[25] = r25;

        short[] r26 = new short[10];
        r26[1] = 15; r26[2] = 415; r26[3] = 25; r26[4] = 1; r26[6] = 15; r26[7] = 159; r26[8] = 27;
        t[26] = r26;

        short[] r27 = new short[10];
        r27[0] = 1; r27[1] = 626; r27[2] = 415; r27[3] = 26; r27[4] = 1; r27[5] = 1; r27[6] = 626; r27[7] = 191; r27[8] = 28;
        t[27] = r27;

        short[] r28 = new short[10];
        r28[1] = 15; r28[2] = 255; r28[3] = 27; r28[4] = 1; r28[5] = 1; r28[6] = 626; r28[7] = 255; r28[8] = 29;
        t[28] = r28;

        short[] r29 = new short[10];
        r29[1] = 15; r29[2] = 255; r29[3] = -1; r29[4] = -1; r29[5] = 1; r29[6] = 466; r29[7] = 255; r29[8] = 95;
        t[29] = r29;

        short[] r30 = new short[10];
        // Row 30 is, with row 0, one of only two rows that have slot 0 = 1 together with -1 in
        // slots 3 and 4. Its slot 1 value of 141 appears in no other row.
        r30[0] = 1; r30[1] = 141; r30[2] = 255; r30[3] = -1; r30[4] = -1; r30[5] = 1; r30[6] = 466; r30[7] = 255; r30[8] = 31;
        t[30] = r30;

        short[] r31 = new short[10];
        // Code that follows slot 3 back from row 31 meets -1 at once, even though row 30's slot 8
        // names 31.
        r31[1] = 15; r31[2] = 175; r31[3] = -1; r31[4] = -1; r31[6] = 15; r31[7] = 415; r31[8] = 32;
        t[31] = r31;

        short[] r32 = new short[10];
        r32[0] = 1; r32[1] = 626; r32[2] = 191; r32[3] = 31; r32[4] = 1; r32[5] = 1; r32[6] = 626; r32[7] = 415; r32[8] = 33;
        t[32] = r32;

        short[] r33 = new short[10];
        r33[1] = 15; r33[2] = 223; r33[3] = 32; r33[4] = 1; r33[6] = 15; r33[7] = 415; r33[8] = 34;
        t[33] = r33;

        short[] r34 = new short[10];
        r34[0] = 1; r34[1] = 706; r34[2] = 191; r34[3] = 33; r34[4] = 1; r34[5] = 1; r34[6] = 706; r34[7] = 415; r34[8] = 35;
        t[34] = r34;

        short[] r35 = new short[10];
        r35[1] = 15; r35[2] = 175; r35[3] = 34; r35[4] = 1; r35[6] = 15; r35[7] = 415; r35[8] = 36;
        t[35] = r35;

        short[] r36 = new short[10];
        r36[0] = 1; r36[1] = 626; r36[2] = 191; r36[3] = 35; r36[4] = 1; r36[5] = 1; r36[6] = 626; r36[7] = 415; r36[8] = 37;
        t[36] = r36;

        short[] r37 = new short[10];
        r37[1] = 15; r37[2] = 255; r37[3] = 36; r37[4] = 1; r37[5] = 1; r37[6] = 706; r37[7] = 255; r37[8] = 38;
        t[37] = r37;

        short[] r38 = new short[10];
        r38[1] = 15; r38[2] = 223; r38[3] = 37; r38[4] = 1; r38[6] = 15; r38[7] = 415; r38[8] = 39;
        t[38] = r38;

        short[] r39 = new short[10];
        r39[0] = 1; r39[1] = 1186; r39[2] = 255; r39[3] = 38; r39[4] = 1; r39[6] = 15; r39[7] = 255; r39[8] = 40;
        t[39] = r39;

        short[] r40 = new short[10];
        r40[0] = 1; r40[1] = 706; r40[2] = 191; r40[3] = 39; r40[4] = 1; r40[5] = 1; r40[6] = 706; r40[7] = 415; r40[8] = 41;
        t[40] = r40;

        short[] r41 = new short[10];
        r41[1] = 15; r41[2] = 255; r41[3] = 40; r41[4] = 1; r41[5] = 1; r41[6] = 706; r41[7] = 255; r41[8] = 42;
        t[41] = r41;

        short[] r42 = new short[10];
        // Row 42 has no back index but names 43 in slot 8. Row 43 then ends with 95, so row 42 is
        // one of the few rows that link forward to a row ending in 95.
        r42[1] = 15; r42[2] = 255; r42[3] = -1; r42[4] = -1; r42[5] = 1; r42[6] = 466; r42[7] = 255; r42[8] = 43;
        t[42] = r42;

        short[] r43 = new short[10];
        r43[1] = 15; r43[2] = 255; r43[3] = -1; r43[4] = -1; r43[5] = 1; r43[6] = 466; r43[7] = 255; r43[8] = 95;
        t[43] = r43;

        short[] r44 = new short[10];
        // Row 44 has -1 in slots 3 and 4 and names 45 in slot 8. Row 45 then names 44 in slot 3,
        // so the back link runs in one direction only.
        r44[1] = 15; r44[2] = 255; r44[3] = -1; r44[4] = -1; r44[5] = 1; r44[6] = 1426; r44[7] = 255; r44[8] = 45;
        t[44] = r44;

        short[] r45 = new short[10];
        r45[1] = 15; r45[2] = 575; r45[3] = 44; r45[4] = 1; r45[5] = 1; r45[6] = 706; r45[7] = 175; r45[8] = 46;
        t[45] = r45;

        short[] r46 = new short[10];
        r46[1] = 15; r46[2] = 207; r46[3] = 45; r46[4] = 1; r46[5] = 1; r46[6] = 1186; r46[7] = 255; r46[8] = 47;
        t[46] = r46;

        short[] r47 = new short[10];
        r47[1] = 15; r47[2] = 159; r47[3] = 46; r47[4] = 1; r47[6] = 15; r47[7] = 415; r47[8] = 48;
        t[47] = r47;

        short[] r48 = new short[10];
        r48[0] = 1; r48[1] = 706; r48[2] = 191; r48[3] = 47; r48[4] = 1; r48[5] = 1; r48[6] = 706; r48[7] = 383; r48[8] = 49;
        t[48] = r48;

        short[] r49 = new short[10];
        r49[1] = 15; r49[2] = 159; r49[3] = 48; r49[4] = 1; r49[6] = 15; r49[7] = 415; r49[8] = 50;
        t[49] = r49;

        short[] r50 = new short[10];
        r50[0] = 1; r50[1] = 946; r50[2] = 207; r50[3] = 49; r50[4] = 1; r50[6] = 15; r50[7] = 207; r50[8] = 51;
        t[50] = r50;

        short[] r51 = new short[10];
        r51[0] = 1; r51[1] = 706; r51[2] = 191; r51[3] = 50; r51[4] = 1; r51[5] = 1; r51[6] = 706; r51[7] = 383; r51[8] = 52;
        t[51] = r51;

        short[] r52 = new short[10];
        r52[1] = 15; r52[2] = 255; r52[3] = 51; r52[4] = 1; r52[5] = 1; r52[6] = 946; r52[7] = 255; r52[8] = 53;
        t[52] = r52;

        short[] r53 = new short[10];
        r53[1] = 15; r53[2] = 159; r53[3] = 52; r53[4] = 1; r53[6] = 15; r53[7] = 415; r53[8] = 54;
        t[53] = r53;

        short[] r54 = new short[10];
        r54[0] = 1; r54[1] = 706; r54[2] = 191; r54[3] = 53; r54[4] = 1; r54[5] = 1; r54[6] = 706; r54[7] = 383; r54[8] = 55;
        t[54] = r54;

        short[] r55 = new short[10];
        // Row 55 names 53 in slot 3 rather than 54, so slot 3 is not always the row index minus
        // one. Rows 54 and 55 both point back at row 53.
        r55[1] = 15; r55[2] = 207; r55[3] = 53; r55[4] = 1; r55[5] = 1; r55[6] = 1186; r55[7] = 255; r55[8] = 56;
        t[55] = r55;

        short[] r56 = new short[10];
        // Row 56 is the only row whose slot 8 holds 96. Apart from that, it matches the rows that
        // point at 95, with -1 in slots 3 and 4 and slot 6 = 466.
        r56[1] = 15; r56[2] = 255; r56[3] = -1; r56[4] = -1; r56[5] = 1; r56[6] = 466; r56[7] = 255; r56[8] = 96;
        t[56] = r56;

        short[] r57 = new short[10];
        r57[1] = 15; r57[2] = 255; r57[3] = -1; r57[4] = -1; r57[5] = 1; r57[6] = 706; r57[7] = 255; r57[8] = 58;
        t[57] = r57;

        short[] r58 = new short[10];
        r58[1] = 15; r58[2] = 415; r58[3] = 57; r58[4] = 1; r58[6] = 15; r58[7] = 159; r58[8] = 59;
        t[58] = r58;

        short[] r59 = new short[10];
        r59[0] = 1; r59[1] = 946; r59[2] = 415; r59[3] = 58; r59[4] = 1; r59[5] = 1; r59[6] = 946; r59[7] = 191; r59[8] = 60;
        t[59] = r59;

        short[] r60 = new short[10];
        r60[1] = 15; r60[2] = 255; r60[3] = 59; r60[4] = 1; r60[5] = 1; r60[6] = 1186; r60[7] = 255; r60[8] = 61;
        t[60] = r60;

        short[] r61 = new short[10];
        r61[1] = 15; r61[2] = 415; r61[3] = 60; r61[4] = 1; r61[6] = 15; r61[7] = 207; r61[8] = 62;
        t[61] = r61;

        short[] r62 = new short[10];
        r62[0] = 1; r62[1] = 706; r62[2] = 415; r62[3] = 61; r62[4] = 1; r62[5] = 1; r62[6] = 706; r62[7] = 223; r62[8] = 63;
        t[62] = r62;

        short[] r63 = new short[10];
        // Row 63 names 61 in slot 3 rather than 62, so rows 62 and 63 both point back at row 61,
        // the same skip seen at row 55.
        r63[1] = 15; r63[2] = 255; r63[3] = 61; r63[4] = 1; r63[5] = 1; r63[6] = 946; r63[7] = 255; r63[8] = 64;
        t[63] = r63;

        short[] r64 = new short[10];
        r64[1] = 15; r64[2] = 223; r64[3] = 63; r64[4] = 1; r64[5] = 1; r64[6] = 946; r64[7] = 223; r64[8] = 65;
        t[64] = r64;

        short[] r65 = new short[10];
        r65[1] = 15; r65[2] = 415; r65[3] = 64; r65[4] = 1; r65[6] = 15; r65[7] = 207; r65[8] = 66;
        t[65] = r65;

        short[] r66 = new short[10];
        r66[0] = 1; r66[1] = 946; r66[2] = 415; r66[3] = 65; r66[4] = 1; r66[5] = 1; r66[6] = 946; r66[7] = 207; r66[8] = 67;
        t[66] = r66;

        short[] r67 = new short[10];
        r67[1] = 15; r67[2] = 255; r67[3] = 66; r67[4] = 1; r67[5] = 1; r67[6] = 1186; r67[7] = 207; r67[8] = 68;
        t[67] = r67;

        short[] r68 = new short[10];
        r68[1] = 15; r68[2] = 255; r68[3] = -1; r68[4] = -1; r68[5] = 1; r68[6] = 466; r68[7] = 255; r68[8] = 95;
        t[68] = r68;

        short[] r69 = new short[10];
        r69[1] = 15; r69[2] = 255; r69[3] = -1; r69[4] = -1; r69[5] = 1; r69[6] = 706; r69[7] = 255; r69[8] = 70;
        t[69] = r69;

        short[] r70 = new short[10];
        r70[1] = 15; r70[2] = 223; r70[3] = 69; r70[4] = 1; r70[6] = 15; r70[7] = 415; r70[8] = 71;
        t[70] = r70;

        short[] r71 = new short[10];
        r71[0] = 1; r71[1] = 706; r71[2] = 191; r71[3] = 70; r71[4] = 1; r71[5] = 1; r71[6] = 706; r71[7] = 415; r71[8] = 72;
        t[71] = r71;

        short[] r72 = new short[10];
        r72[1] = 15; r72[2] = 255; r72[3] = 71; r72[4] = 1; r72[5] = 1; r72[6] = 1186; r72[7] = 255; r72[8] = 73;
        t[72] = r72;

        short[] r73 = new short[10];
        r73[1] = 15; r73[2] = 175; r73[3] = 72; r73[4] = 1; r73[6] = 15; r73[7] = 415; r73[8] = 74;
        t[73] = r73;

        short[] r74 = new short[10];
        r74[0] = 1; r74[1] = 626; r74[2] = 191; r74[3] = 73; r74[4] = 1; r74[5] = 1; r74[6] = 626; r74[7] = 415; r74[8] = 75;
        t[74] = r74;

        short[] r75 = new short[10];
        r75[1] = 15; r75[2] = 255; r75[3] = 74; r75[4] = 1; r75[5] = 1; r75[6] = 706; r75[7] = 255; r75[8] = 76;
        t[75] = r75;

        short[] r76 = new short[10];
        r76[1] = 15; r76[2] = 175; r76[3] = 75; r76[4] = 1; r76[6] = 15; r76[7] = 415; r76[8] = 77;
        t[76] = r76;

        short[] r77 = new short[10];
        r77[0] = 1; r77[1] = 1186; r77[2] = 255; r77[3] = 76; r77[4] = 1; r77[6] = 15; r77[7] = 255; r77[8] = 78;
        t[77] = r77;

        short[] r78 = new short[10];
        r78[0] = 1; r78[1] = 706; r78[2] = 191; r78[3] = 77; r78[4] = 1; r78[5] = 1; r78[6] = 706; r78[7] = 415; r78[8] = 79;
        t[78] = r78;

        short[] r79 = new short[10];
        r79[1] = 15; r79[2] = 255; r79[3] = 78; r79[4] = 1; r79[5] = 1; r79[6] = 706; r79[7] = 255; r79[8] = 80;
        t[79] = r79;

        short[] r80 = new short[10];
        r80[1] = 15; r80[2] = 255; r80[3] = -1; r80[4] = -1; r80[5] = 1; r80[6] = 466; r80[7] = 255; r80[8] = 95;
        t[80] = r80;

        short[] r81 = new short[10];
        r81[1] = 15; r81[2] = 255; r81[3] = -1; r81[4] = -1; r81[5] = 1; r81[6] = 706; r81[7] = 255; r81[8] = 82;
        t[81] = r81;

        short[] r82 = new short[10];
        r82[1] = 15; r82[2] = 415; r82[3] = 81; r82[4] = 1; r82[6] = 15; r82[7] = 191; r82[8] = 83;
        t[82] = r82;

        short[] r83 = new short[10];
        r83[0] = 1; r83[1] = 706; r83[2] = 255; r83[3] = 82; r83[4] = 1; r83[6] = 15; r83[7] = 255; r83[8] = 84;
        t[83] = r83;

        short[] r84 = new short[10];
        r84[0] = 1; r84[1] = 1186; r84[2] = 255; r84[3] = 83; r84[4] = 1; r84[6] = 15; r84[7] = 255; r84[8] = 85;
        t[84] = r84;

        short[] r85 = new short[10];
        // Rows 85 and 91 match in every slot except 3 and 8, which follow the neighbour rule: 84
        // and 86 here, 90 and 92 there. They are also the only rows with 111 in slot 7.
        r85[0] = 1; r85[1] = 946; r85[2] = 415; r85[3] = 84; r85[4] = 1; r85[5] = 1; r85[6] = 946; r85[7] = 111; r85[8] = 86;
        t[85] = r85;

        short[] r86 = new short[10];
        r86[1] = 15; r86[2] = 255; r86[3] = 85; r86[4] = 1; r86[5] = 1; r86[6] = 706; r86[7] = 255; r86[8] = 87;
        t[86] = r86;

        short[] r87 = new short[10];
        r87[1] = 15; r87[2] = 255; r87[3] = 86; r87[4] = 1; r87[5] = 1; r87[6] = 1186; r87[7] = 255; r87[8] = 88;
        t[87] = r87;

        short[] r88 = new short[10];
        r88[1] = 15; r88[2] = 415; r88[3] = 87; r88[4] = 1; r88[6] = 15; r88[7] = 191; r88[8] = 89;
        t[88] = r88;

        short[] r89 = new short[10];
        r89[0] = 1; r89[1] = 706; r89[2] = 255; r89[3] = 88; r89[4] = 1; r89[6] = 15; r89[7] = 255; r89[8] = 90;
        t[89] = r89;

        short[] r90 = new short[10];
        r90[0] = 1; r90[1] = 946; r90[2] = 255; r90[3] = 89; r90[4] = 1; r90[6] = 15; r90[7] = 255; r90[8] = 91;
        t[90] = r90;

        short[] r91 = new short[10];
        r91[0] = 1; r91[1] = 946; r91[2] = 415; r91[3] = 90; r91[4] = 1; r91[5] = 1; r91[6] = 946; r91[7] = 111; r91[8] = 92;
        t[91] = r91;

        short[] r92 = new short[10];
        r92[1] = 15; r92[2] = 255; r92[3] = 91; r92[4] = 1; r92[5] = 1; r92[6] = 1186; r92[7] = 255; r92[8] = 93;
        t[92] = r92;

        short[] r93 = new short[10];
        r93[1] = 15; r93[2] = 255; r93[3] = -1; r93[4] = -1; r93[5] = 1; r93[6] = 466; r93[7] = 255; r93[8] = 95;
        t[93] = r93;

        short[] r94 = new short[5];
        // No row's slot 8 holds 94, although most rows are named as the next row by the row before
        // them. Like every row from 93 on, this row has -1 in slots 3 and 4.
        r94[1] = 15; r94[2] = 255; r94[3] = -1; r94[4] = -1;
        t[94] = r94;

        short[] r95 = new short[10];
        // Row 95 is the row named by slot 8 = 95 in rows 7, 18, 29, 43, 68, 80 and 93. Its own
        // slot 8 is -2 rather than a row index, so code that uses slot 8 as an index into this
        // table must check for negatives first.
        r95[1] = 36; r95[2] = 415; r95[3] = -1; r95[4] = -1; r95[5] = 1; r95[6] = 706; r95[7] = 415; r95[8] = -2; r95[9] = -1;
        t[95] = r95;

        short[] r96 = new short[10];
        // Row 96 is the row named by row 56's slot 8. It holds -1 in slot 8 where rows 95 and 97
        // hold -2, and its slot 1 of 80 is the largest slot 1 among rows with slot 0 = 0.
        r96[1] = 80; r96[2] = 415; r96[3] = -1; r96[4] = -1; r96[5] = 1; r96[6] = 706; r96[7] = 415; r96[8] = -1; r96[9] = -1;
        t[96] = r96;

        short[] r97 = new short[10];
        // No other row's slot 8 names row 97. It ends with -2 and -1 like row 95, and has slot 6 =
        // 466 like the rows that point at 95.
        r97[1] = 15; r97[2] = 255; r97[3] = -1; r97[4] = -1; r97[5] = 1; r97[6] = 466; r97[7] = 255; r97[8] = -2; r97[9] = -1;
        t[97] = r97;

        return t;
    }

    /**
     * Returns the bold font, which differs from plainFont only in style. Fields initialize in the
     * order written, so this runs before plainFont is assigned; reading plainFont from here would
     * see null.
     */
    static Font buildFonts() {
        byte[] offsets = {-15, -13, -11, -16, -21, -19};
        short[] highShades = {200, 180, 150};
        short[] lowShades = {200, 150, 100};
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // The result becomes boldFont. MIDP's getFont throws IllegalArgumentException for a face,
        // style or size outside its FACE_, STYLE_ and SIZE_ constants, and an exception here would
        // stop the interface from initializing. STYLE_ values may be combined with a bitwise OR.
        return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }
}
