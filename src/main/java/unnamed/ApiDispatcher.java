/*
 * Routes a call named by an int key to one fixed platform or library method, so a caller passes a
 * receiver, an argument array and a key instead of calling that method itself. dispatch switches
 * on the key, casts target and the entries of args to the types that case expects, makes exactly
 * one call and returns the boxed result, or null for void calls and unknown keys. No state is kept
 * between calls; the only shared data are two hundred int constants, each filled once during class
 * initialization by parsing a string returned by StringDecoder. Argument arrays are neither
 * checked nor copied, so a wrong type, a short array or a null where a primitive is needed reaches
 * the caller as the usual cast, index or unboxing exception.
 */
package unnamed;

import java.util.UUID;

/**
 * Every member is static and no instance field exists, so callers use the class directly and
 * concurrent calls share nothing but the read-only constants.
 */
public class ApiDispatcher {

    // 클래스 로드 시 복호화되어 정수로 변환되는 디스패치 키
    public static final int DISPATCH_KEY_1 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 194276716, 41126453, 1068302745, false));
    /**
     * Because each value comes from a runtime call rather than a literal, none of these fields is
     * a compile-time constant, so none of them can serve as a case label in dispatch's switch.
     */
    public static final int DISPATCH_KEY_2 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 1500660690, -1735317922, 301283205, false));
    public static final int DISPATCH_KEY_3 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 924660750, 1733556801, -1022365201, false));
    /**
     * The decoder overloads take between two and four int keys, with the byte array in a different
     * argument position from one call to the next, and a trailing boolean that is false in every
     * call shown here.
     */
    public static final int DISPATCH_KEY_4 = Integer.parseInt(StringDecoder.decodeFourKeys(-117372347, 1735959312, 581569658, new byte[]{}, 484017183, false));
    public static final int DISPATCH_KEY_5 = Integer.parseInt(StringDecoder.decodeThreeKeys(-370648207, -1837759635, -391527399, new byte[]{}, false));
    public static final int DISPATCH_KEY_6 = Integer.parseInt(StringDecoder.decodeThreeKeys(969769105, -65527907, -1711641563, new byte[]{}, false));
    public static final int DISPATCH_KEY_7 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, -146769808, -528951695, false));
    public static final int DISPATCH_KEY_8 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, -2092914274, -776470705, false));
    public static final int DISPATCH_KEY_9 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, 1970679975, -1471502288, false));
    public static final int DISPATCH_KEY_10 = Integer.parseInt(StringDecoder.decodeThreeKeys(-329393202, 1156623143, -1594337345, new byte[]{}, false));
    public static final int DISPATCH_KEY_11 = Integer.parseInt(StringDecoder.decodeThreeKeys(1167642030, new byte[]{}, -1928366308, 1870941575, false));
    public static final int DISPATCH_KEY_12 = Integer.parseInt(StringDecoder.decodeTwoKeys(-1438068888, new byte[]{}, 516417862, false));
    public static final int DISPATCH_KEY_13 = Integer.parseInt(StringDecoder.decodeThreeKeys(327271397, -1253576290, -495366033, new byte[]{}, false));
    public static final int DISPATCH_KEY_14 = Integer.parseInt(StringDecoder.decodeTwoKeys(315253687, 761595205, new byte[]{}, false));
    public static final int DISPATCH_KEY_15 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, 698625094, 1282979561, false));
    public static final int DISPATCH_KEY_16 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -515217402, -678997970, -690704037, 1519490861, false));
    public static final int DISPATCH_KEY_17 = Integer.parseInt(StringDecoder.decodeFourKeys(-426652375, -1312922500, -77433368, new byte[]{}, 765916614, false));
    public static final int DISPATCH_KEY_18 = Integer.parseInt(StringDecoder.decodeFourKeys(562812734, 1193871777, -1496675092, 1154304995, new byte[]{}, false));
    public static final int DISPATCH_KEY_19 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, 1754443857, -1269863365, -1793849563, 2024624022, false));
    public static final int DISPATCH_KEY_20 = Integer.parseInt(StringDecoder.decodeFourKeys(-1565363021, -453899706, 1431112970, -841683224, new byte[]{}, false));
    public static final int DISPATCH_KEY_21 = Integer.parseInt(StringDecoder.decodeThreeKeys(-1839786698, -976737066, new byte[]{}, -1112667496, false));
    public static final int DISPATCH_KEY_22 = Integer.parseInt(StringDecoder.decodeFourKeys(500022952, 891506760, 1697878303, new byte[]{}, -1066721526, false));
    public static final int DISPATCH_KEY_23 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, -1872568618, -2102248865, -1645593146, false));
    public static final int DISPATCH_KEY_24 = Integer.parseInt(StringDecoder.decodeThreeKeys(-201050712, -64087350, 723790081, new byte[]{}, false));
    public static final int DISPATCH_KEY_25 = Integer.parseInt(StringDecoder.decodeThreeKeys(-1022422805, 1453492907, 230216168, new byte[]{}, false));
    public static final int DISPATCH_KEY_26 = Integer.parseInt(StringDecoder.decodeFourKeys(-1931159793, 778679961, -639050699, -1898504964, new byte[]{}, false));
    public static final int DISPATCH_KEY_27 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 1898475137, 1146831037, 1068942887, false));
    public static final int DISPATCH_KEY_28 = Integer.parseInt(StringDecoder.decodeFourKeys(-617608156, -303611408, new byte[]{}, -1249586519, -1542484088, false));
    public static final int DISPATCH_KEY_29 = Integer.parseInt(StringDecoder.decodeFourKeys(1876907589, -221149560, new byte[]{}, 1164314950, -727379114, false));
    public static final int DISPATCH_KEY_30 = Integer.parseInt(StringDecoder.decodeThreeKeys(778416181, new byte[]{}, 1470234001, 420465249, false));
    public static final int DISPATCH_KEY_31 = Integer.parseInt(StringDecoder.decodeFourKeys(-1535297340, 599571443, 300116927, new byte[]{}, 920756784, false));
    public static final int DISPATCH_KEY_32 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, 1720359796, -1880009059, -1350790476, -1477966891, false));
    public static final int DISPATCH_KEY_33 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, 1752591485, -672269407, -931958384, 1452476830, false));
    public static final int DISPATCH_KEY_34 = Integer.parseInt(StringDecoder.decodeThreeKeys(183750392, 322767340, new byte[]{}, 2089983874, false));
    public static final int DISPATCH_KEY_35 = Integer.parseInt(StringDecoder.decodeFourKeys(-372920650, 930343047, 1522249221, new byte[]{}, 1212634620, false));
    public static final int DISPATCH_KEY_36 = Integer.parseInt(StringDecoder.decodeFourKeys(234478748, new byte[]{}, -2055956057, 1763847256, 520557718, false));
    public static final int DISPATCH_KEY_37 = Integer.parseInt(StringDecoder.decodeThreeKeys(608858117, -1441149378, -1096883738, new byte[]{}, false));
    public static final int DISPATCH_KEY_38 = Integer.parseInt(StringDecoder.decodeTwoKeys(-1714884305, -1869178116, new byte[]{}, false));
    public static final int DISPATCH_KEY_39 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, 94609667, 1809094196, false));
    public static final int DISPATCH_KEY_40 = Integer.parseInt(StringDecoder.decodeFourKeys(1389785607, -604740205, new byte[]{}, -646045141, 2083636304, false));
    public static final int DISPATCH_KEY_41 = Integer.parseInt(StringDecoder.decodeFourKeys(-956384820, -1214423960, 349782585, 1579264875, new byte[]{}, false));
    public static final int DISPATCH_KEY_42 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, 1712998735, 1805511697, 1268854094, -502328444, false));
    public static final int DISPATCH_KEY_43 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -358951319, -38337550, -393370079, -1843846616, false));
    public static final int DISPATCH_KEY_44 = Integer.parseInt(StringDecoder.decodeThreeKeys(1421291807, 400547665, -2091560123, new byte[]{}, false));
    public static final int DISPATCH_KEY_45 = Integer.parseInt(StringDecoder.decodeFourKeys(-1787140170, 140691342, -663167903, new byte[]{}, 1772941259, false));
    public static final int DISPATCH_KEY_46 = Integer.parseInt(StringDecoder.decodeThreeKeys(1475583109, 849337546, new byte[]{}, 1305561669, false));
    public static final int DISPATCH_KEY_47 = Integer.parseInt(StringDecoder.decodeTwoKeys(-950340236, new byte[]{}, 481852393, false));
    public static final int DISPATCH_KEY_48 = Integer.parseInt(StringDecoder.decodeFourKeys(-1324664743, -731659901, -426337310, new byte[]{}, 653467240, false));
    public static final int DISPATCH_KEY_49 = Integer.parseInt(StringDecoder.decodeThreeKeys(-1825535313, new byte[]{}, 2376018, 1472215685, false));
    public static final int DISPATCH_KEY_50 = Integer.parseInt(StringDecoder.decodeFourKeys(-576228975, new byte[]{}, -1289486929, 1536487914, -1438027195, false));
    public static final int DISPATCH_KEY_51 = Integer.parseInt(StringDecoder.decodeThreeKeys(-187966675, -1867854470, -573043567, new byte[]{}, false));
    public static final int DISPATCH_KEY_52 = Integer.parseInt(StringDecoder.decodeTwoKeys(-1752143410, -493017710, new byte[]{}, false));
    public static final int DISPATCH_KEY_53 = Integer.parseInt(StringDecoder.decodeThreeKeys(401592512, new byte[]{}, 1982969421, -203461872, false));
    public static final int DISPATCH_KEY_54 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, -616630851, -2110628222, 1258283198, false));
    public static final int DISPATCH_KEY_55 = Integer.parseInt(StringDecoder.decodeThreeKeys(1685057725, new byte[]{}, 2137778393, -1244962393, false));
    public static final int DISPATCH_KEY_56 = Integer.parseInt(StringDecoder.decodeThreeKeys(1039659465, -337486155, -33462656, new byte[]{}, false));
    public static final int DISPATCH_KEY_57 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 432288944, -1301825734, 103550881, false));
    public static final int DISPATCH_KEY_58 = Integer.parseInt(StringDecoder.decodeFourKeys(-840295298, -514232059, 183168411, new byte[]{}, -815469728, false));
    public static final int DISPATCH_KEY_59 = Integer.parseInt(StringDecoder.decodeTwoKeys(-808811941, 1123257001, new byte[]{}, false));
    public static final int DISPATCH_KEY_60 = Integer.parseInt(StringDecoder.decodeFourKeys(-1515176784, new byte[]{}, -266386237, -1009455720, -910910485, false));
    public static final int DISPATCH_KEY_61 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, -1049828986, -1958223853, false));
    public static final int DISPATCH_KEY_62 = Integer.parseInt(StringDecoder.decodeThreeKeys(-1434122210, -360169086, new byte[]{}, 1078332952, false));
    public static final int DISPATCH_KEY_63 = Integer.parseInt(StringDecoder.decodeThreeKeys(1778503546, -1827678822, -411127715, new byte[]{}, false));
    public static final int DISPATCH_KEY_64 = Integer.parseInt(StringDecoder.decodeThreeKeys(-523224206, -573668826, new byte[]{}, -957183811, false));
    public static final int DISPATCH_KEY_65 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, 501112264, -982277496, 2106820627, -1433952621, false));
    public static final int DISPATCH_KEY_66 = Integer.parseInt(StringDecoder.decodeThreeKeys(-1344113025, -917475360, new byte[]{}, -428178495, false));
    public static final int DISPATCH_KEY_67 = Integer.parseInt(StringDecoder.decodeFourKeys(1014744133, new byte[]{}, -525403364, 127729025, 635060360, false));
    public static final int DISPATCH_KEY_68 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, -1040187534, -55648515, -1151106355, false));
    public static final int DISPATCH_KEY_69 = Integer.parseInt(StringDecoder.decodeTwoKeys(-1888831536, new byte[]{}, -142060738, false));
    public static final int DISPATCH_KEY_70 = Integer.parseInt(StringDecoder.decodeThreeKeys(-444872962, -1387533982, new byte[]{}, 215749924, false));
    public static final int DISPATCH_KEY_71 = Integer.parseInt(StringDecoder.decodeTwoKeys(-1417643496, 1494058383, new byte[]{}, false));
    public static final int DISPATCH_KEY_72 = Integer.parseInt(StringDecoder.decodeTwoKeys(969181229, new byte[]{}, 1393845265, false));
    public static final int DISPATCH_KEY_73 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, -2114094409, -1189174957, 223942165, false));
    public static final int DISPATCH_KEY_74 = Integer.parseInt(StringDecoder.decodeTwoKeys(-2115056670, 1449353682, new byte[]{}, false));
    public static final int DISPATCH_KEY_75 = Integer.parseInt(StringDecoder.decodeTwoKeys(-1173642452, new byte[]{}, -544099846, false));
    public static final int DISPATCH_KEY_76 = Integer.parseInt(StringDecoder.decodeThreeKeys(2125443922, new byte[]{}, 2093968165, -1381871096, false));
    public static final int DISPATCH_KEY_77 = Integer.parseInt(StringDecoder.decodeThreeKeys(-1039634947, -1714914141, 791180733, new byte[]{}, false));
    public static final int DISPATCH_KEY_78 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 1894637459, -598088927, 1956989968, false));
    public static final int DISPATCH_KEY_79 = Integer.parseInt(StringDecoder.decodeFourKeys(94941326, -1810356070, 1129476927, 1789648062, new byte[]{}, false));
    public static final int DISPATCH_KEY_80 = Integer.parseInt(StringDecoder.decodeTwoKeys(1070088800, new byte[]{}, 1217470159, false));
    public static final int DISPATCH_KEY_81 = Integer.parseInt(StringDecoder.decodeFourKeys(-1784777256, -14085913, -50094516, new byte[]{}, -117849821, false));
    public static final int DISPATCH_KEY_82 = Integer.parseInt(StringDecoder.decodeFourKeys(-1986324276, -466768837, new byte[]{}, -2025165290, 1042528924, false));
    public static final int DISPATCH_KEY_83 = Integer.parseInt(StringDecoder.decodeFourKeys(1444576125, new byte[]{}, 1222711039, -2102882991, -300606947, false));
    public static final int DISPATCH_KEY_84 = Integer.parseInt(StringDecoder.decodeFourKeys(1885496903, 500485885, new byte[]{}, 806114955, -1191540122, false));
    public static final int DISPATCH_KEY_85 = Integer.parseInt(StringDecoder.decodeFourKeys(382142489, new byte[]{}, 730280861, -1767353752, -461306889, false));
    public static final int DISPATCH_KEY_86 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -1366533517, 248238074, 641994695, -2049031313, false));
    public static final int DISPATCH_KEY_87 = Integer.parseInt(StringDecoder.decodeThreeKeys(-407735968, 2106146779, -658329458, new byte[]{}, false));
    public static final int DISPATCH_KEY_88 = Integer.parseInt(StringDecoder.decodeTwoKeys(1718885915, new byte[]{}, 2069971664, false));
    public static final int DISPATCH_KEY_89 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, 1762095019, 285042505, false));
    public static final int DISPATCH_KEY_90 = Integer.parseInt(StringDecoder.decodeTwoKeys(1990374087, new byte[]{}, 115902048, false));
    public static final int DISPATCH_KEY_91 = Integer.parseInt(StringDecoder.decodeTwoKeys(1996561222, new byte[]{}, 1618850634, false));
    public static final int DISPATCH_KEY_92 = Integer.parseInt(StringDecoder.decodeThreeKeys(-1531032500, 552729375, new byte[]{}, 1148574389, false));
    public static final int DISPATCH_KEY_93 = Integer.parseInt(StringDecoder.decodeFourKeys(1796695625, 1324933700, new byte[]{}, 933329689, -21620620, false));
    public static final int DISPATCH_KEY_94 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, -1169385155, -1305055835, false));
    public static final int DISPATCH_KEY_95 = Integer.parseInt(StringDecoder.decodeThreeKeys(7870228, new byte[]{}, -987483074, -1987005924, false));
    public static final int DISPATCH_KEY_96 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -66828634, -1682452164, -1948223678, -488940800, false));
    public static final int DISPATCH_KEY_97 = Integer.parseInt(StringDecoder.decodeFourKeys(536864681, new byte[]{}, 654367917, 704081356, 1630158867, false));
    public static final int DISPATCH_KEY_98 = Integer.parseInt(StringDecoder.decodeTwoKeys(75150571, -1705743415, new byte[]{}, false));
    public static final int DISPATCH_KEY_99 = Integer.parseInt(StringDecoder.decodeFourKeys(-1047797231, -1867851475, new byte[]{}, -1365762379, -28376554, false));
    /**
     * Each constant is public, static and final, so it is assigned exactly once and can be read
     * from anywhere after the class has loaded.
     */
    public static final int DISPATCH_KEY_100 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -2082615447, 718711067, -254131171, 1095125337, false));
    public static final int DISPATCH_KEY_101 = Integer.parseInt(StringDecoder.decodeTwoKeys(-197078817, new byte[]{}, 643164158, false));
    public static final int DISPATCH_KEY_102 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -1807061423, 1423087921, 1678901669, 1699797201, false));
    public static final int DISPATCH_KEY_103 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, 188998093, 1560048570, false));
    public static final int DISPATCH_KEY_104 = Integer.parseInt(StringDecoder.decodeTwoKeys(1387931183, 2009992462, new byte[]{}, false));
    public static final int DISPATCH_KEY_105 = Integer.parseInt(StringDecoder.decodeFourKeys(355527464, -687626752, -2048934906, 264709561, new byte[]{}, false));
    public static final int DISPATCH_KEY_106 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, -149105541, 1095336237, 469901919, false));
    public static final int DISPATCH_KEY_107 = Integer.parseInt(StringDecoder.decodeFourKeys(1799435576, new byte[]{}, 1808055637, -1225188619, -524479196, false));
    public static final int DISPATCH_KEY_108 = Integer.parseInt(StringDecoder.decodeFourKeys(401324399, -1795831326, -1997074220, new byte[]{}, 853996627, false));
    public static final int DISPATCH_KEY_109 = Integer.parseInt(StringDecoder.decodeFourKeys(-1415250149, 1671668159, -1972686625, -775633848, new byte[]{}, false));
    public static final int DISPATCH_KEY_110 = Integer.parseInt(StringDecoder.decodeTwoKeys(-1048037913, 918631212, new byte[]{}, false));
    public static final int DISPATCH_KEY_111 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, -1719914388, 1007286541, false));
    public static final int DISPATCH_KEY_112 = Integer.parseInt(StringDecoder.decodeThreeKeys(254459140, 807932159, new byte[]{}, -1791665600, false));
    public static final int DISPATCH_KEY_113 = Integer.parseInt(StringDecoder.decodeFourKeys(-122980486, 881448570, 64299841, new byte[]{}, 1057706619, false));
    public static final int DISPATCH_KEY_114 = Integer.parseInt(StringDecoder.decodeTwoKeys(-1272526326, new byte[]{}, -433409938, false));
    public static final int DISPATCH_KEY_115 = Integer.parseInt(StringDecoder.decodeFourKeys(-2099517775, 1493445001, -103650664, new byte[]{}, -1571952559, false));
    public static final int DISPATCH_KEY_116 = Integer.parseInt(StringDecoder.decodeThreeKeys(306235389, new byte[]{}, -345412994, -667935689, false));
    public static final int DISPATCH_KEY_117 = Integer.parseInt(StringDecoder.decodeFourKeys(1093624259, -583124131, 503516029, new byte[]{}, -1569572777, false));
    public static final int DISPATCH_KEY_118 = Integer.parseInt(StringDecoder.decodeThreeKeys(1241999233, new byte[]{}, 1641965515, -1156359226, false));
    public static final int DISPATCH_KEY_119 = Integer.parseInt(StringDecoder.decodeThreeKeys(349467026, new byte[]{}, -1545040392, 1105871134, false));
    public static final int DISPATCH_KEY_120 = Integer.parseInt(StringDecoder.decodeFourKeys(-1140142837, new byte[]{}, 1224439124, -1818228903, -965961747, false));
    public static final int DISPATCH_KEY_121 = Integer.parseInt(StringDecoder.decodeTwoKeys(-186684693, 777432178, new byte[]{}, false));
    public static final int DISPATCH_KEY_122 = Integer.parseInt(StringDecoder.decodeFourKeys(557579250, 1972209019, -1130975647, new byte[]{}, 315258145, false));
    public static final int DISPATCH_KEY_123 = Integer.parseInt(StringDecoder.decodeFourKeys(587158834, new byte[]{}, 470182877, 27303844, -759222354, false));
    public static final int DISPATCH_KEY_124 = Integer.parseInt(StringDecoder.decodeTwoKeys(2070377506, new byte[]{}, 1244469310, false));
    public static final int DISPATCH_KEY_125 = Integer.parseInt(StringDecoder.decodeThreeKeys(886388450, new byte[]{}, -1809147051, -895393532, false));
    public static final int DISPATCH_KEY_126 = Integer.parseInt(StringDecoder.decodeThreeKeys(-1936323257, new byte[]{}, -961440922, -1065119286, false));
    public static final int DISPATCH_KEY_127 = Integer.parseInt(StringDecoder.decodeThreeKeys(-844876432, 1119764187, -1887309889, new byte[]{}, false));
    public static final int DISPATCH_KEY_128 = Integer.parseInt(StringDecoder.decodeThreeKeys(444184991, 1078175172, -247351775, new byte[]{}, false));
    public static final int DISPATCH_KEY_129 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -622809877, 1455389856, -1368593449, 906786462, false));
    public static final int DISPATCH_KEY_130 = Integer.parseInt(StringDecoder.decodeFourKeys(1427099989, -825206263, -1757177989, -1170490710, new byte[]{}, false));
    public static final int DISPATCH_KEY_131 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, -1775065277, 799199737, -84904867, false));
    public static final int DISPATCH_KEY_132 = Integer.parseInt(StringDecoder.decodeTwoKeys(1282398482, -436251965, new byte[]{}, false));
    public static final int DISPATCH_KEY_133 = Integer.parseInt(StringDecoder.decodeFourKeys(1766333885, 357691418, -712105751, new byte[]{}, -1435836023, false));
    public static final int DISPATCH_KEY_134 = Integer.parseInt(StringDecoder.decodeFourKeys(1399838932, 1010984669, 302702104, 374986353, new byte[]{}, false));
    public static final int DISPATCH_KEY_135 = Integer.parseInt(StringDecoder.decodeFourKeys(-1258729964, 2022539011, -117109389, new byte[]{}, 120820856, false));
    public static final int DISPATCH_KEY_136 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, 1954276450, 296984592, 186252737, 1519255383, false));
    public static final int DISPATCH_KEY_137 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, 650934092, 1466553366, false));
    public static final int DISPATCH_KEY_138 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, -1840909756, 526352895, false));
    public static final int DISPATCH_KEY_139 = Integer.parseInt(StringDecoder.decodeThreeKeys(943880842, -55851605, new byte[]{}, 1396821193, false));
    public static final int DISPATCH_KEY_140 = Integer.parseInt(StringDecoder.decodeThreeKeys(678243863, new byte[]{}, -1012039220, 2020319482, false));
    public static final int DISPATCH_KEY_141 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, -1064484276, 543205756, 948617667, false));
    public static final int DISPATCH_KEY_142 = Integer.parseInt(StringDecoder.decodeFourKeys(780220539, -2092262858, new byte[]{}, 146727849, 2137542990, false));
    public static final int DISPATCH_KEY_143 = Integer.parseInt(StringDecoder.decodeTwoKeys(-2056609718, new byte[]{}, -1399379930, false));
    public static final int DISPATCH_KEY_144 = Integer.parseInt(StringDecoder.decodeThreeKeys(-1826276255, -66395147, 804327169, new byte[]{}, false));
    public static final int DISPATCH_KEY_145 = Integer.parseInt(StringDecoder.decodeFourKeys(1530980732, -106651146, 1838330067, new byte[]{}, -1702907269, false));
    public static final int DISPATCH_KEY_146 = Integer.parseInt(StringDecoder.decodeThreeKeys(1823909452, 1733227167, new byte[]{}, -140252155, false));
    public static final int DISPATCH_KEY_147 = Integer.parseInt(StringDecoder.decodeThreeKeys(1519732966, -406785847, new byte[]{}, 1683208288, false));
    public static final int DISPATCH_KEY_148 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -1854684405, 436607159, -1700446537, 635647902, false));
    public static final int DISPATCH_KEY_149 = Integer.parseInt(StringDecoder.decodeFourKeys(1179339389, 326518859, -2052785320, 521397692, new byte[]{}, false));
    public static final int DISPATCH_KEY_150 = Integer.parseInt(StringDecoder.decodeFourKeys(-2096976689, new byte[]{}, -1390619372, 1445296921, 967438454, false));
    public static final int DISPATCH_KEY_151 = Integer.parseInt(StringDecoder.decodeFourKeys(319281044, new byte[]{}, -1412757648, 1087845840, -1395279261, false));
    public static final int DISPATCH_KEY_152 = Integer.parseInt(StringDecoder.decodeThreeKeys(1081626660, new byte[]{}, 1810004100, 1115994617, false));
    public static final int DISPATCH_KEY_153 = Integer.parseInt(StringDecoder.decodeTwoKeys(546030069, 1009561020, new byte[]{}, false));
    public static final int DISPATCH_KEY_154 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 1092797795, -1402771396, 1063985253, false));
    public static final int DISPATCH_KEY_155 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 2144048418, 1785130712, 2102785371, false));
    public static final int DISPATCH_KEY_156 = Integer.parseInt(StringDecoder.decodeFourKeys(-1844143292, 1689300342, 1918450621, -1971158805, new byte[]{}, false));
    public static final int DISPATCH_KEY_157 = Integer.parseInt(StringDecoder.decodeFourKeys(107979166, -2102264097, new byte[]{}, 1539985937, -1754238033, false));
    public static final int DISPATCH_KEY_158 = Integer.parseInt(StringDecoder.decodeThreeKeys(1843143169, new byte[]{}, -1767007830, -272544820, false));
    public static final int DISPATCH_KEY_159 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -234942201, 270082682, 1040258776, 1377010340, false));
    public static final int DISPATCH_KEY_160 = Integer.parseInt(StringDecoder.decodeFourKeys(529900800, 412703103, -1357531223, new byte[]{}, -1214439077, false));
    public static final int DISPATCH_KEY_161 = Integer.parseInt(StringDecoder.decodeThreeKeys(937877904, 386691605, -726891230, new byte[]{}, false));
    public static final int DISPATCH_KEY_162 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, -1809090802, 864593619, 983281348, false));
    public static final int DISPATCH_KEY_163 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, 1243447792, 233352283, false));
    public static final int DISPATCH_KEY_164 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, 716331897, -1060378549, false));
    public static final int DISPATCH_KEY_165 = Integer.parseInt(StringDecoder.decodeFourKeys(-2039438084, 440789904, -1843768753, -609922566, new byte[]{}, false));
    public static final int DISPATCH_KEY_166 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 1269344924, 494501971, -1505537900, false));
    public static final int DISPATCH_KEY_167 = Integer.parseInt(StringDecoder.decodeTwoKeys(-1558600114, -1911133207, new byte[]{}, false));
    public static final int DISPATCH_KEY_168 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -2016447068, 1406989764, -518854855, 820257927, false));
    public static final int DISPATCH_KEY_169 = Integer.parseInt(StringDecoder.decodeFourKeys(-1070255480, new byte[]{}, -1206966588, 353599432, -605004687, false));
    public static final int DISPATCH_KEY_170 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, -571412940, 946066151, -1620713058, false));
    public static final int DISPATCH_KEY_171 = Integer.parseInt(StringDecoder.decodeTwoKeys(-525711538, 967973458, new byte[]{}, false));
    public static final int DISPATCH_KEY_172 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, -542474599, -1190054266, false));
    public static final int DISPATCH_KEY_173 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 1116563176, 1956031837, 422677548, false));
    public static final int DISPATCH_KEY_174 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 777679826, -778414889, 214495754, false));
    public static final int DISPATCH_KEY_175 = Integer.parseInt(StringDecoder.decodeFourKeys(1727409209, -1852537690, 381632094, new byte[]{}, 444329055, false));
    public static final int DISPATCH_KEY_176 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, 554568977, -1561297787, -1356481464, 459030486, false));
    public static final int DISPATCH_KEY_177 = Integer.parseInt(StringDecoder.decodeFourKeys(1560193866, new byte[]{}, -485709437, 1615891233, 2073899087, false));
    public static final int DISPATCH_KEY_178 = Integer.parseInt(StringDecoder.decodeThreeKeys(1144340470, new byte[]{}, -92878771, 1125472876, false));
    public static final int DISPATCH_KEY_179 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, 1147351904, 261942796, 656734345, 1387474352, false));
    public static final int DISPATCH_KEY_180 = Integer.parseInt(StringDecoder.decodeFourKeys(1841628140, -1185757795, new byte[]{}, 1779672737, 2140647262, false));
    public static final int DISPATCH_KEY_181 = Integer.parseInt(StringDecoder.decodeThreeKeys(914356348, 1088487158, -951745652, new byte[]{}, false));
    public static final int DISPATCH_KEY_182 = Integer.parseInt(StringDecoder.decodeFourKeys(-525088289, -1865436146, new byte[]{}, 1019545722, -1338684976, false));
    public static final int DISPATCH_KEY_183 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, -1368297592, -1118839688, 968431280, false));
    public static final int DISPATCH_KEY_184 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, -2039457789, -1048749391, false));
    public static final int DISPATCH_KEY_185 = Integer.parseInt(StringDecoder.decodeFourKeys(747935503, 1542559929, 209344899, 369460320, new byte[]{}, false));
    public static final int DISPATCH_KEY_186 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -184579339, 846856086, -1722545426, 1838466488, false));
    public static final int DISPATCH_KEY_187 = Integer.parseInt(StringDecoder.decodeThreeKeys(431794355, new byte[]{}, 1379446344, 1522201356, false));
    public static final int DISPATCH_KEY_188 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, 2080578756, 1570129570, false));
    public static final int DISPATCH_KEY_189 = Integer.parseInt(StringDecoder.decodeFourKeys(-2001035818, new byte[]{}, 706668370, -108639057, 1906477110, false));
    public static final int DISPATCH_KEY_190 = Integer.parseInt(StringDecoder.decodeThreeKeys(2138277295, 1592837910, new byte[]{}, -979955413, false));
    public static final int DISPATCH_KEY_191 = Integer.parseInt(StringDecoder.decodeTwoKeys(new byte[]{}, -1935171437, -848758826, false));
    public static final int DISPATCH_KEY_192 = Integer.parseInt(StringDecoder.decodeFourKeys(-673535733, 882500195, -1403061692, -486775069, new byte[]{}, false));
    public static final int DISPATCH_KEY_193 = Integer.parseInt(StringDecoder.decodeThreeKeys(-583603992, -1410551756, -1581621976, new byte[]{}, false));
    public static final int DISPATCH_KEY_194 = Integer.parseInt(StringDecoder.decodeThreeKeys(956800346, -19098107, new byte[]{}, -353965857, false));
    public static final int DISPATCH_KEY_195 = Integer.parseInt(StringDecoder.decodeFourKeys(-209442559, -889064916, new byte[]{}, 1480310689, -396234432, false));
    public static final int DISPATCH_KEY_196 = Integer.parseInt(StringDecoder.decodeThreeKeys(new byte[]{}, 283499019, 1428797609, -810422180, false));
    public static final int DISPATCH_KEY_197 = Integer.parseInt(StringDecoder.decodeFourKeys(1957013351, -2090082188, new byte[]{}, 450862600, -1153517812, false));
    public static final int DISPATCH_KEY_198 = Integer.parseInt(StringDecoder.decodeFourKeys(new byte[]{}, -1000326934, -1563089674, 1070082311, -1191701734, false));
    public static final int DISPATCH_KEY_199 = Integer.parseInt(StringDecoder.decodeFourKeys(-1415042972, 18782903, new byte[]{}, -1041001798, -581607200, false));
    /**
     * This is the last of the two hundred constants, numbered consecutively from DISPATCH_KEY_1
     * upward; dispatch itself reads none of them.
     */
    public static final int DISPATCH_KEY_200 = Integer.parseInt(StringDecoder.decodeThreeKeys(-1010007351, -1254478477, new byte[]{}, 1322576655, false));

    // 키에 해당하는 API 호출을 수행한다. 알 수 없는 키는 null을 반환한다.
    public static Object dispatch(Object target, int key, Object[] args) throws Throwable {
        // Case labels are int literals between 1867252918 and 1867253117; matching is by value, so
        // the order of cases in the source has no effect on which branch runs.
        switch (key) {
            // Although default appears first, it runs only when no label matches. Callers cannot
            // tell an unknown key from a void call, because both return null.
            default: return null;

            // Parses args[0] as a decimal int, for example "42" becomes Integer 42; "4x" or null
            // throws NumberFormatException, and a non-String throws ClassCastException. The target
            // is ignored.
            case 1867252939:
                return Integer.parseInt((String) args[0]);
            // A static getter: neither target nor args is read, so a null args array is acceptable
            // here, while cases that index args throw NullPointerException on it.
            case 1867252926:
                return com.elravia.life.PnTEasyMode.getInstance();
            // Serializes the JSONObject target to compact JSON text without indentation.
            case 1867252993:
                return ((org.json.JSONObject) target).toString();
            // The cast to Set<String> is unchecked, so element types are not verified here; a
            // non-String element only fails when the caller casts a value returned by the next()
            // case.
            case 1867252988:
                return ((java.util.Set<String>) target).iterator();
            // args[0] is unboxed to an int resource id; a null entry throws NullPointerException,
            // and an unknown id makes Resources throw NotFoundException.
            case 1867252970:
                return ((android.content.res.Resources) target).getString(((Integer) args[0]));
            // Same lookup as the Resources variant above, but through a Context receiver; the two
            // keys differ only in the receiver type that is cast.
            case 1867252932:
                return ((android.content.Context) target).getString(((Integer) args[0]));
            // Returns the device's BluetoothAdapter, which can be null on hardware that has no
            // Bluetooth, so callers check the result before using the adapter keys.
            case 1867252999:
                return ((android.bluetooth.BluetoothManager) target).getAdapter();
            // Static call with no receiver or arguments; both target and args may be null.
            case 1867252933:
                return java.util.Locale.getDefault();
            // Button.setText returns nothing, so the case returns null explicitly after the call.
            case 1867253081:
                ((android.widget.Button) target).setText(((CharSequence) args[0]));
                return null;
            // NotificationCompat.Builder setters return the same builder, so the returned object
            // can be fed straight back in as the target of the next builder key.
            case 1867253044:
                return ((androidx.core.app.NotificationCompat.Builder) target).setTicker(((CharSequence) args[0]));
            // AlertDialog.setTitle is void; the dialog must already exist, unlike the
            // AlertDialog.Builder variant under key 1867252950.
            case 1867253083:
                ((androidx.appcompat.app.AlertDialog) target).setTitle(((CharSequence) args[0]));
                return null;
            // Enables local notification for the characteristic given in args[0] and returns the
            // boxed success flag; receiving remote notifications also needs a descriptor write,
            // available under key 1867253029.
            case 1867253026:
                return ((android.bluetooth.BluetoothGatt) target).setCharacteristicNotification(((android.bluetooth.BluetoothGattCharacteristic) args[0]), ((Boolean) args[1]));
            // Boxed result of isEnabled; the adapter target must be non-null.
            case 1867253004:
                return ((android.bluetooth.BluetoothAdapter) target).isEnabled();
            // args[0] must be a long[] vibration pattern; the double cast has the same effect as a
            // single one.
            case 1867253041:
                return ((androidx.core.app.NotificationCompat.Builder) target).setVibrate(((long[]) ((long[])args[0])));
            // The Long in args[0] is unboxed to the report delay in milliseconds; zero asks for
            // each result to be delivered at once.
            case 1867253013:
                return ((android.bluetooth.le.ScanSettings.Builder) target).setReportDelay(((Long) args[0]));
            // args[1] is unboxed to the profile constant; the boxed int result is one of the
            // BluetoothProfile connection-state values.
            case 1867253022:
                return ((android.bluetooth.BluetoothManager) target).getConnectionState(((android.bluetooth.BluetoothDevice) args[0]), ((Integer) args[1]));
            case 1867252974:
                return ((androidx.core.app.NotificationCompat.Builder) target).setContentText(((CharSequence) args[0]));
            // WebSettings.setDomStorageEnabled is void, so null is returned after the Boolean in
            // args[0] is unboxed.
            case 1867253053:
                ((android.webkit.WebSettings) target).setDomStorageEnabled(((Boolean) args[0]));
                return null;
            // Returns whether service discovery was started; the services themselves arrive later
            // through the GATT callback and are then read with key 1867253104.
            case 1867253098:
                return ((android.bluetooth.BluetoothGatt) target).discoverServices();
            // The CharSequence overload of makeText is chosen by the cast on args[1]; key
            // 1867253101 uses the resource-id overload instead. The Toast is shown only through
            // key 1867253001.
            case 1867253000:
                return android.widget.Toast.makeText(((android.content.Context) args[0]), ((CharSequence) args[1]), ((Integer) args[2]));
            // Builds the remote config settings object that key 1867253070 then applies.
            case 1867253069:
                return ((com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder) target).build();
            // Intent.setPackage returns the same Intent, so callers can keep chaining Intent keys
            // on the result.
            case 1867253036:
                return ((android.content.Intent) target).setPackage(((String) args[0]));
            // args must hold a Context, a Boolean autoConnect flag and a BluetoothGattCallback in
            // that order; the returned BluetoothGatt is the target for the GATT keys below.
            case 1867253024:
                return ((android.bluetooth.BluetoothDevice) target).connectGatt(((android.content.Context) args[0]), ((Boolean) args[1]), ((android.bluetooth.BluetoothGattCallback) args[2]));
            // Exposes the object in args[0] to page scripts under the name in args[1]; the
            // receiver must be a WebView.
            case 1867253059:
                ((android.webkit.WebView) target).addJavascriptInterface((Object) args[0], ((String) args[1]));
                return null;
            // Walks from a descriptor back up to the characteristic that owns it.
            case 1867253112:
                return ((android.bluetooth.BluetoothGattDescriptor) target).getCharacteristic();
            // AlertDialog.setMessage on an existing dialog; void, so null is returned.
            case 1867253084:
                ((androidx.appcompat.app.AlertDialog) target).setMessage(((CharSequence) args[0]));
                return null;
            // Calls stopPnTPresenceService on a PnTEasyMode target with args[0] cast to Context
            // and returns null, since the result is not used.
            case 1867252927:
                ((com.elravia.life.PnTEasyMode) target).stopPnTPresenceService(((android.content.Context) args[0]));
                return null;
            // Boxed size of the SparseArray; together with valueAt under key 1867253038 it lets a
            // caller walk every entry by index from 0 to size minus one.
            case 1867253037:
                return ((android.util.SparseArray<?>) target).size();
            // args[1] is the default returned when the extra is absent; it is unboxed, so a null
            // default throws NullPointerException.
            case 1867252929:
                return ((android.content.Intent) target).getDoubleExtra(((String) args[0]), ((Double) args[1]));
            // Returns the list of services found by a discovery that has finished; before that the
            // list can be empty.
            case 1867253104:
                return ((android.bluetooth.BluetoothGatt) target).getServices();
            // Boxed length of the target string, for example "abc" gives 3.
            case 1867253115:
                return ((java.lang.String) target).length();
            // Returns the characteristic's cached value bytes, which stay null until a read or a
            // notification has filled them.
            case 1867253114:
                return ((android.bluetooth.BluetoothGattCharacteristic) target).getValue();
            // Interrupts running tasks and returns the list of tasks that never started.
            case 1867253003:
                return ((java.util.concurrent.ScheduledExecutorService) target).shutdownNow();
            // Formats the Date in args[0] with the pattern and locale already set on the
            // SimpleDateFormat target.
            case 1867252934:
                return ((java.text.SimpleDateFormat) target).format(((java.util.Date) args[0]));
            // Same call as the Button case, but cast to TextView, so any TextView subclass can be
            // passed as target under this key.
            case 1867253080:
                ((android.widget.TextView) target).setText(((CharSequence) args[0]));
                return null;
            // Asks the scanner to deliver any batched results to the ScanCallback in args[0] at
            // once.
            case 1867253016:
                ((android.bluetooth.le.BluetoothLeScanner) target).flushPendingScanResults(((android.bluetooth.le.ScanCallback) args[0]));
                return null;
            // args[0] is passed to equals uncast, so any object is accepted; a non-UUID or null
            // simply yields false.
            case 1867253107:
                return ((java.util.UUID) target).equals(args[0]);
            // Unboxes args[0] to int and appends it, for example "n=" plus 5 gives "n=5"; the same
            // StringBuilder is returned so appends can be chained.
            case 1867252925:
                return ((java.lang.StringBuilder) target).append(((Integer) args[0]).intValue());
            // Sets whether the notification disappears when tapped; returns the builder for
            // chaining.
            case 1867253040:
                return ((androidx.core.app.NotificationCompat.Builder) target).setAutoCancel(((Boolean) args[0]));
            // Reads the access token held by the OAuthLogin target for the Context in args[0] and
            // returns it.
            case 1867253116:
                return ((com.nhn.android.naverlogin.OAuthLogin) target).getAccessToken(((android.content.Context) args[0]));
            // Sets the notification sound from the Uri in args[0], for example one obtained
            // through key 1867252995.
            case 1867253039:
                return ((androidx.core.app.NotificationCompat.Builder) target).setSound(((android.net.Uri) args[0]));
            // Returns whatever error code the OAuthLogin target reports for the Context in
            // args[0].
            case 1867253117:
                return ((com.nhn.android.naverlogin.OAuthLogin) target).getLastErrorCode(((android.content.Context) args[0]));
            // args[0] is the drawable resource id used as the small icon; a builder needs one
            // before the notification can be posted.
            case 1867252972:
                return ((androidx.core.app.NotificationCompat.Builder) target).setSmallIcon(((Integer) args[0]));
            // Applies settings asynchronously and returns the Task; its completion can be tested
            // with keys 1867253092 and 1867253093.
            case 1867253070:
                return ((com.google.firebase.remoteconfig.FirebaseRemoteConfig) target).setConfigSettingsAsync(((com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings) args[0]));
            // Returns the String extra, or null when the Intent has no extra under that name.
            case 1867253099:
                return ((android.content.Intent) target).getStringExtra(((String) args[0]));
            // args are the button slot, the label and the click listener, in that order; the
            // listener may be null.
            case 1867253085:
                ((androidx.appcompat.app.AlertDialog) target).setButton(((Integer) args[0]), ((CharSequence) args[1]), ((android.content.DialogInterface.OnClickListener) args[2]));
                return null;
            // Loads default values from the XML resource id in args[0] and returns the
            // asynchronous Task.
            case 1867253071:
                return ((com.google.firebase.remoteconfig.FirebaseRemoteConfig) target).setDefaultsAsync(((Integer) args[0]));
            // Unboxes the Integer target and boxes it again, so the result equals the target; a
            // null target throws NullPointerException.
            case 1867253035:
                return ((java.lang.Integer) target).intValue();
            // args are the value, the format type and the offset, all unboxed to int; the boxed
            // boolean reports whether the value was stored.
            case 1867253034:
                return ((android.bluetooth.BluetoothGattCharacteristic) target).setValue(((Integer) args[0]), ((Integer) args[1]), ((Integer) args[2]));
            // WebSettings.setUseWideViewPort is void, so null is returned.
            case 1867253056:
                ((android.webkit.WebSettings) target).setUseWideViewPort(((Boolean) args[0]));
                return null;
            // Unboxes args[0] to double before appending, for example 1.5 gives "1.5"; returns the
            // same builder.
            case 1867252930:
                return ((java.lang.StringBuilder) target).append(((Double) args[0]).doubleValue());
            // args[0] holds the level and flag bits and args[1] the tag; the returned WakeLock is
            // held only after key 1867253047.
            case 1867253046:
                return ((android.os.PowerManager) target).newWakeLock(((Integer) args[0]), ((String) args[1]));
            // Creates a new single-thread scheduler on every call; it is stopped through key
            // 1867253003.
            case 1867253007:
                return java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
            // Sets the expanded text of a BigTextStyle and returns the style, which key 1867252975
            // can then attach to a builder.
            case 1867253043:
                return ((androidx.core.app.NotificationCompat.BigTextStyle) target).bigText(((CharSequence) args[0]));
            // args[0] is the Calendar field constant, and the boxed int is that field's current
            // value.
            case 1867253031:
                return ((java.util.Calendar) target).get(((Integer) args[0]));
            // The cast to List<Object> is unchecked; the boxed result is the list's add return
            // value.
            case 1867253011:
                return ((java.util.List<Object>) target).add(((Object) args[0]));
            // Stops a scan that was started with the same ScanCallback through key 1867253018.
            case 1867253017:
                ((android.bluetooth.le.BluetoothLeScanner) target).stopScan(((android.bluetooth.le.ScanCallback) args[0]));
                return null;
            // args[0] is a bit mask of default sound, vibration and light flags; returns the
            // builder.
            case 1867253042:
                return ((androidx.core.app.NotificationCompat.Builder) target).setDefaults(((Integer) args[0]));
            // Looks up a characteristic by UUID inside the service; the result is null when the
            // service has none with that UUID.
            case 1867253108:
                return ((android.bluetooth.BluetoothGattService) target).getCharacteristic(((UUID) args[0]));
            // Passes args[0] cast to Long to setCouponNotiTerm on the PnTEasyMode target and
            // returns null.
            case 1867252965:
                ((com.elravia.life.PnTEasyMode) target).setCouponNotiTerm(((Long) args[0]));
                return null;
            // Returns the UUID identifying the characteristic, which can be compared with key
            // 1867253107.
            case 1867253110:
                return ((android.bluetooth.BluetoothGattCharacteristic) target).getUuid();
            // Replaces the WebView's WebViewClient with the one in args[0].
            case 1867253050:
                ((android.webkit.WebView) target).setWebViewClient(((android.webkit.WebViewClient) args[0]));
                return null;
            // Returns the String stored under the key, or null when it is missing or of another
            // type.
            case 1867253049:
                return ((android.os.Bundle) target).getString(((String) args[0]));
            // Starts a fetch followed by activation and returns the Task; until it completes,
            // isSuccessful and getResult cannot report the outcome.
            case 1867253072:
                return ((com.google.firebase.remoteconfig.FirebaseRemoteConfig) target).fetchAndActivate();
            // args[0] is the UUID filter array and args[1] the callback; the boxed result says
            // whether the scan started, and key 1867253020 stops it.
            case 1867253019:
                return ((android.bluetooth.BluetoothAdapter) target).startLeScan(((java.util.UUID[]) ((java.util.UUID[])args[0])), ((android.bluetooth.BluetoothAdapter.LeScanCallback) args[1]));
            // Unboxes args[0] and appends "true" or "false"; returns the same builder.
            case 1867253048:
                return ((java.lang.StringBuilder) target).append(((Boolean) args[0]).booleanValue());
            // ImageView.setBackgroundResource is void; the drawable it sets can be read back with
            // key 1867253065.
            case 1867253064:
                ((android.widget.ImageView) target).setBackgroundResource(((Integer) args[0]));
                return null;
            // WebView.loadUrl is void, so null is returned; loading happens asynchronously.
            case 1867253058:
                ((android.webkit.WebView) target).loadUrl(((String) args[0]));
                return null;
            // Iterator over any List; the wildcard cast performs no element check.
            case 1867253105:
                return ((java.util.List<?>) target).iterator();
            // Returns the ImageView's current background drawable, which the AnimationDrawable
            // keys cast and drive.
            case 1867253065:
                return ((android.widget.ImageView) target).getBackground();
            // Ignores target and unboxes args[0], then boxes it again, so the result equals
            // args[0]; a null entry throws NullPointerException.
            case 1867253074:
                return ((java.lang.Boolean) args[0]).booleanValue();
            // Finds a view inside the dialog's content by id, returning null when none matches.
            case 1867253079:
                return ((android.app.Dialog) target).findViewById(((Integer) args[0]));
            // Returns the map's live key set, so later changes to the map show through it.
            case 1867252982:
                return ((java.util.HashMap<?, ?>) target).keySet();
            // Replaces the characteristic's stored value with the byte array in args[0], ready for
            // a write through key 1867253030.
            case 1867253032:
                return ((android.bluetooth.BluetoothGattCharacteristic) target).setValue(((byte[]) ((byte[])args[0])));
            // Decodes the stored value as a string starting at the offset in args[0].
            case 1867253111:
                return ((android.bluetooth.BluetoothGattCharacteristic) target).getStringValue(((Integer) args[0]));
            // Reports whether a finished Task succeeded; a Task still running reports false.
            case 1867253092:
                return ((com.google.android.gms.tasks.Task) target).isSuccessful();
            // Uses the raw Class in args[0] with the constant name in args[1]; an unknown name
            // throws IllegalArgumentException.
            case 1867252947:
                return Enum.valueOf(((java.lang.Class) args[0]), ((java.lang.String) args[1]));
            // Thread.start is void; starting the same thread twice throws
            // IllegalThreadStateException.
            case 1867253089:
                ((java.lang.Thread) target).start();
                return null;
            // Replaces the WebView's WebChromeClient with the one in args[0].
            case 1867253051:
                ((android.webkit.WebView) target).setWebChromeClient(((android.webkit.WebChromeClient) args[0]));
                return null;
            // Sets the notification category string and returns the builder.
            case 1867252977:
                return ((androidx.core.app.NotificationCompat.Builder) target).setCategory(((String) args[0]));
            // Shows a Toast built under key 1867253000 or 1867253101.
            case 1867253001:
                ((android.widget.Toast) target).show();
                return null;
            // Boxed element count of any Set.
            case 1867253006:
                return ((java.util.Set<?>) target).size();
            // Returns the remote device's advertised name, which may be null.
            case 1867253103:
                return ((android.bluetooth.BluetoothDevice) target).getName();
            // View height in pixels, which is 0 until the view has been laid out.
            case 1867252942:
                return ((android.view.View) target).getHeight();
            // Builder variant of setTitle: returns the builder, and key 1867253082 later creates
            // the dialog.
            case 1867252950:
                return ((androidx.appcompat.app.AlertDialog.Builder) target).setTitle(((CharSequence) args[0]));
            // Builds a ScanFilter from the builder configured through key 1867253009.
            case 1867253010:
                return ((android.bluetooth.le.ScanFilter.Builder) target).build();
            // Controls whether a touch outside the dialog cancels it.
            case 1867253078:
                ((android.app.Dialog) target).setCanceledOnTouchOutside(((Boolean) args[0]));
                return null;
            // Returns the boxed remote config boolean stored under the key in args[0].
            case 1867253073:
                return ((com.google.firebase.remoteconfig.FirebaseRemoteConfig) target).getBoolean(((String) args[0]));
            // The casts on args select the String overload of putExtra; keys 1867252936 and
            // 1867252937 pick the boolean and Serializable overloads.
            case 1867252961:
                return ((android.content.Intent) target).putExtra(((String) args[0]), ((String) args[1]));
            // Applies the layout parameters in args[0] to the WebView.
            case 1867252945:
                ((android.webkit.WebView) target).setLayoutParams(((android.view.ViewGroup.LayoutParams) args[0]));
                return null;
            // Dismisses a Dialog; key 1867252957 does the same through the DialogInterface type.
            case 1867252955:
                ((android.app.Dialog) target).dismiss();
                return null;
            // Appends String.valueOf(args[0]), so a null entry adds the text "null".
            case 1867253087:
                return ((java.lang.StringBuilder) target).append(((Object) args[0]));
            // Turns cookie acceptance on or off process-wide through the CookieManager target.
            case 1867253063:
                ((android.webkit.CookieManager) target).setAcceptCookie(((Boolean) args[0]));
                return null;
            // WebSettings.setLoadWithOverviewMode is void, so null is returned.
            case 1867253055:
                ((android.webkit.WebSettings) target).setLoadWithOverviewMode(((Boolean) args[0]));
                return null;
            case 1867252991:
                return ((android.net.Uri) target).getQueryParameter(((String) args[0]));
            // Boxed wall-clock time in milliseconds; target and args are not read.
            case 1867253045:
                return System.currentTimeMillis();
            // Adds the action in args[0] to the IntentFilter target.
            case 1867252994:
                ((android.content.IntentFilter) target).addAction(((String) args[0]));
                return null;
            // Returns the Context's Resources object, the receiver for the Resources keys.
            case 1867252969:
                return ((android.content.Context) target).getResources();
            // Calls requestApi on the OAuthLogin target with a Context and two strings and returns
            // its result unchanged.
            case 1867252953:
                return ((com.nhn.android.naverlogin.OAuthLogin) target).requestApi(((android.content.Context) args[0]), ((String) args[1]), ((String) args[2]));
            // Starts the activity described by the Intent in args[0]; from a non-Activity Context
            // the Intent needs FLAG_ACTIVITY_NEW_TASK, which can be set with keys 1867252963 or
            // 1867252935.
            case 1867252938:
                ((android.content.Context) target).startActivity(((android.content.Intent) args[0]));
                return null;
            // Returns the top view of the hierarchy that contains the WebView.
            case 1867252941:
                return ((android.webkit.WebView) target).getRootView();
            // Boxed String.hashCode, for example "ab" gives 97 times 31 plus 98, which is 3105.
            case 1867253100:
                return ((java.lang.String) target).hashCode();
            // AlertDialog.show is void; the dialog comes from key 1867253082.
            case 1867253086:
                ((androidx.appcompat.app.AlertDialog) target).show();
                return null;
            // Builder variant of setMessage that returns the builder.
            case 1867252951:
                return ((androidx.appcompat.app.AlertDialog.Builder) target).setMessage(((CharSequence) args[0]));
            // setFlags replaces every flag on the Intent, whereas addFlags under key 1867252935
            // ORs the new bits into the existing ones.
            case 1867252963:
                return ((android.content.Intent) target).setFlags(((Integer) args[0]));
            // Starts a frame animation on an AnimationDrawable target.
            case 1867253066:
                ((android.graphics.drawable.AnimationDrawable) target).start();
                return null;
            // Boxed bond state of the device, one of the BluetoothDevice bond constants.
            case 1867253113:
                return ((android.bluetooth.BluetoothDevice) target).getBondState();
            // Queues a write of the descriptor in args[0]; the boxed result says only whether it
            // was queued.
            case 1867253029:
                return ((android.bluetooth.BluetoothGatt) target).writeDescriptor(((android.bluetooth.BluetoothGattDescriptor) args[0]));
            // args[0] is unboxed to a timeout in milliseconds after which the lock is released
            // automatically.
            case 1867253047:
                ((android.os.PowerManager.WakeLock) target).acquire(((Long) args[0]));
                return null;
            // Creates the AlertDialog from the builder without showing it.
            case 1867253082:
                return ((androidx.appcompat.app.AlertDialog.Builder) target).create();
            // Queues a write of the characteristic's stored value; completion is reported through
            // the GATT callback.
            case 1867253030:
                return ((android.bluetooth.BluetoothGatt) target).writeCharacteristic(((android.bluetooth.BluetoothGattCharacteristic) args[0]));
            // Sets the PendingIntent that is fired when the notification is tapped.
            case 1867252978:
                return ((androidx.core.app.NotificationCompat.Builder) target).setContentIntent(((android.app.PendingIntent) args[0]));
            // args[0] is unboxed to the minimum number of seconds between fetches.
            case 1867253068:
                return ((com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder) target).setMinimumFetchIntervalInSeconds(((Long) args[0]));
            // Returns the remote config string stored under the key in args[0].
            case 1867253075:
                return ((com.google.firebase.remoteconfig.FirebaseRemoteConfig) target).getString(((String) args[0]));
            // Returns the remote config instance for the default app; target and args are not
            // read.
            case 1867253067:
                return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
            // Tests whether the target contains args[0]; a null argument throws
            // NullPointerException.
            case 1867252983:
                return ((java.lang.String) target).contains(((CharSequence) args[0]));
            // Returns args[0] unchanged, or throws NullPointerException when it is null.
            case 1867252998:
                return java.util.Objects.requireNonNull((Object) args[0]);
            // Window features must be requested before content is set, so this key has to run
            // before key 1867253077 on the same dialog.
            case 1867253076:
                return ((android.app.Dialog) target).requestWindowFeature(((Integer) args[0]));
            // Encodes the target using the platform default charset.
            case 1867252960:
                return ((java.lang.String) target).getBytes();
            // Boxed hasNext for an iterator such as one returned by key 1867252988.
            case 1867252989:
                return ((java.util.Iterator<String>) target).hasNext();
            // Returns the value previously mapped to args[0], or null when there was none.
            case 1867252992:
                return ((java.util.HashMap<Object, Object>) target).put(((Object) args[0]), ((Object) args[1]));
            // Returns the remote device behind this GATT connection.
            case 1867253097:
                return ((android.bluetooth.BluetoothGatt) target).getDevice();
            // Sets the service UUID to match and returns the ScanFilter builder.
            case 1867253009:
                return ((android.bluetooth.le.ScanFilter.Builder) target).setServiceUuid(((android.os.ParcelUuid) args[0]));
            // Parses args[0] into a Uri without validating it.
            case 1867253091:
                return android.net.Uri.parse(((String) args[0]));
            // After destroy, no further WebView keys may be used on the same target.
            case 1867252959:
                ((android.webkit.WebView) target).destroy();
                return null;
            // Unboxes the Boolean target; key 1867253074 does the same for args[0] and ignores the
            // target.
            case 1867253094:
                return ((java.lang.Boolean) target).booleanValue();
            // WebSettings.setJavaScriptCanOpenWindowsAutomatically is void, so null is returned.
            case 1867253057:
                ((android.webkit.WebSettings) target).setJavaScriptCanOpenWindowsAutomatically(((Boolean) args[0]));
                return null;
            // Removes every notification this app has posted.
            case 1867253002:
                ((android.app.NotificationManager) target).cancelAll();
                return null;
            // Boxed permission check result, 0 for granted and -1 for denied.
            case 1867252948:
                return androidx.core.content.ContextCompat.checkSelfPermission(((android.content.Context) args[0]), ((String) args[1]));
            // Inflates the layout id in args[0] into the dialog; it must follow any
            // requestWindowFeature call.
            case 1867253077:
                ((android.app.Dialog) target).setContentView(((Integer) args[0]));
                return null;
            // Returns a completed Task's result; calling it before completion throws
            // IllegalStateException.
            case 1867253093:
                return ((com.google.android.gms.tasks.Task) target).getResult();
            // Dismiss through the DialogInterface type, as passed to dialog click listeners.
            case 1867252957:
                ((android.content.DialogInterface) target).dismiss();
                return null;
            // Kills the subprocess represented by the Process target.
            case 1867252985:
                ((java.lang.Process) target).destroy();
                return null;
            // Navigates the WebView back one entry; key 1867252956 tells whether that is possible.
            case 1867252958:
                ((android.webkit.WebView) target).goBack();
                return null;
            // Returns the UUID that identifies the GATT service.
            case 1867253106:
                return ((android.bluetooth.BluetoothGattService) target).getUuid();
            // Returns the default ringtone Uri for the type in args[0], for use as a notification
            // sound.
            case 1867252995:
                return android.media.RingtoneManager.getDefaultUri(((Integer) args[0]));
            // Requests the permissions in args[0] with the request code in args[1]; the answer
            // arrives later in the activity's result callback.
            case 1867252952:
                ((android.app.Activity) target).requestPermissions(((String[]) ((String[])args[0])), ((Integer) args[1]));
                return null;
            // Returns the device's hardware address string.
            case 1867253096:
                return ((android.bluetooth.BluetoothDevice) target).getAddress();
            // Sets the notification title and returns the builder.
            case 1867252973:
                return ((androidx.core.app.NotificationCompat.Builder) target).setContentTitle(((CharSequence) args[0]));
            // args[0] is the priority constant; returns the builder.
            case 1867252976:
                return ((androidx.core.app.NotificationCompat.Builder) target).setPriority(((Integer) args[0]));
            // Serializable overload of putExtra, chosen by the cast on args[1].
            case 1867252937:
                return ((android.content.Intent) target).putExtra(((String) args[0]), ((java.io.Serializable) args[1]));
            // Waits up to args[0] milliseconds, where 0 means wait with no limit;
            // InterruptedException propagates, since dispatch declares Throwable.
            case 1867253090:
                ((java.lang.Thread) target).join(((Long) args[0]));
                return null;
            // Builds ScanSettings from the builder configured through keys 1867253012 and
            // 1867253013.
            case 1867253014:
                return ((android.bluetooth.le.ScanSettings.Builder) target).build();
            // Fills the Rect in args[0] in place with the visible window frame; the caller reads
            // the Rect afterwards, because the case returns null.
            case 1867252940:
                ((android.webkit.WebView) target).getWindowVisibleDisplayFrame(((android.graphics.Rect) args[0]));
                return null;
            // Boxed flag telling whether the WebView has history to go back to.
            case 1867252956:
                return ((android.webkit.WebView) target).canGoBack();
            // Returns the next element; an exhausted iterator throws NoSuchElementException, so
            // hasNext should be checked first.
            case 1867252990:
                return ((java.util.Iterator<String>) target).next();
            // Stores the bytes on the descriptor; they reach the device only through key
            // 1867253029.
            case 1867253028:
                return ((android.bluetooth.BluetoothGattDescriptor) target).setValue(((byte[]) ((byte[])args[0])));
            // args[0] is the scan mode constant; returns the settings builder.
            case 1867253012:
                return ((android.bluetooth.le.ScanSettings.Builder) target).setScanMode(((Integer) args[0]));
            // Returns the LE scanner, which is null while Bluetooth is off.
            case 1867253015:
                return ((android.bluetooth.BluetoothAdapter) target).getBluetoothLeScanner();
            // Queues a read; the value is available through key 1867253114 after the callback
            // reports it.
            case 1867253109:
                return ((android.bluetooth.BluetoothGatt) target).readCharacteristic(((android.bluetooth.BluetoothGattCharacteristic) args[0]));
            // args are the filter list, the ScanSettings and the ScanCallback, in that order; the
            // same callback later stops or flushes the scan.
            case 1867253018:
                ((android.bluetooth.le.BluetoothLeScanner) target).startScan(((java.util.List<android.bluetooth.le.ScanFilter>) args[0]), ((android.bluetooth.le.ScanSettings) args[1]), ((android.bluetooth.le.ScanCallback) args[2]));
                return null;
            // WebSettings.setJavaScriptEnabled is void, so null is returned.
            case 1867253054:
                ((android.webkit.WebSettings) target).setJavaScriptEnabled(((Boolean) args[0]));
                return null;
            // args[1] is the default returned when the extra is missing; a null default throws
            // NullPointerException.
            case 1867252928:
                return ((android.content.Intent) target).getIntExtra(((String) args[0]), ((Integer) args[1]));
            // Returns the value at the index in args[0], which must be within the array's size.
            case 1867253038:
                return ((android.util.SparseArray<?>) target).valueAt(((Integer) args[0]));
            // Resource-id overload of makeText, chosen by the Integer cast on args[1].
            case 1867253101:
                return android.widget.Toast.makeText(((android.content.Context) args[0]), ((Integer) args[1]), ((Integer) args[2]));
            // Returns a system service as Object; the caller casts it, for example to
            // BluetoothManager for key 1867252999.
            case 1867252966:
                return ((android.content.Context) target).getSystemService(((String) args[0]));
            // Returns the Resources object reached through the WebView's context.
            case 1867252943:
                return ((android.webkit.WebView) target).getResources();
            // Registers the channel in args[0]; from API 26 a notification posted to a channel
            // that was never created is not shown.
            case 1867252968:
                ((android.app.NotificationManager) target).createNotificationChannel(((android.app.NotificationChannel) args[0]));
                return null;
            // Returns a device for the address in args[0]; a malformed address throws
            // IllegalArgumentException.
            case 1867253021:
                return ((android.bluetooth.BluetoothAdapter) target).getRemoteDevice(((String) args[0]));
            // Returns the set of query parameter names in the Uri.
            case 1867252987:
                return ((android.net.Uri) target).getQueryParameterNames();
            // Returns the characteristic's descriptor with the UUID in args[0], or null when it
            // has none.
            case 1867253027:
                return ((android.bluetooth.BluetoothGattCharacteristic) target).getDescriptor(((UUID) args[0]));
            // Builds the Notification that key 1867252996 posts.
            case 1867252979:
                return ((androidx.core.app.NotificationCompat.Builder) target).build();
            // Returns the Parcelable extra, or null when it is absent.
            case 1867252931:
                return ((android.content.Intent) target).getParcelableExtra(((String) args[0]));
            // Returns the set of devices bonded to this adapter.
            case 1867253005:
                return ((android.bluetooth.BluetoothAdapter) target).getBondedDevices();
            // Ignores the target and returns args[0] unboxed and boxed again; a null entry throws
            // NullPointerException.
            case 1867253033:
                return ((java.lang.Integer) args[0]).intValue();
            // Returns the Intent's data Uri, which may be null.
            case 1867252986:
                return ((android.content.Intent) target).getData();
            // Sets third-party cookie acceptance for the WebView in args[0].
            case 1867253062:
                ((android.webkit.CookieManager) target).setAcceptThirdPartyCookies(((android.webkit.WebView) args[0]), ((Boolean) args[1]));
                return null;
            // Boxed adapter state, one of the BluetoothAdapter state constants.
            case 1867253008:
                return ((android.bluetooth.BluetoothAdapter) target).getState();
            // args are the Context, request code, Intent and flags, in that order; the result
            // feeds key 1867252978.
            case 1867252971:
                return android.app.PendingIntent.getActivity(((android.content.Context) args[0]), ((Integer) args[1]), ((android.content.Intent) args[2]), ((Integer) args[3]));
            // args[0] is the WebSettings mixed-content mode constant.
            case 1867253060:
                ((android.webkit.WebSettings) target).setMixedContentMode(((Integer) args[0]));
                return null;
            // Calls restoreCurrentBranchInfo on the PnTEasyMode target with args[0] cast to
            // Context and returns null.
            case 1867252964:
                ((com.elravia.life.PnTEasyMode) target).restoreCurrentBranchInfo(((android.content.Context) args[0]));
                return null;
            // Boxed flag telling whether a rationale should be shown before asking again for the
            // permission in args[0].
            case 1867252949:
                return ((android.app.Activity) target).shouldShowRequestPermissionRationale(((String) args[0]));
            // Returns the WebSettings object that is the target for the settings keys.
            case 1867253052:
                return ((android.webkit.WebView) target).getSettings();
            // Attaches the style in args[0], such as one from key 1867253043; returns the builder.
            case 1867252975:
                return ((androidx.core.app.NotificationCompat.Builder) target).setStyle(((androidx.core.app.NotificationCompat.Style) args[0]));
            // Posts the notification under the id in args[0]; posting again with the same id
            // replaces the earlier one.
            case 1867252996:
                ((android.app.NotificationManager) target).notify(((Integer) args[0]), ((android.app.Notification) args[1]));
                return null;
            // Removes every entry from the SparseArray, cast here as a raw type.
            case 1867253025:
                ((android.util.SparseArray) target).clear();
                return null;
            // Looks up a resource id by name, type and package; the boxed result is 0 when nothing
            // matches.
            case 1867252944:
                return ((android.content.res.Resources) target).getIdentifier(((String) args[0]), ((String) args[1]), ((String) args[2]));
            // Stops the frame animation that key 1867253066 started.
            case 1867253095:
                ((android.graphics.drawable.AnimationDrawable) target).stop();
                return null;
            // Logs at error level with the Throwable in args[2]; the boxed result is the number of
            // bytes written.
            case 1867253088:
                return android.util.Log.e(((String) args[0]), ((String) args[1]), ((Throwable) args[2]));
            // Prints args[0] and a line separator to the PrintStream target.
            case 1867252954:
                ((java.io.PrintStream) target).println(((String) args[0]));
                return null;
            // Returns the process-wide CookieManager; target and args are not read.
            case 1867253061:
                return android.webkit.CookieManager.getInstance();
            // Returns the value mapped to args[0], or null when the map has no such key.
            case 1867252981:
                return ((java.util.HashMap<?, ?>) target).get((Object) args[0]);
            // Reconnects an existing GATT client; the boxed result says whether the attempt
            // started.
            case 1867253023:
                return ((android.bluetooth.BluetoothGatt) target).connect();
            // Runs one SQL statement that returns no rows; a failure throws SQLException to the
            // caller.
            case 1867253102:
                ((android.database.sqlite.SQLiteDatabase) target).execSQL(((String) args[0]));
                return null;
            // String equals with args[0] uncast, so a non-String or null simply gives false.
            case 1867252918:
                return ((java.lang.String) target).equals(args[0]);
            // Appends a String, where null adds the text "null"; returns the builder.
            case 1867252919:
                return ((java.lang.StringBuilder) target).append(((String) args[0]));
            // Produces the final text of a StringBuilder after a chain of append keys.
            case 1867252920:
                return ((java.lang.StringBuilder) target).toString();
            // Runs the script in args[0] in the page; args[1] receives the result and may be null.
            case 1867252921:
                ((android.webkit.WebView) target).evaluateJavascript(((String) args[0]), ((android.webkit.ValueCallback<String>) args[1]));
                return null;
            // Returns the Intent's action, which may be null.
            case 1867252922:
                return ((android.content.Intent) target).getAction();
            // Returns a Bundle of all extras, or null when the Intent carries none.
            case 1867252923:
                return ((android.content.Intent) target).getExtras();
            // Returns the int stored under the key, or 0 when the key is missing.
            case 1867252924:
                return ((android.os.Bundle) target).getInt(((String) args[0]));
            // ORs the flags in args[0] into the Intent's existing flags and returns the Intent.
            case 1867252935:
                return ((android.content.Intent) target).addFlags(((Integer) args[0]));
            // Unboxes args[1] to select the boolean overload of putExtra.
            case 1867252936:
                return ((android.content.Intent) target).putExtra(((String) args[0]), ((Boolean) args[1]).booleanValue());
            // Converts a dimension resource to whole pixels.
            case 1867252946:
                return ((android.content.res.Resources) target).getDimensionPixelSize(((Integer) args[0]));
            // Adds a category to the Intent and returns it.
            case 1867252962:
                return ((android.content.Intent) target).addCategory(((String) args[0]));
            // Sets whether notifications on this channel show a launcher badge; it must be set
            // before the channel is created.
            case 1867252967:
                ((android.app.NotificationChannel) target).setShowBadge(((Boolean) args[0]));
                return null;
            // Calls setPnTServiceNotification on the PnTEasyMode target with the Notification in
            // args[0] and returns its result.
            case 1867252980:
                return ((com.elravia.life.PnTEasyMode) target).setPnTServiceNotification(((android.app.Notification) args[0]));
            // Boxed flag telling whether the path exists.
            case 1867252984:
                return ((java.io.File) target).exists();
            // Boxed flag telling whether the device reports the feature named in args[0].
            case 1867252997:
                return ((android.content.pm.PackageManager) target).hasSystemFeature(((String) args[0]));
            // Stops a legacy LE scan started through key 1867253019 with the same callback.
            case 1867253020:
                ((android.bluetooth.BluetoothAdapter) target).stopLeScan(((android.bluetooth.BluetoothAdapter.LeScanCallback) args[0]));
                return null;
        }
    }
    /**
     * Has the same signature as dispatch but reads none of its parameters and returns null for
     * every key, so null target and args are accepted.
     */
    public static Object dispatchStub(Object target, int key, Object[] args) throws Throwable {
        return null;
    }
}
