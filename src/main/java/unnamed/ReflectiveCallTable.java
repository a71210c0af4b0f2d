/*
 * Maps integer ids to single calls on Android framework, Java and third-party library members, so
 * a caller passes a receiver, an id and an argument array instead of calling the member directly.
 * invokeSdkMethod switches on the id, casts the receiver and the arguments to the member's
 * parameter types, unboxes primitive arguments and boxes primitive results. Void members and ids
 * with no case both yield null. Several ids form chains where one call's result becomes the
 * receiver or argument of the next, such as builder steps followed by a build call, and callers
 * must run those steps in order. The CODE_ constants are computed once when the class initializes,
 * and neither dispatch method reads them.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.gson.Gson;
import com.kakao.sdk.common.KakaoSdk;
import com.nethru.nlogger.NLogger;
import com.nhn.android.naverlogin.OAuthLogin;
import com.elravia.common.AreaInfo;
import com.elravia.life.PnTEasyMode;

import java.io.Closeable;
import java.net.Proxy;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every member is static, and no method here reads or writes fields, so concurrent calls share no
 * state inside this class.
 */
public class ReflectiveCallTable {
    /**
     * Each CODE_ value is the text returned by a StringDecoder call, parsed by Integer.parseInt
     * during class initialization. If any decoded text is not a valid decimal int, parseInt throws
     * NumberFormatException. The class then fails with ExceptionInInitializerError, and every
     * later use of it throws NoClassDefFoundError, including the two dispatch methods.
     */
    public static final int CODE_1 = Integer.parseInt(StringDecoder.decodeTwoInts(-1375695069, -172388990, new byte[]{}, false));
    /**
     * The decoder methods are overloaded by where the byte array sits among the int arguments.
     * Moving the array therefore selects a different overload or stops the line compiling, so edit
     * these calls exactly as written.
     */
    public static final int CODE_2 = Integer.parseInt(StringDecoder.decodeFourInts(2049816288, 229503452, 1588156291, new byte[]{}, -1941298404, false));
    public static final int CODE_3 = Integer.parseInt(StringDecoder.decodeThreeInts(new byte[]{}, 910291964, -877090769, -1863247122, false));
    public static final int CODE_4 = Integer.parseInt(StringDecoder.decodeThreeInts(new byte[]{}, -2137902303, 1796026700, -1075244552, false));
    public static final int CODE_5 = Integer.parseInt(StringDecoder.decodeTwoInts(-34030416, 1794613885, new byte[]{}, false));
    public static final int CODE_6 = Integer.parseInt(StringDecoder.decodeTwoInts(new byte[]{}, -1525815853, 1549231195, false));
    public static final int CODE_7 = Integer.parseInt(StringDecoder.decodeTwoInts(1896393640, new byte[]{}, -1406044239, false));
    public static final int CODE_8 = Integer.parseInt(StringDecoder.decodeFourInts(2138432805, 198634698, new byte[]{}, -575556305, -2137975034, false));
    public static final int CODE_9 = Integer.parseInt(StringDecoder.decodeFourInts(-592307180, 1337794763, new byte[]{}, 2131294418, 2042449016, false));
    public static final int CODE_10 = Integer.parseInt(StringDecoder.decodeFourInts(776897073, 1875140655, 1486489840, new byte[]{}, -1949305843, false));
    public static final int CODE_11 = Integer.parseInt(StringDecoder.decodeThreeInts(new byte[]{}, -1053252351, -1980232001, -220476687, false));
    public static final int CODE_12 = Integer.parseInt(StringDecoder.decodeFourInts(650776328, 109870063, -1326370554, 1151637163, new byte[]{}, false));
    public static final int CODE_13 = Integer.parseInt(StringDecoder.decodeTwoInts(new byte[]{}, 591049065, 1543496564, false));
    public static final int CODE_14 = Integer.parseInt(StringDecoder.decodeThreeInts(1233324180, -236216538, new byte[]{}, 111564226, false));
    public static final int CODE_15 = Integer.parseInt(StringDecoder.decodeThreeInts(new byte[]{}, -870807436, 1655907233, 2051196033, false));
    public static final int CODE_16 = Integer.parseInt(StringDecoder.decodeTwoInts(1314094287, new byte[]{}, 1856017685, false));
    public static final int CODE_17 = Integer.parseInt(StringDecoder.decodeThreeInts(-1011293895, -615248117, new byte[]{}, -1207050491, false));
    public static final int CODE_18 = Integer.parseInt(StringDecoder.decodeFourInts(1307998797, 1485333638, -1059454857, -1389726392, new byte[]{}, false));
    public static final int CODE_19 = Integer.parseInt(StringDecoder.decodeFourInts(new byte[]{}, 1407411752, 275713483, 733592115, -162230271, false));
    public static final int CODE_20 = Integer.parseInt(StringDecoder.decodeTwoInts(new byte[]{}, -691659316, 1312588947, false));
    public static final int CODE_21 = Integer.parseInt(StringDecoder.decodeFourInts(2083870127, new byte[]{}, -28442311, -966464503, 1906596340, false));
    public static final int CODE_22 = Integer.parseInt(StringDecoder.decodeTwoInts(-1908165618, new byte[]{}, -1596491132, false));
    public static final int CODE_23 = Integer.parseInt(StringDecoder.decodeFourInts(-143505975, -683869046, new byte[]{}, 878999355, 1296965673, false));
    public static final int CODE_24 = Integer.parseInt(StringDecoder.decodeTwoInts(2029114777, new byte[]{}, 1375157930, false));
    public static final int CODE_25 = Integer.parseInt(StringDecoder.decodeFourInts(260653638, new byte[]{}, 1652771456, -1230089524, -1025563621, false));
    public static final int CODE_26 = Integer.parseInt(StringDecoder.decodeFourInts(-615189769, new byte[]{}, 1159434115, 114765770, -526573671, false));
    public static final int CODE_27 = Integer.parseInt(StringDecoder.decodeTwoInts(2147293273, -2092866190, new byte[]{}, false));
    public static final int CODE_28 = Integer.parseInt(StringDecoder.decodeThreeInts(-1415489055, 2143325778, 2010434986, new byte[]{}, false));
    public static final int CODE_29 = Integer.parseInt(StringDecoder.decodeFourInts(1129316941, -985031141, new byte[]{}, -288528181, 1150766247, false));
    public static final int CODE_30 = Integer.parseInt(StringDecoder.decodeThreeInts(-365837917, 1094694408, -1000262475, new byte[]{}, false));
    public static final int CODE_31 = Integer.parseInt(StringDecoder.decodeFourInts(-145952662, -750555067, 397773319, new byte[]{}, 698929801, false));
    public static final int CODE_32 = Integer.parseInt(StringDecoder.decodeFourInts(new byte[]{}, 678794429, -1988925181, -1077256237, -10183564, false));
    public static final int CODE_33 = Integer.parseInt(StringDecoder.decodeTwoInts(-2059602400, new byte[]{}, 1638969142, false));
    public static final int CODE_34 = Integer.parseInt(StringDecoder.decodeFourInts(59799311, -658835293, new byte[]{}, 1610559658, -907782328, false));
    public static final int CODE_35 = Integer.parseInt(StringDecoder.decodeTwoInts(new byte[]{}, 723677699, 274351881, false));
    public static final int CODE_36 = Integer.parseInt(StringDecoder.decodeThreeInts(1772420998, new byte[]{}, 74237530, 1250296265, false));
    public static final int CODE_37 = Integer.parseInt(StringDecoder.decodeFourInts(178657571, -1618290240, new byte[]{}, 1993548697, 1902798590, false));
    public static final int CODE_38 = Integer.parseInt(StringDecoder.decodeTwoInts(new byte[]{}, -1436412852, 1070366663, false));
    public static final int CODE_39 = Integer.parseInt(StringDecoder.decodeThreeInts(-1064592951, -1644799436, new byte[]{}, 179866298, false));
    public static final int CODE_40 = Integer.parseInt(StringDecoder.decodeFourInts(1335815778, new byte[]{}, -1826709480, 769848843, -1044277855, false));
    public static final int CODE_41 = Integer.parseInt(StringDecoder.decodeThreeInts(new byte[]{}, 1194342732, -129527597, -1817067746, false));
    public static final int CODE_42 = Integer.parseInt(StringDecoder.decodeTwoInts(new byte[]{}, -1590713841, -684443148, false));
    public static final int CODE_43 = Integer.parseInt(StringDecoder.decodeThreeInts(new byte[]{}, 39754582, 1289308944, 288280925, false));
    public static final int CODE_44 = Integer.parseInt(StringDecoder.decodeFourInts(new byte[]{}, 63181722, -1616346402, 785637762, -989338119, false));
    public static final int CODE_45 = Integer.parseInt(StringDecoder.decodeFourInts(234892515, -423640080, -1319817458, new byte[]{}, 569987251, false));
    public static final int CODE_46 = Integer.parseInt(StringDecoder.decodeFourInts(new byte[]{}, 593330728, -721287590, 1333365923, 663222323, false));
    public static final int CODE_47 = Integer.parseInt(StringDecoder.decodeThreeInts(1001213595, new byte[]{}, -1766001903, 1941129583, false));
    public static final int CODE_48 = Integer.parseInt(StringDecoder.decodeFourInts(1364188266, new byte[]{}, -943536511, 143318654, 390960518, false));
    public static final int CODE_49 = Integer.parseInt(StringDecoder.decodeThreeInts(787266879, new byte[]{}, -1138117717, -1543619129, false));
    public static final int CODE_50 = Integer.parseInt(StringDecoder.decodeTwoInts(409591623, new byte[]{}, 1018418464, false));
    public static final int CODE_51 = Integer.parseInt(StringDecoder.decodeFourInts(new byte[]{}, -1539909401, 448562799, -463790231, -1745273914, false));
    public static final int CODE_52 = Integer.parseInt(StringDecoder.decodeTwoInts(1954602484, 1456190470, new byte[]{}, false));
    public static final int CODE_53 = Integer.parseInt(StringDecoder.decodeTwoInts(1871726337, new byte[]{}, -599495758, false));
    public static final int CODE_54 = Integer.parseInt(StringDecoder.decodeThreeInts(423501662, new byte[]{}, -2032150802, -565422087, false));
    public static final int CODE_55 = Integer.parseInt(StringDecoder.decodeFourInts(-1212480166, new byte[]{}, 1064968126, 1213578255, 841270849, false));
    public static final int CODE_56 = Integer.parseInt(StringDecoder.decodeThreeInts(572642231, 1827847478, 176479297, new byte[]{}, false));
    public static final int CODE_57 = Integer.parseInt(StringDecoder.decodeFourInts(-1265279126, 1124071080, 1628995696, -1445547145, new byte[]{}, false));
    public static final int CODE_58 = Integer.parseInt(StringDecoder.decodeFourInts(new byte[]{}, -2057171235, -697370678, 672595719, 1681714435, false));
    public static final int CODE_59 = Integer.parseInt(StringDecoder.decodeThreeInts(407020183, -1244821542, 1976511223, new byte[]{}, false));
    public static final int CODE_60 = Integer.parseInt(StringDecoder.decodeThreeInts(-2001134845, -318624093, 358945716, new byte[]{}, false));
    public static final int CODE_61 = Integer.parseInt(StringDecoder.decodeFourInts(1857838143, -1478733949, -963769641, -355379556, new byte[]{}, false));
    public static final int CODE_62 = Integer.parseInt(StringDecoder.decodeFourInts(-83826143, 2047978141, -973251069, new byte[]{}, -606327606, false));
    public static final int CODE_63 = Integer.parseInt(StringDecoder.decodeFourInts(-579236571, new byte[]{}, -1469781737, 413158665, 283322539, false));
    public static final int CODE_64 = Integer.parseInt(StringDecoder.decodeThreeInts(-17849913, new byte[]{}, 1717047235, -1246398804, false));
    public static final int CODE_65 = Integer.parseInt(StringDecoder.decodeFourInts(new byte[]{}, 1151133844, 478630491, -1349969496, -810905217, false));
    public static final int CODE_66 = Integer.parseInt(StringDecoder.decodeFourInts(-1911777142, 1357525602, new byte[]{}, -230647315, 1881307379, false));
    public static final int CODE_67 = Integer.parseInt(StringDecoder.decodeFourInts(-276235305, -445217162, new byte[]{}, -996691846, -231783847, false));
    public static final int CODE_68 = Integer.parseInt(StringDecoder.decodeTwoInts(new byte[]{}, 552445812, 2060098424, false));
    public static final int CODE_69 = Integer.parseInt(StringDecoder.decodeFourInts(1881997512, -449886551, -886033692, new byte[]{}, -1160621614, false));
    public static final int CODE_70 = Integer.parseInt(StringDecoder.decodeThreeInts(-1620050694, new byte[]{}, -1726578322, -1803029283, false));
    public static final int CODE_71 = Integer.parseInt(StringDecoder.decodeTwoInts(-1921758095, 1174729484, new byte[]{}, false));
    public static final int CODE_72 = Integer.parseInt(StringDecoder.decodeTwoInts(2048585927, -1005411952, new byte[]{}, false));
    public static final int CODE_73 = Integer.parseInt(StringDecoder.decodeTwoInts(145916102, -1908665727, new byte[]{}, false));
    public static final int CODE_74 = Integer.parseInt(StringDecoder.decodeTwoInts(new byte[]{}, 571559483, -1831477020, false));
    public static final int CODE_75 = Integer.parseInt(StringDecoder.decodeThreeInts(1814388241, new byte[]{}, 886175173, 586040960, false));
    public static final int CODE_76 = Integer.parseInt(StringDecoder.decodeThreeInts(new byte[]{}, 196836340, 1925350332, 1230298800, false));
    public static final int CODE_77 = Integer.parseInt(StringDecoder.decodeFourInts(2046890255, new byte[]{}, -686328569, -673034378, -1682181145, false));
    public static final int CODE_78 = Integer.parseInt(StringDecoder.decodeFourInts(new byte[]{}, 1023004398, -422857702, 939295015, 1018153687, false));
    public static final int CODE_79 = Integer.parseInt(StringDecoder.decodeTwoInts(-10043888, new byte[]{}, 912980408, false));
    public static final int CODE_80 = Integer.parseInt(StringDecoder.decodeFourInts(1249601308, new byte[]{}, 1133805564, 169442226, -1355492937, false));
    public static final int CODE_81 = Integer.parseInt(StringDecoder.decodeFourInts(-1129039614, -670188988, 416252099, 699744492, new byte[]{}, false));
    public static final int CODE_82 = Integer.parseInt(StringDecoder.decodeFourInts(139380573, 1467920455, -1842399478, 1297130583, new byte[]{}, false));
    public static final int CODE_83 = Integer.parseInt(StringDecoder.decodeFourInts(-535709143, new byte[]{}, 2064377290, -311183872, 1550199868, false));
    public static final int CODE_84 = Integer.parseInt(StringDecoder.decodeThreeInts(851446330, -1899595973, new byte[]{}, -1446508868, false));
    public static final int CODE_85 = Integer.parseInt(StringDecoder.decodeFourInts(-1089709833, new byte[]{}, -1081294603, 1787942678, 1866412578, false));
    public static final int CODE_86 = Integer.parseInt(StringDecoder.decodeTwoInts(1196796131, new byte[]{}, -21512791, false));
    public static final int CODE_87 = Integer.parseInt(StringDecoder.decodeThreeInts(new byte[]{}, -1212652989, -1332843465, -185238921, false));
    public static final int CODE_88 = Integer.parseInt(StringDecoder.decodeThreeInts(912397322, 1958309951, 1338858294, new byte[]{}, false));
    public static final int CODE_89 = Integer.parseInt(StringDecoder.decodeFourInts(new byte[]{}, 397242391, 69485853, -2054813169, -761495753, false));
    public static final int CODE_90 = Integer.parseInt(StringDecoder.decodeFourInts(81470266, -12061770, new byte[]{}, 1751701965, 257655432, false));
    public static final int CODE_91 = Integer.parseInt(StringDecoder.decodeFourInts(-1318483068, 359130047, new byte[]{}, 2002555537, 1312256402, false));
    public static final int CODE_92 = Integer.parseInt(StringDecoder.decodeTwoInts(217488256, 267186943, new byte[]{}, false));
    public static final int CODE_93 = Integer.parseInt(StringDecoder.decodeThreeInts(-66725699, 1103513871, 851690549, new byte[]{}, false));
    public static final int CODE_94 = Integer.parseInt(StringDecoder.decodeTwoInts(new byte[]{}, -1106642572, -747084565, false));
    public static final int CODE_95 = Integer.parseInt(StringDecoder.decodeTwoInts(396128669, -976720327, new byte[]{}, false));
    public static final int CODE_96 = Integer.parseInt(StringDecoder.decodeFourInts(-1128067691, -773799852, new byte[]{}, -1551704109, -209996091, false));
    public static final int CODE_97 = Integer.parseInt(StringDecoder.decodeThreeInts(new byte[]{}, 1626304960, 706583013, -1684230070, false));
    public static final int CODE_98 = Integer.parseInt(StringDecoder.decodeThreeInts(612590519, -226670221, new byte[]{}, -1335780374, false));
    public static final int CODE_99 = Integer.parseInt(StringDecoder.decodeFourInts(1705271542, new byte[]{}, -242209028, -1479349205, 1103967749, false));
    /**
     * One hundred constants are declared, initialized in order from CODE_1 to CODE_100.
     */
    public static final int CODE_100 = Integer.parseInt(StringDecoder.decodeThreeInts(-1896199703, 1945716609, new byte[]{}, 1609956667, false));


    /**
     * Calls the framework or SDK member selected by the table id.
     *
     * @param instance the receiver of the call, unused for static members
     * @param tableId  the id of the member to call
     * @param args     the call arguments
     * @return the member's result, or null for void members and unknown ids
     */
    public static Object invokeSdkMethod(Object instance, int tableId, Object[] args) throws Throwable {
        // The case ids run consecutively from 1867253318 to 1867253417, one member each. A wrong
        // receiver or argument type throws ClassCastException. A null boxed argument throws
        // NullPointerException on unboxing, and an args array that is too short throws
        // ArrayIndexOutOfBoundsException. Nothing here catches, so these exceptions and any
        // checked exception from the member reach the caller through throws Throwable.
        switch (tableId) {
            // SQLiteDatabase.delete returns the number of rows removed, boxed to Integer. A null
            // where clause removes every row of the table.
            case 1867253318: {
                return ((SQLiteDatabase) instance).delete(((String) args[0]),
                        ((String) args[1]),
                        ((String[]) args[2]));
            }

            // getColumnIndex returns -1 when no column has that name. Passing that -1 on to case
            // 1867253320 or 1867253348 makes the Cursor read fail.
            case 1867253319: {
                return ((Cursor) instance).getColumnIndex(((String) args[0]));
            }

            case 1867253320: {
                return ((Cursor) instance).getInt(((Integer) args[0]).intValue());
            }

            // System.setProperty returns the property's previous value, or null if it was unset. A
            // null or empty key throws.
            case 1867253321: {
                return System.setProperty(((String) args[0]),
                        ((String) args[1]));
            }

            // For a void member, break leaves the switch and the shared return null at the end
            // supplies the result. Every case that ends in break works this way.
            case 1867253322: {
                ((WebSettings) instance).setSupportMultipleWindows(((Boolean) args[0]).booleanValue());
                break;
            }

            case 1867253323: {
                return ((Resources) instance).getDisplayMetrics();
            }

            case 1867253324: {
                ((View) instance).setLayoutParams(((ViewGroup.LayoutParams) args[0]));
                break;
            }

            case 1867253325: {
                ((View) instance).setVisibility(((Integer) args[0]).intValue());
                break;
            }

            // The seven arguments are cast in the order Context, three Strings, int, float,
            // HashMap. args[4] must be an Integer and args[5] a Float exactly; a Long or Double in
            // those slots fails the cast.
            case 1867253326: {
                ((PnTEasyMode) instance).startMap(((Context) args[0]),
                        ((String) args[1]),
                        ((String) args[2]),
                        ((String) args[3]),
                        ((Integer) args[4]).intValue(),
                        ((Float) args[5]).floatValue(),
                        ((HashMap) args[6]));
                break;
            }

            case 1867253327: {
                return ((PnTEasyMode) instance).getLastSetParkingSpotName();
            }

            case 1867253328: {
                return ((PnTEasyMode) instance).isPnTPresenceServiceRunning(((Context) args[0]));
            }

            // Same argument layout as case 1867253330: Context, String, HashMap.
            case 1867253329: {
                ((PnTEasyMode) instance).startMapForSettingParkingSpot(((Context) args[0]),
                        ((String) args[1]),
                        ((HashMap) args[2]));
                break;
            }

            case 1867253330: {
                ((PnTEasyMode) instance).startMapForGuideToParkingSpot(((Context) args[0]),
                        ((String) args[1]),
                        ((HashMap) args[2]));
                break;
            }

            // Static call, so instance is ignored. It returns null on a device without Bluetooth
            // hardware.
            case 1867253331: {
                return BluetoothAdapter.getDefaultAdapter();
            }

            case 1867253332: {
                return ((PnTEasyMode) instance).isThereBeacon();
            }

            case 1867253333: {
                return ((WebView) instance).getContext();
            }

            // Confirms the pending JavaScript dialog result. It returns null like every void case.
            case 1867253334: {
                ((JsResult) instance).confirm();
                break;
            }

            // Returns a Long equal to the receiver, so 5L gives 5L. A null receiver throws
            // NullPointerException while unboxing.
            case 1867253335: {
                return Long.valueOf(((Long) instance).longValue());
            }

            case 1867253336: {
                // SimpleDateFormat.format(Object) accepts a Date or a Number, and any other type
                // throws IllegalArgumentException. Case 1867253337 accepts only a Date.
                return ((SimpleDateFormat) instance).format(((Object) args[0]));
            }

            case 1867253337: {
                return ((DateFormat) instance).format(((Date) args[0]));
            }

            case 1867253338: {
                // args[0] must be a Double; an Integer fails the cast. For example, 9.0 gives 3.0
                // and -4.0 gives NaN.
                return Double.valueOf(Math.sqrt(((Double) args[0]).doubleValue()));
            }

            case 1867253339: {
                ((Dialog) instance).setContentView(((View) args[0]));
                break;
            }

            case 1867253340: {
                ((Dialog) instance).show();
                break;
            }

            case 1867253341: {
                // The Window returned here is the receiver that cases 1867253342, 1867253382 and
                // 1867253385 expect.
                return ((Dialog) instance).getWindow();
            }

            case 1867253342: {
                ((Window) instance).setLayout(((Integer) args[0]).intValue(),
                        ((Integer) args[1]).intValue());
                break;
            }

            case 1867253343: {
                ((Dialog) instance).setOnKeyListener(((DialogInterface.OnKeyListener) args[0]));
                break;
            }

            case 1867253344: {
                // Null-safe comparison that ignores instance. Two nulls give true, one null gives
                // false, and otherwise args[0].equals(args[1]) decides.
                return Boolean.valueOf(
                        Objects.equals(((Object) args[0]),
                                ((Object) args[1])));
            }

            case 1867253345: {
                return  ((Bundle) instance).keySet();
            }

            case 1867253346: {
                // Returns null when the Bundle has no entry for the key.
                return ((Bundle) instance).get(((String) args[0]));
            }

            case 1867253347: {
                // Cursor iteration pairs this with case 1867253350. moveToNext returns false once
                // it steps past the last row, and isAfterLast is true from then on.
                return Boolean.valueOf(((Cursor) instance).isAfterLast());
            }

            case 1867253348: {
                return ((Cursor) instance).getString(((Integer) args[0]).intValue());
            }

            case 1867253349: {
                // "42" gives 42. Text that is not a decimal int, including null, throws
                // NumberFormatException.
                return Integer.valueOf((String) args[0]);
            }

            case 1867253350: {
                return Boolean.valueOf(((Cursor) instance).moveToNext());
            }

            case 1867253351: {
                ((BluetoothGatt) instance).disconnect();
                break;
            }

            case 1867253352: {
                // The arguments are the format type, then the byte offset. The result is null when
                // the offset plus the format size runs past the characteristic's value.
                return  ((BluetoothGattCharacteristic) instance).getIntValue(((Integer) args[0]).intValue(),
                        ((Integer) args[1]).intValue());
            }

            case 1867253353: {
                // Returns null when the key has no mapping.
                return  ((SparseArray) instance).get(((Integer) args[0]).intValue());
            }

            case 1867253354: {
                // Runs the request synchronously on the calling thread. A Call can be executed
                // only once, and a second execute throws IllegalStateException. Network failures
                // surface as IOException.
                return ((Call) instance).execute();
            }

            case 1867253355: {
                // body() is null for responses outside the 2xx range and errorBody() is null for
                // successful ones. Check code (case 1867253357) before choosing between cases
                // 1867253355 and 1867253356.
                return ((Response) instance).body();
            }

            case 1867253356: {
                return ((Response) instance).errorBody();
            }

            case 1867253357: {
                return Integer.valueOf(((Response) instance).code());
            }

            case 1867253358: {
                // string() reads the whole body into memory and then closes it, so each body can
                // be read only once.
                return ((ResponseBody) instance).string();
            }

            case 1867253359: {
                return  ((Context) instance).getApplicationContext();
            }

            case 1867253360: {
                return ((ActivityManager) instance).getRunningAppProcesses();
            }

            case 1867253361: {
                return ((Context) instance).getPackageName();
            }

            case 1867253362: {
                // A null receiver throws NullPointerException and a null argument gives false. For
                // example, "abc" against "ABC" gives true.
                return Boolean.valueOf(((String) instance).equalsIgnoreCase((String) args[0]));
            }

            case 1867253363: {
                // The int argument caps how many task entries the returned list holds.
                return ((ActivityManager) instance).getRunningTasks(((Integer) args[0]).intValue());
            }

            case 1867253364: {
                // An index outside 0 to size-1 throws IndexOutOfBoundsException.
                return ((List) instance).get(((Integer) args[0]).intValue());
            }

            case 1867253365: {
                return ((ComponentName) instance).getPackageName();
            }

            case 1867253366: {
                // args[1] holds android.util.Base64 flags such as Base64.DEFAULT (0). The result
                // is a byte[], not a String.
                return Base64.encode(((byte[]) args[0]),
                        ((Integer) args[1]).intValue());
            }

            case 1867253367: {
                // Returns args[1] when the Intent has no long extra under that name. args[1] must
                // be a Long, not an Integer.
                return Long.valueOf(((Intent) instance).getLongExtra(((String) args[0]),
                        ((Long) args[1]).longValue()));
            }

            case 1867253368: {
                // append returns the same builder, so the result can be fed back as instance for
                // further appends. Case 1867253372 does the same with a StringBuffer.
                return ((StringBuilder) instance).append(((Long) args[0]).longValue());
            }

            case 1867253369: {
                return ((AreaInfo) instance).getAreaId();
            }

            case 1867253370: {
                return ((AreaInfo) instance).getAreaName();
            }

            case 1867253371: {
                // Converts args[0] to text in the radix given by args[1]. For example, (255, 16)
                // gives "ff" and (255, 2) gives "11111111". A radix outside 2 to 36 falls back to
                // 10.
                return Integer.toString(((Integer) args[0]).intValue(),
                        ((Integer) args[1]).intValue());
            }

            case 1867253372: {
                return ((StringBuffer) instance).append(((String) args[0]));
            }

            case 1867253373: {
                return Base64.decode(((byte[]) args[0]),
                        ((Integer) args[1]).intValue());
            }

            case 1867253374: {
                // openConnection creates the connection object without contacting the server. Case
                // 1867253375 does the same through the given Proxy.
                return ((URL) instance).openConnection();
            }

            case 1867253375: {
                return ((URL) instance).openConnection(((Proxy) args[0]));
            }

            case 1867253376: {
                // Parses args[0] into an instance of the class in args[1]. Malformed JSON throws
                // JsonSyntaxException.
                return ((Gson) instance).fromJson(((String) args[0]),
                        ((Class) args[1]));
            }

            case 1867253377: {
                ((ExecutorService) instance).execute(((Runnable) args[0]));
                break;
            }

            case 1867253378: {
                ((WebView) instance).setVisibility(((Integer) args[0]).intValue());
                break;
            }

            case 1867253379: {
                ((RelativeLayout) instance).setVisibility(((Integer) args[0]).intValue());
                break;
            }

            case 1867253380: {
                ((Closeable) instance).close();
                break;
            }

            case 1867253381: {
                // Static initializer call, so instance is ignored.
                KakaoSdk.init(((Context) args[0]),
                        ((String) args[1]));
                break;
            }

            case 1867253382: {
                return ((Window) instance).getAttributes();
            }

            case 1867253383: {
                // The observer returned here is the receiver for case 1867253384. A global layout
                // listener added there fires on every layout pass of the view tree.
                return ((WebView) instance).getViewTreeObserver();
            }

            case 1867253384: {
                ((ViewTreeObserver) instance).addOnGlobalLayoutListener(((ViewTreeObserver.OnGlobalLayoutListener) args[0]));
                break;
            }

            case 1867253385: {
                ((Window) instance).setSoftInputMode(((Integer) args[0]).intValue());
                break;
            }

            case 1867253386: {
                // The Glide chain runs in order: case 1867253386 with(activity), then 1867253387
                // asGif, then 1867253388 load, then 1867253389 into. Each step's result is the
                // next step's receiver. load receives an Integer, such as a drawable resource id.
                return Glide.with((FragmentActivity) args[0]);
            }

            case 1867253387: {
                return ((RequestManager) instance).asGif();
            }

            case 1867253388: {
                return ((RequestBuilder) instance).load(((Integer) args[0]));
            }

            case 1867253389: {
                return ((RequestBuilder) instance).into(((ImageView) args[0]));
            }

            case 1867253390: {
                // Text zoom is a percentage, where 100 is the default size. Case 1867253391 sets
                // it.
                return Integer.valueOf(((WebSettings) instance).getTextZoom());
            }

            case 1867253391: {
                ((WebSettings) instance).setTextZoom(((Integer) args[0]).intValue());
                break;
            }

            case 1867253392: {
                return BiometricManager.from(((Context) args[0]));
            }

            case 1867253393: {
                // canAuthenticate returns a status int, with BiometricManager.BIOMETRIC_SUCCESS
                // (0) meaning authentication is available. The receiver comes from case
                // 1867253392.
                return Integer.valueOf(((BiometricManager) instance).canAuthenticate());
            }

            case 1867253394: {
                // Each PromptInfo.Builder setter returns the builder, so its result is passed back
                // as instance. The result of build (case 1867253396) becomes args[0] of
                // authenticate (case 1867253397).
                return ((BiometricPrompt.PromptInfo.Builder) instance).setTitle(((CharSequence) args[0]));
            }

            case 1867253395: {
                return ((BiometricPrompt.PromptInfo.Builder) instance).setNegativeButtonText(((CharSequence) args[0]));
            }

            case 1867253396: {
                return ((BiometricPrompt.PromptInfo.Builder) instance).build();
            }

            case 1867253397: {
                ((BiometricPrompt) instance).authenticate(((BiometricPrompt.PromptInfo) args[0]));
                    break;
            }

            case 1867253398: {
                ((SensorManager) instance).unregisterListener(((SensorEventListener) args[0]));
                break;
            }

            case 1867253399: {
                return ((PnTEasyMode) instance).uploadBattLevel();
            }

            case 1867253400: {
                ((PnTEasyMode) instance).stopPnTAdService(((Context) args[0]));
                break;
            }

            case 1867253401: {
                // Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for the
                // permission named in args[1].
                return Integer.valueOf(ActivityCompat.checkSelfPermission(((Context) args[0]),
                        ((String) args[1])));
            }

            case 1867253402: {
                // The object returned here is the receiver for init in case 1867253403.
                return OAuthLogin.getInstance();
            }

            case 1867253403: {
                ((OAuthLogin) instance).init(((Context) args[0]),
                        ((String) args[1]),
                        ((String) args[2]),
                        ((String) args[3]));
                break;
            }

            case 1867253404: {
                // GoogleSignInOptions.Builder steps run in order: requestEmail and requestIdToken
                // each return the builder, then build (case 1867253406) gives the options.
                // getClient (case 1867253407) takes those options as args[1].
                return ((GoogleSignInOptions.Builder) instance).requestEmail();
            }

            case 1867253405: {
                return ((GoogleSignInOptions.Builder) instance).requestIdToken(((String) args[0]));
            }

            case 1867253406: {
                return ((GoogleSignInOptions.Builder) instance).build();
            }

            case 1867253407: {
                return GoogleSignIn.getClient(((Activity) args[0]),
                        ((GoogleSignInOptions) args[1]));
            }

            case 1867253408: {
                // Reads the status code carried by a failed Google API call.
                return Integer.valueOf(((ApiException) instance).getStatusCode());
            }

            case 1867253409: {
                // Returns null when the device has no sensor of that type. Passing that null as
                // args[1] of case 1867253410 makes registerListener return false.
                return ((SensorManager) instance).getDefaultSensor(((Integer) args[0]).intValue());
            }

            case 1867253410: {
                // args[2] is the sampling period, either in microseconds or as a
                // SensorManager.SENSOR_DELAY_ constant.
                return Boolean.valueOf(((SensorManager) instance).registerListener(((SensorEventListener) args[0]),
                        ((Sensor) args[1]),
                        ((Integer) args[2]).intValue()));
            }

            case 1867253411: {
                // Both saveState and restoreState (case 1867253412) return the WebView's
                // back-forward list, or null when the operation fails.
                return ((WebView) instance).saveState(((Bundle) args[0]));
            }

            case 1867253412: {
                return ((WebView) instance).restoreState(((Bundle) args[0]));
            }

            case 1867253413: {
                // Static call, so instance is ignored. Case 1867253414 sends an event through
                // NLogger with a name and a Map of values.
                NLogger.configure(((Application) args[0]));
                break;
            }

            case 1867253414: {
                NLogger.event(((String) args[0]),
                        ((Map) args[1]));
                break;
            }

            case 1867253415: {
                ((PnTEasyMode) instance).setCurrentBranchinfo(((Context) args[0]),
                        ((String) args[1]),
                        ((String) args[2]),
                        ((String) args[3]));
                break;
            }

            case 1867253416: {
                return  ((PnTEasyMode) instance).startPnTPresenceDataDownloadService(((Context) args[0]));
            }

            case 1867253417: {
                // post returns false when the Handler's looper is exiting. Otherwise the Runnable
                // is queued to run on that looper's thread.
                return Boolean.valueOf(((Handler) instance).post(((Runnable) args[0])));
            }
        }

        // Reached by every void case and by any id outside 1867253318 to 1867253417. A null result
        // alone therefore does not show which of these happened.
        return null;
    }


    /**
     * Ignores preview, fallbackId and args, and returns null for every input.
     */
    public static Object invokeFallback(Object preview, int fallbackId, Object[] args) throws Throwable {
        return null;
    }



}
