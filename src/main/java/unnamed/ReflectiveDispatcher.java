/*
 * Maps an integer key to one direct call on a platform, JDK or library method, so callers reach
 * many methods through one static entry point by passing a target object, a key and an argument
 * array. dispatchBridgeCall casts receiver and each args element to the types the chosen method
 * needs, makes the call, and returns the result as an Object: primitive results are boxed, and
 * void calls and unlisted keys give null. Many calls return objects that callers pass back in as
 * the receiver of a later key, so multi-step work such as building an HTTP request, editing
 * preferences or encrypting bytes becomes a sequence of dispatches whose order must follow each
 * library's own rules. The class also holds 200 public int fields, each parsed once at class
 * initialisation from a string returned by StringDecoder, and a second entry point, emptyDispatch,
 * that ignores its input and returns null.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.kakao.sdk.auth.LoginClient;
import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.Account;
import com.kakao.sdk.user.model.User;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.elravia.life.PnTEasyMode;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.security.AccessController;
import java.security.Key;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** Dispatches library and platform calls selected by a numeric index. */
public class ReflectiveDispatcher {
    /**
     * Every field in this block is computed once, in declaration order, when the class is
     * initialised. Because the initialisers are method calls, the fields are not compile-time
     * constants, so other classes read their values at run time instead of copying them in.
     * Integer.parseInt accepts only an optional sign followed by decimal digits within int range.
     * Any returned string outside that form throws NumberFormatException, which surfaces as
     * ExceptionInInitializerError and leaves the whole class, dispatchBridgeCall included,
     * unusable for the rest of the process.
     */
    public static final int constant001 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1095509885, -1545080292, -666408626, 313219602, new byte[]{}, false));
    public static final int constant002 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1436034238, 129372817, new byte[]{}, 306068036, 1544836465, false));
    public static final int constant003 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, -1090334889, 217531136, 1309594947, false));
    public static final int constant004 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1966293221, -1994629839, new byte[]{}, -449790520, false));
    public static final int constant005 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1773436629, 1765445858, -2122837029, -1723020764, new byte[]{}, false));
    public static final int constant006 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, 1234245931, 1040236057, false));
    public static final int constant007 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, -1792079232, -233356365, -34120486, false));
    public static final int constant008 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1867606068, -1408130363, 2068389041, -132668330, new byte[]{}, false));
    public static final int constant009 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(638143832, new byte[]{}, -1903970442, 837726237, false));
    public static final int constant010 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-344403862, -1924489705, new byte[]{}, false));
    public static final int constant011 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 1376669389, -1193426658, 835421995, false));
    public static final int constant012 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-1236902825, -1640041828, new byte[]{}, -2015427564, false));
    public static final int constant013 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, 355262131, 1238640752, false));
    public static final int constant014 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1825369033, 771978054, 1118020697, -695198805, new byte[]{}, false));
    public static final int constant015 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1612216468, -125979061, new byte[]{}, 267393507, false));
    public static final int constant016 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-1287241084, -453505201, new byte[]{}, 1315124671, false));
    public static final int constant017 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 987521473, -1343771798, 1484673097, 1134474770, false));
    public static final int constant018 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(1066567246, new byte[]{}, 1058277794, false));
    public static final int constant019 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 1985012737, 1042681964, 454358404, 2032861427, false));
    public static final int constant020 = Integer.parseInt(StringDecoder.decodeWithFourKeys(983297883, new byte[]{}, -1379510451, -1903127950, 394692195, false));
    public static final int constant021 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-2139559834, -814151399, 552199374, -168319496, new byte[]{}, false));
    public static final int constant022 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(284940374, 967917192, -1540398667, new byte[]{}, false));
    public static final int constant023 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1576509048, -1916207436, 1842785563, 1169927360, new byte[]{}, false));
    public static final int constant024 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-1118807200, new byte[]{}, 1781193626, false));
    public static final int constant025 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-1222013633, -746395835, new byte[]{}, false));
    public static final int constant026 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-466625208, new byte[]{}, -83151324, false));
    public static final int constant027 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 1037217674, 1319300123, -1265128978, 2076766092, false));
    public static final int constant028 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1732246921, 573702237, -1429992365, 1444023662, new byte[]{}, false));
    public static final int constant029 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 262365892, -320838577, 786457255, -172336936, false));
    public static final int constant030 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(1007203119, -1922116286, new byte[]{}, false));
    public static final int constant031 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(239832762, new byte[]{}, -1276191389, 1200880228, false));
    public static final int constant032 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-296720455, -10006157, 1280135603, new byte[]{}, false));
    public static final int constant033 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-2134741456, new byte[]{}, -1636170117, false));
    public static final int constant034 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1935068532, new byte[]{}, 1085346308, -628646430, 955915557, false));
    public static final int constant035 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-1892074844, -231627475, new byte[]{}, false));
    public static final int constant036 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1825372141, 817635564, 1274230380, new byte[]{}, -1291879550, false));
    public static final int constant037 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-1905094918, new byte[]{}, -953890208, false));
    public static final int constant038 = Integer.parseInt(StringDecoder.decodeWithFourKeys(387564589, -2115220344, new byte[]{}, -1989672017, -2122841712, false));
    public static final int constant039 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-338782409, new byte[]{}, 71941518, -562012341, false));
    public static final int constant040 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1314818403, -1889665106, new byte[]{}, 2028801815, 1457583647, false));
    public static final int constant041 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 673703873, 56982666, 1268240600, -1836937629, false));
    public static final int constant042 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, -171544368, -9924745, -1424050723, false));
    public static final int constant043 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-983773776, 1647316712, new byte[]{}, -568779186, false));
    public static final int constant044 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, -490205174, -1619173378, -225801748, -346441226, false));
    public static final int constant045 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 1274705619, 2122201498, -1986381093, false));
    public static final int constant046 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1045027836, -1505466219, new byte[]{}, 9999, 1078034254, false));
    public static final int constant047 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1189855025, 977445269, 573173758, new byte[]{}, 1180248898, false));
    public static final int constant048 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, -128416533, -225082929, false));
    public static final int constant049 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 1333912791, -818512840, -1098501635, false));
    public static final int constant050 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, -923822604, -1893816208, -1763179365, false));
    public static final int constant051 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-1426141065, -1347478888, new byte[]{}, 123330103, false));
    public static final int constant052 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1912411613, -9875146, 332860369, 2035225675, new byte[]{}, false));
    public static final int constant053 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, 1163575798, 552962715, false));
    public static final int constant054 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1982462292, -2016316167, 2073632111, new byte[]{}, 965931335, false));
    public static final int constant055 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-283508678, -580677958, -1415069753, 1159639967, new byte[]{}, false));
    public static final int constant056 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-25453462, new byte[]{}, 603752367, 948551004, 1319534908, false));
    public static final int constant057 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 1123190062, 1190758673, 1939892774, 1020853545, false));
    public static final int constant058 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, -1927353557, 1781004272, -1299647836, 637110298, false));
    public static final int constant059 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, -580684604, -229270066, -692208457, 575753285, false));
    public static final int constant060 = Integer.parseInt(StringDecoder.decodeWithFourKeys(268254997, 1258205579, 1230890544, -204214926, new byte[]{}, false));
    public static final int constant061 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-2028096498, new byte[]{}, 1809975633, false));
    public static final int constant062 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, 682413550, -1123237732, false));
    public static final int constant063 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 966276409, 1560147618, -220240331, false));
    public static final int constant064 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1732443913, 398745565, new byte[]{}, 1751398181, 974582606, false));
    public static final int constant065 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-994781154, -1788412047, -565683408, 182663636, new byte[]{}, false));
    public static final int constant066 = Integer.parseInt(StringDecoder.decodeWithFourKeys(526523705, -972931234, 2143283023, 2116735674, new byte[]{}, false));
    public static final int constant067 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1574600186, -78656397, -1311753089, new byte[]{}, 67450930, false));
    public static final int constant068 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 1814843532, 50095803, 29316223, false));
    public static final int constant069 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 742074563, -620844666, -1413677460, -1937419022, false));
    public static final int constant070 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(636773843, 2066371162, new byte[]{}, -74462730, false));
    public static final int constant071 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-529226078, 204633309, -714264381, new byte[]{}, -1289259735, false));
    public static final int constant072 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1106776283, new byte[]{}, -1829632898, -1152414638, 447334923, false));
    public static final int constant073 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-1278611051, 86832917, -1329782985, new byte[]{}, false));
    public static final int constant074 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, -275825780, -249591213, false));
    public static final int constant075 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 1130694820, 1350338201, 185764970, false));
    public static final int constant076 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, -1434114669, -1406759721, -997678956, false));
    public static final int constant077 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 752325648, -300578015, 587503263, -953052614, false));
    public static final int constant078 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1238144054, -248222970, new byte[]{}, 1022814325, false));
    public static final int constant079 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 2048005454, -1424740669, -1882736254, 1655099705, false));
    public static final int constant080 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-1939711664, 2132204434, -1911843522, new byte[]{}, false));
    public static final int constant081 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-220729493, -1075942237, 1156196706, new byte[]{}, false));
    public static final int constant082 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(2071566612, -571400605, new byte[]{}, 536208886, false));
    public static final int constant083 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-909954826, 1202340256, -403866821, -1236718979, new byte[]{}, false));
    public static final int constant084 = Integer.parseInt(StringDecoder.decodeWithFourKeys(2064168501, new byte[]{}, -1906447787, 1674394818, -840147364, false));
    public static final int constant085 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(729913547, 660564716, -831924924, new byte[]{}, false));
    public static final int constant086 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1404956434, 477326774, 697673733, new byte[]{}, false));
    public static final int constant087 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(875916055, 1781368626, new byte[]{}, false));
    public static final int constant088 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, 27320776, -1169812906, false));
    public static final int constant089 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 1762388808, 1830057275, 1384525884, false));
    public static final int constant090 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1114909960, new byte[]{}, 1263599548, -154963966, 997942836, false));
    public static final int constant091 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1082829796, 475043421, 940703722, new byte[]{}, 140278431, false));
    public static final int constant092 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 286761043, -2429827, 790012375, false));
    public static final int constant093 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, 121166928, 320139646, false));
    public static final int constant094 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(231536618, new byte[]{}, 1211465169, 1789830858, false));
    public static final int constant095 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(1179446768, new byte[]{}, -1639648383, false));
    public static final int constant096 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1752431524, -1931412825, new byte[]{}, 1772880841, -1297101384, false));
    public static final int constant097 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-417969473, 703260619, 1072105517, 1266853429, new byte[]{}, false));
    public static final int constant098 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1846912809, 126821217, new byte[]{}, 1274993690, false));
    public static final int constant099 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1141097047, 1752104181, 1542884131, -1879299159, new byte[]{}, false));
    public static final int constant100 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(1092376947, new byte[]{}, -682804816, false));
    public static final int constant101 = Integer.parseInt(StringDecoder.decodeWithFourKeys(689657090, 822765182, -1051279430, 228270043, new byte[]{}, false));
    public static final int constant102 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 1981624042, 220133919, 1125085552, false));
    public static final int constant103 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1932672345, 2069763138, -902159261, new byte[]{}, 476247337, false));
    public static final int constant104 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-581539936, -235902640, -134787480, 482498425, new byte[]{}, false));
    public static final int constant105 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, -500757017, -1759054009, false));
    public static final int constant106 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(978229525, new byte[]{}, -211830041, 1835750380, false));
    public static final int constant107 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-255012220, 247257141, -1450265392, new byte[]{}, false));
    public static final int constant108 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-876548845, new byte[]{}, 1961858444, false));
    public static final int constant109 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1619169879, 490035618, 650996573, new byte[]{}, 1585130561, false));
    public static final int constant110 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1686561579, 1738893013, -1686419762, new byte[]{}, -1823619698, false));
    public static final int constant111 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1867210699, 1799865972, -229467010, new byte[]{}, -1880712166, false));
    public static final int constant112 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1063402595, new byte[]{}, -1831375206, 1853674399, 372454891, false));
    public static final int constant113 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-1223290301, new byte[]{}, -2119912798, false));
    public static final int constant114 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1039119074, -1272685786, 980598573, new byte[]{}, -1132027802, false));
    public static final int constant115 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-263803754, new byte[]{}, -726578284, false));
    public static final int constant116 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(292318772, 1635568893, new byte[]{}, -503231522, false));
    public static final int constant117 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 753115019, -920134453, -1199400830, false));
    public static final int constant118 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, -977606743, -1375819283, 959527753, -795563666, false));
    public static final int constant119 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-45628451, -1656681332, -2034614375, new byte[]{}, false));
    public static final int constant120 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, -170541349, 1662869727, false));
    public static final int constant121 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1830320846, 282879269, 820102313, new byte[]{}, -478231383, false));
    public static final int constant122 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, -71257233, 881983137, false));
    public static final int constant123 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, -1970169206, -1808700042, -765904383, false));
    public static final int constant124 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-1838358265, -2126045196, new byte[]{}, false));
    public static final int constant125 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(359691729, new byte[]{}, -1264403226, -1518151811, false));
    public static final int constant126 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1707463066, -2100280896, new byte[]{}, 1186998123, false));
    public static final int constant127 = Integer.parseInt(StringDecoder.decodeWithFourKeys(343141298, 620965213, 1533502613, new byte[]{}, 296826695, false));
    public static final int constant128 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 2123732296, 1873074296, -247872923, false));
    public static final int constant129 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-2039996140, -295117552, new byte[]{}, false));
    public static final int constant130 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-81277483, new byte[]{}, 1982230935, -82649927, false));
    public static final int constant131 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1624216770, new byte[]{}, 365306522, 1293836655, false));
    public static final int constant132 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-2056813652, new byte[]{}, -1094894730, -124800243, -1908480182, false));
    public static final int constant133 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1528428309, 1259555975, new byte[]{}, 1938115901, false));
    public static final int constant134 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1535721652, -1541130192, 643468854, new byte[]{}, -2007920126, false));
    public static final int constant135 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(202792024, 1344024373, 1519691351, new byte[]{}, false));
    public static final int constant136 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(1525445721, new byte[]{}, 1104385923, false));
    public static final int constant137 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1809852692, 1596033133, -1446575236, 148795844, new byte[]{}, false));
    public static final int constant138 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, -1257702473, -1413914913, false));
    public static final int constant139 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-962846961, -798195184, new byte[]{}, -1055576561, false));
    public static final int constant140 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1477319485, -295287966, new byte[]{}, -1285653918, false));
    public static final int constant141 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, -1679829993, 391088786, 1691027078, -544646339, false));
    public static final int constant142 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-586831857, -1607470908, 907898165, new byte[]{}, false));
    public static final int constant143 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 41432923, 467899221, -1321751282, -765487840, false));
    public static final int constant144 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 499791487, 28542884, -719109497, false));
    public static final int constant145 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(82882813, new byte[]{}, 915017654, -1470950718, false));
    public static final int constant146 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1555379719, new byte[]{}, 1312829719, 1241096716, -557259097, false));
    public static final int constant147 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(2007625513, -208691463, new byte[]{}, false));
    public static final int constant148 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-568804192, 148030960, -283002201, new byte[]{}, false));
    public static final int constant149 = Integer.parseInt(StringDecoder.decodeWithFourKeys(851082928, -1751943365, -1798951410, -615360386, new byte[]{}, false));
    public static final int constant150 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1725544527, 1534656645, 1209732586, new byte[]{}, false));
    public static final int constant151 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(1159853457, 208592539, new byte[]{}, false));
    public static final int constant152 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1529389815, new byte[]{}, -1217223158, -344700342, false));
    public static final int constant153 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-926420721, -1880918919, new byte[]{}, 1229038979, false));
    public static final int constant154 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-1122803373, 674462058, new byte[]{}, false));
    public static final int constant155 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-1918528715, -1927818533, new byte[]{}, 1872024852, false));
    public static final int constant156 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1246699325, -1988845983, 237558803, new byte[]{}, false));
    public static final int constant157 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-1725314158, new byte[]{}, -1583462959, 455237308, false));
    public static final int constant158 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-640663931, 749535539, -972821465, new byte[]{}, -725489986, false));
    public static final int constant159 = Integer.parseInt(StringDecoder.decodeWithFourKeys(726847546, new byte[]{}, -684958066, 32798979, 1171252129, false));
    public static final int constant160 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 1416629900, 1389753062, 64712724, false));
    public static final int constant161 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-34426794, new byte[]{}, -958501069, false));
    public static final int constant162 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-1073625915, new byte[]{}, -873664076, 759163767, false));
    public static final int constant163 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, -1260135951, 1771534207, 1961763559, false));
    public static final int constant164 = Integer.parseInt(StringDecoder.decodeWithFourKeys(138931235, -225794965, 177589851, new byte[]{}, 703031011, false));
    public static final int constant165 = Integer.parseInt(StringDecoder.decodeWithFourKeys(95034855, 2098060663, new byte[]{}, -1454654760, -776167815, false));
    public static final int constant166 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-233287323, -244155317, new byte[]{}, -160515521, 198095205, false));
    public static final int constant167 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(906958620, -721869715, new byte[]{}, -1529094150, false));
    public static final int constant168 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1038240701, -1099570137, new byte[]{}, 1888087253, false));
    public static final int constant169 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1431940390, new byte[]{}, -643886711, 597317703, 1459542867, false));
    public static final int constant170 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1923052504, -1281599903, 789927087, 1563927980, new byte[]{}, false));
    public static final int constant171 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 454703923, -231429564, -173637982, false));
    public static final int constant172 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-1758941452, 260730904, 707841180, new byte[]{}, false));
    public static final int constant173 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1299181782, new byte[]{}, 994261553, 1482283997, 1191155057, false));
    public static final int constant174 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(969310142, new byte[]{}, 392541348, 1041514941, false));
    public static final int constant175 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, -1116247557, 1073571602, -138346490, false));
    public static final int constant176 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-1822310575, new byte[]{}, -1818304261, 821166436, false));
    public static final int constant177 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(801559331, -1321923710, 1079956323, new byte[]{}, false));
    public static final int constant178 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1710862487, -1712645086, 1230775711, 717327653, new byte[]{}, false));
    public static final int constant179 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(538302441, new byte[]{}, -1962371709, false));
    public static final int constant180 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1408178967, -1662915366, 1353890635, new byte[]{}, 1217658521, false));
    public static final int constant181 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, -1353385098, -1618696649, -2058997527, false));
    public static final int constant182 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(new byte[]{}, 1809655427, 1078207310, false));
    public static final int constant183 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(-806769638, new byte[]{}, -1943686949, -246151002, false));
    public static final int constant184 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1491469326, 173308169, new byte[]{}, -1893791845, false));
    public static final int constant185 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-2109421225, 1150512920, new byte[]{}, false));
    public static final int constant186 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(70978419, new byte[]{}, 1352048928, false));
    public static final int constant187 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(165500532, -2114595830, -294437426, new byte[]{}, false));
    public static final int constant188 = Integer.parseInt(StringDecoder.decodeWithFourKeys(633894551, -1829542765, 1384830453, new byte[]{}, 1877083275, false));
    public static final int constant189 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1280970903, 1121943807, -260983179, 2091186059, new byte[]{}, false));
    public static final int constant190 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-237505649, 680548148, 749245714, new byte[]{}, 1831742120, false));
    public static final int constant191 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, -701729305, -1088934229, 27095420, 1816809929, false));
    public static final int constant192 = Integer.parseInt(StringDecoder.decodeWithFourKeys(360431957, 304059058, -1388082905, 1868951029, new byte[]{}, false));
    public static final int constant193 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(1882435693, -1367907707, new byte[]{}, -673339886, false));
    public static final int constant194 = Integer.parseInt(StringDecoder.decodeWithFourKeys(-1492327060, -1442105787, 2015237179, new byte[]{}, -106490917, false));
    public static final int constant195 = Integer.parseInt(StringDecoder.decodeWithFourKeys(756940583, -1918258298, -1033344787, new byte[]{}, 510534718, false));
    public static final int constant196 = Integer.parseInt(StringDecoder.decodeWithFourKeys(new byte[]{}, 983771600, 1738695567, -157205319, 287301900, false));
    public static final int constant197 = Integer.parseInt(StringDecoder.decodeWithTwoKeys(-1593963527, new byte[]{}, 186168394, false));
    public static final int constant198 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, 36870372, 343581978, 2045060467, false));
    public static final int constant199 = Integer.parseInt(StringDecoder.decodeWithThreeKeys(new byte[]{}, -977770954, 80554111, 213413052, false));
    public static final int constant200 = Integer.parseInt(StringDecoder.decodeWithFourKeys(1771710354, 56872777, new byte[]{}, 1703061346, 779179030, false));

    /**
     * Looks up methodIndex in one switch and performs exactly the call listed for it. receiver is
     * the object the call runs on and is ignored by static calls such as
     * BitmapFactory.decodeResource or Calendar.getInstance; args holds parameters by position. A
     * wrong type throws ClassCastException. A null receiver for an instance call, or a null
     * wrapper that must be unboxed, throws NullPointerException, and a short args array throws
     * ArrayIndexOutOfBoundsException. Exceptions from the called method, checked ones included,
     * pass through unchanged because the call is made directly, not through java.lang.reflect.
     */
    public static Object dispatchBridgeCall(Object receiver, int methodIndex, Object[] args) throws Throwable {
        // The cases use the consecutive keys 1867253118 through 1867253317, one call per key. A
        // key that is off by one selects a neighbouring, unrelated call with different casts, so
        // it usually fails with ClassCastException rather than returning a wrong value quietly.
        switch (methodIndex) {
            case 1867253118:
                return ((OAuthErrorCode) receiver).getCode();
            case 1867253119:
                return ((OAuthLogin) receiver).getLastErrorDesc((Context) args[0]);
            // The WebView stored on the transport is read when the Message carrying that transport
            // is handled. It must therefore be set with this key before the same Message is sent
            // with 1867253121; sending first delivers the transport with no view in it.
            case 1867253120:
                ((WebView.WebViewTransport) receiver).setWebView((WebView) args[0]);
                return null;
            case 1867253121:
                ((Message) receiver).sendToTarget();
                return null;
            case 1867253122:
                // decodeResource is static, so receiver is ignored. args[1] is the resource id as
                // an Integer, and the call returns null, not an exception, when the resource
                // cannot be decoded as a bitmap.
                return BitmapFactory.decodeResource((Resources) args[0], ((Integer) args[1]).intValue());
            case 1867253123:
                return ((Window) receiver).getDecorView();
            case 1867253124:
                ((FrameLayout) receiver).removeView((View) args[0]);
                return null;
            // The flags arrive as an Integer and are unboxed to the int bit set the view expects,
            // so a Long or a null in args[0] fails before the view is touched.
            case 1867253125:
                ((View) receiver).setSystemUiVisibility((Integer) args[0]);
                return null;
            case 1867253126:
                ((WebChromeClient.CustomViewCallback) receiver).onCustomViewHidden();
                return null;
            case 1867253127:
                // Returns the current flags boxed as an Integer. A caller can keep that value and
                // later pass it unchanged to 1867253125 to put the view back as it was.
                return ((View) receiver).getSystemUiVisibility();
            case 1867253128:
                ((FrameLayout) receiver).addView((View) args[0], (ViewGroup.LayoutParams) args[1]);
                return null;
            case 1867253129:
                return ((RemoteMessage) receiver).getFrom();
            case 1867253130:
                // getData yields the message's key/value payload as a Map, which the Map cases
                // 1867253131, 1867253132, 1867253211 and 1867253212 can then read.
                return ((RemoteMessage) receiver).getData();
            case 1867253131:
                return ((Map) receiver).size();
            case 1867253132:
                // Map.get returns null both for a missing key and for a key mapped to null, so
                // this result alone cannot tell the two cases apart.
                return ((Map) receiver).get(args[0]);
            case 1867253133:
                // Yields true only for the text "true" in any letter case. Every other string,
                // null included, yields false: "TRUE" gives true, while "yes" and "1" give false.
                return Boolean.parseBoolean((String) args[0]);
            case 1867253134:
                // A message that carries only data has no notification part, so this returns null.
                // Passing that result to 1867253135 would throw NullPointerException at the
                // cast-and-call.
                return ((RemoteMessage) receiver).getNotification();
            case 1867253135:
                return ((RemoteMessage.Notification) receiver).getBody();
            case 1867253136:
                return ((PowerManager) receiver).isScreenOn();
            case 1867253137:
                return ((Intent) receiver).getPackage();
            case 1867253138:
                // Compares characters exactly, with no case folding, and an empty prefix always
                // matches.
                return ((String) receiver).startsWith((String) args[0]);
            case 1867253139:
                return ((WebResourceRequest) receiver).getUrl();
            case 1867253140:
                return ((Uri) receiver).toString();
            case 1867253141:
                // Static lookup of the app-wide default preferences, so receiver is ignored. The
                // returned SharedPreferences is the receiver for the read cases and for
                // 1867253143.
                return PreferenceManager.getDefaultSharedPreferences((Context) args[0]);
            case 1867253142:
                // When the key is absent, getString returns args[1]. A key stored with another
                // type, such as one written by 1867253147, throws ClassCastException.
                return ((SharedPreferences) receiver).getString((String) args[0], (String) args[1]);
            case 1867253143:
                // Starts a new Editor. Puts made through it stay pending until 1867253145 runs on
                // that same Editor, so one Editor object must be the receiver for every put and
                // then for apply.
                return ((SharedPreferences) receiver).edit();
            case 1867253144:
                // putString, putInt and putBoolean return the same Editor, so each result can
                // serve as the receiver of the next put or of apply.
                return ((SharedPreferences.Editor) receiver).putString((String) args[0], (String) args[1]);
            case 1867253145:
                ((SharedPreferences.Editor) receiver).apply();
                return null;
            case 1867253146:
                // The default in args[1] is unboxed from Integer, so a null default throws
                // NullPointerException before any lookup. The stored int comes back boxed as an
                // Integer; 1867253148 handles Boolean the same way.
                return ((SharedPreferences) receiver).getInt((String) args[0], (Integer) args[1]);
            case 1867253147:
                return ((SharedPreferences.Editor) receiver).putInt((String) args[0], (Integer) args[1]);
            case 1867253148:
                return ((SharedPreferences) receiver).getBoolean((String) args[0], (Boolean) args[1]);
            case 1867253149:
                return ((SharedPreferences.Editor) receiver).putBoolean((String) args[0], (Boolean) args[1]);
            case 1867253150:
                // args[0] is the inclusive start and args[1] the exclusive end. For example,
                // "abcdef" with 2 and 5 gives "cde". An end past the length, or a start after the
                // end, throws StringIndexOutOfBoundsException.
                return ((String) receiver).substring(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
            case 1867253151:
                // Replaces every literal occurrence, with no regular expressions, so "a.b.c" with
                // "." and "-" gives "a-b-c". By contrast, 1867253303 treats its pattern as a regex
                // and replaces only the first match.
                return ((String) receiver).replace((CharSequence) args[0], (CharSequence) args[1]);
            case 1867253152:
                // receiver is ignored, and args[1] must already be an Object[] holding the format
                // arguments. For example, "%d-%s" with {3, "x"} gives "3-x". A conversion that
                // does not fit its argument throws an IllegalFormatException, and the default
                // locale governs number formatting.
                return String.format((String) args[0], (Object[]) args[1]);
            case 1867253153:
                // Copies args[4] elements from args[0], starting at args[1], into args[2],
                // starting at args[3]. For example, source {1,2,3,4} with 1, a destination of
                // length 4, 0 and 2 puts {2,3} at the front of the destination. Incompatible array
                // types throw ArrayStoreException, and bad ranges throw IndexOutOfBoundsException.
                System.arraycopy(args[0], (Integer) args[1], args[2], (Integer) args[3], (Integer) args[4]);
                return null;
            case 1867253154:
                // Runs the receiver's own equals, so the result follows its class's rules. A null
                // receiver throws NullPointerException; it is never treated as equal or unequal.
                return receiver.equals(args[0]);
            case 1867253155:
                return receiver.hashCode();
            case 1867253156:
                // Static call, so receiver is ignored. The returned client becomes the receiver
                // for 1867253157; 1867253158 does the same for UserApiClient.
                return LoginClient.getInstance();
            case 1867253157:
                return ((LoginClient) receiver).isKakaoTalkLoginAvailable((Context) args[0]);
            case 1867253158:
                return UserApiClient.getInstance();
            case 1867253159:
                ((OAuthLogin) receiver).logout((Context) args[0]);
                return null;
            case 1867253160:
                // signOut and revokeAccess at 1867253162 start work in the background and return a
                // Task at once. Completion or failure is seen only through a listener attached
                // with 1867253163.
                return ((GoogleSignInClient) receiver).signOut();
            case 1867253161:
                // Only builds the Intent; nothing is launched until the caller starts it for a
                // result.
                return ((GoogleSignInClient) receiver).getSignInIntent();
            case 1867253162:
                return ((GoogleSignInClient) receiver).revokeAccess();
            case 1867253163:
                // Registers the listener and returns the same Task. Because an Activity is passed,
                // the listener is tied to that activity's lifecycle and is removed when it stops,
                // so a result arriving after that is not delivered to it.
                return ((Task) receiver).addOnCompleteListener((Activity) args[0], (OnCompleteListener) args[1]);
            case 1867253164:
                ((OAuthLogin) receiver).startOauthLoginActivity((Activity) args[0], (OAuthLoginHandler) args[1]);
                return null;
            case 1867253165:
                // Gives the exception's class name, followed by ": " and the message when the
                // message is not null.
                return ((Throwable) receiver).toString();
            case 1867253166:
                return ((User) receiver).getKakaoAccount();
            case 1867253167:
                return ((Account) receiver).getEmail();
            case 1867253168:
                return ((Account) receiver).getEmailNeedsAgreement();
            case 1867253169:
                // On an ArrayList, add always returns true, boxed as a Boolean.
                return ((ArrayList) receiver).add(args[0]);
            case 1867253170:
                // The Integer is unboxed to an int, which selects get(int). An index outside 0 to
                // size-1 throws IndexOutOfBoundsException.
                return ((ArrayList) receiver).get((Integer) args[0]);
            case 1867253171:
                return ((ArrayList) receiver).size();
            case 1867253172:
                // With args[2] true, the inflated layout is attached to args[1] and that parent is
                // returned. With false, the new root view is returned, and args[1] only supplies
                // its layout parameters.
                return ((LayoutInflater) receiver).inflate(((Integer) args[0]).intValue(), (ViewGroup) args[1], ((Boolean) args[2]).booleanValue());
            case 1867253173:
                // Searches this view and all its descendants, and returns null when no view has
                // the id.
                return ((View) receiver).findViewById((Integer) args[0]);
            case 1867253174:
                ((View) receiver).setTag(args[0]);
                return null;
            case 1867253175:
                return ((View) receiver).getTag();
            case 1867253176:
                return CharBuffer.wrap((CharSequence) args[0]);
            case 1867253177:
                // Together with 1867253176, 1867253178 and 1867253179 this turns text into bytes.
                // The encoded buffer starts at position 0, but its backing array can be longer
                // than the output, so only the first limit bytes are meaningful. For example, a
                // two-byte result may sit in a larger array whose tail is unused.
                return ((CharsetEncoder) receiver).encode((CharBuffer) args[0]);
            case 1867253178:
                // Throws UnsupportedOperationException when the buffer has no accessible backing
                // array, and ReadOnlyBufferException when it is read-only.
                return ((ByteBuffer) receiver).array();
            case 1867253179:
                return ((ByteBuffer) receiver).limit();
            case 1867253180:
                return FirebaseInstanceId.getInstance();
            case 1867253181:
                // Returns a Task rather than a token. The token is read with 1867253188 from the
                // task's InstanceIdResult only after the task succeeds; a failure is read with
                // 1867253186 instead.
                return ((FirebaseInstanceId) receiver).getInstanceId();
            case 1867253182:
                // setAction, putExtra and setData each return the same Intent, so the result can
                // be the receiver of the next setter.
                return ((Intent) receiver).setAction((String) args[0]);
            case 1867253183:
                // Unboxing to an int selects the int overload of putExtra, so the extra is stored
                // as an int. A reader that asks for a long or String under the same name does not
                // get this value back.
                return ((Intent) receiver).putExtra((String) args[0], ((Integer) args[1]).intValue());
            case 1867253184:
                return ((Intent) receiver).setData((Uri) args[0]);
            case 1867253185:
                ((Window) receiver).setAttributes((WindowManager.LayoutParams) args[0]);
                return null;
            case 1867253186:
                return ((Task) receiver).getException();
            case 1867253187:
                // Returns the number of bytes written to the log, as an Integer. args[2] may be
                // null, in which case only the message is logged.
                return Log.w((String) args[0], (String) args[1], (Throwable) args[2]);
            case 1867253188:
                return ((InstanceIdResult) receiver).getToken();
            case 1867253189:
                // Gives the same decimal text as Integer.toString at 1867253209: 42 gives "42" and
                // -7 gives "-7".
                return String.valueOf(((Integer) args[0]).intValue());
            case 1867253190:
                // Serialises args[0] by its runtime class, and a null argument yields the text
                // "null".
                return ((Gson) receiver).toJson(args[0]);
            case 1867253191:
                // Sets the cause and returns the same exception. A second call, or a call on an
                // exception already created with a cause, throws IllegalStateException.
                return ((IOException) receiver).initCause((Throwable) args[0]);
            case 1867253192:
                // args[0] is a character code, so 97 searches for 'a', and the result is its first
                // index or -1 when absent. 1867253193 returns the last index instead, and
                // 1867253235 starts the search at args[1].
                return ((String) receiver).indexOf(((Integer) args[0]).intValue());
            case 1867253193:
                return ((String) receiver).lastIndexOf(((Integer) args[0]).intValue());
            case 1867253194:
                // args[0] must be a Character. An Integer holding the same code fails the cast; it
                // does not append digits.
                return ((StringBuilder) receiver).append(((Character) args[0]).charValue());
            case 1867253195:
                return ((StringBuilder) receiver).length();
            case 1867253196:
                // The index must lie in 0 to length-1, or StringIndexOutOfBoundsException is
                // thrown.
                return ((String) receiver).charAt((Integer) args[0]);
            case 1867253197:
                return receiver.getClass();
            case 1867253198:
                return ((Class) receiver).isArray();
            case 1867253199:
                return ((Iterable) receiver).iterator();
            case 1867253200:
                // The list is backed by the given array: set writes through to it, while add and
                // remove throw UnsupportedOperationException. A primitive array such as int[]
                // fails the cast to Object[].
                return Arrays.asList((Object[]) args[0]);
            case 1867253201:
                // Cases 1867253201 to 1867253206 ignore receiver, unbox args[0] from the named
                // wrapper and box it again. The value comes back unchanged, so the only effect is
                // a type check: a Long passes 1867253201, but an Integer there throws
                // ClassCastException.
                return ((Long) args[0]).longValue();
            case 1867253202:
                return ((Float) args[0]).floatValue();
            case 1867253203:
                return ((Double) args[0]).doubleValue();
            case 1867253204:
                return ((Short) args[0]).shortValue();
            case 1867253205:
                return ((Byte) args[0]).byteValue();
            case 1867253206:
                return ((Character) args[0]).charValue();
            case 1867253207:
                return ((URL) receiver).getHost();
            case 1867253208:
                return ((URL) receiver).getPort();
            case 1867253209:
                return Integer.toString(((Integer) args[0]).intValue());
            case 1867253210:
                return ((CharSequence) receiver).toString();
            case 1867253211:
                return ((Map) receiver).isEmpty();
            case 1867253212:
                // The set is a live view of the map, so entries read with 1867253213 and
                // 1867253215 follow later changes. Changing a HashMap while iterating this set,
                // other than through the iterator, throws ConcurrentModificationException.
                return ((Map) receiver).entrySet();
            case 1867253213:
                return ((Map.Entry) receiver).getKey();
            case 1867253214:
                return receiver.toString();
            case 1867253215:
                return ((Map.Entry) receiver).getValue();
            case 1867253216:
                return Boolean.toString(((Boolean) args[0]).booleanValue());
            case 1867253217:
                // Runs the action's run method at once on the calling thread and returns whatever
                // it returns.
                return AccessController.doPrivileged((PrivilegedAction) args[0]);
            case 1867253218:
                ((AtomicInteger) receiver).set((Integer) args[0]);
                return null;
            case 1867253219:
                ((HttpURLConnection) receiver).disconnect();
                return null;
            case 1867253220:
                ((HttpURLConnection) receiver).setChunkedStreamingMode((Integer) args[0]);
                return null;
            case 1867253221:
                ((AtomicReference) receiver).set(args[0]);
                return null;
            case 1867253222:
                return ((ByteArrayOutputStream) receiver).toByteArray();
            case 1867253223:
                // Returns null when the server sent no error body or the request did not fail. It
                // is meaningful only after a response code of 400 or above.
                return ((HttpURLConnection) receiver).getErrorStream();
            case 1867253224:
                ((HttpURLConnection) receiver).setReadTimeout((Integer) args[0]);
                return null;
            case 1867253225:
                ((HttpURLConnection) receiver).setConnectTimeout((Integer) args[0]);
                return null;
            case 1867253226:
                ((HttpURLConnection) receiver).setRequestProperty((String) args[0], (String) args[1]);
                return null;
            case 1867253227:
                // Reading a response header connects the request if needed. After that, the
                // request setters in this switch throw IllegalStateException.
                return ((HttpURLConnection) receiver).getHeaderField((String) args[0]);
            case 1867253228:
                return ((HttpURLConnection) receiver).getHeaderFields();
            case 1867253229:
                return ((HttpURLConnection) receiver).getHeaderFieldDate((String) args[0], (Long) args[1]);
            case 1867253230:
                // args[1] is returned when the header is missing or does not parse. For example, a
                // missing Content-Length read with -1 gives -1; 1867253229 works the same way for
                // dates in milliseconds.
                return ((HttpURLConnection) receiver).getHeaderFieldInt((String) args[0], (Integer) args[1]);
            case 1867253231:
                return ((List) receiver).isEmpty();
            case 1867253232:
                return ((List) receiver).size();
            case 1867253233:
                // When args[0] has room, the elements are copied into it and it is returned, with
                // null written just after the last element if space remains. Otherwise a new array
                // of args[0]'s runtime type is allocated and returned.
                return ((List) receiver).toArray((Object[]) args[0]);
            case 1867253234:
                // The map is immutable, so passing it as receiver to 1867253237 throws
                // UnsupportedOperationException.
                return Collections.emptyMap();
            case 1867253235:
                return ((String) receiver).indexOf(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
            case 1867253236:
                // Strips leading and trailing characters up to U+0020, so "  a b " gives "a b".
                return ((String) receiver).trim();
            case 1867253237:
                // Returns the value previously mapped to the key, or null when there was none.
                return ((Map) receiver).put(args[0], args[1]);
            case 1867253238:
                ((HttpURLConnection) receiver).setUseCaches((Boolean) args[0]);
                return null;
            case 1867253239:
                ((HttpURLConnection) receiver).setIfModifiedSince((Long) args[0]);
                return null;
            case 1867253240:
                ((HttpURLConnection) receiver).setFixedLengthStreamingMode(((Integer) args[0]).intValue());
                return null;
            case 1867253241:
                ((HttpURLConnection) receiver).setDoOutput((Boolean) args[0]);
                return null;
            case 1867253242:
                // Throws IllegalStateException once the connection has connected, so it can only
                // inspect headers still being prepared.
                return ((HttpURLConnection) receiver).getRequestProperty((String) args[0]);
            case 1867253243:
                // Opens the connection if it is not open yet, so every request setter must run
                // before this call.
                return ((HttpURLConnection) receiver).getOutputStream();
            case 1867253244:
                return ((CharsetEncoder) receiver).charset();
            case 1867253245:
                ((HttpsURLConnection) receiver).setSSLSocketFactory((SSLSocketFactory) args[0]);
                return null;
            case 1867253246:
                ((HttpsURLConnection) receiver).setHostnameVerifier((HostnameVerifier) args[0]);
                return null;
            case 1867253247:
                return ((HttpURLConnection) receiver).getURL();
            case 1867253248:
                return ((HttpURLConnection) receiver).getRequestMethod();
            case 1867253249:
                ((HttpURLConnection) receiver).setInstanceFollowRedirects((Boolean) args[0]);
                return null;
            case 1867253250:
                ((Cipher) receiver).init(((Integer) args[0]).intValue(), (Key) args[1]);
                return null;
            case 1867253251:
                // An unknown charset name throws UnsupportedEncodingException, which reaches the
                // caller unchanged.
                return ((String) receiver).getBytes((String) args[0]);
            case 1867253252:
                // Processes the whole input in one step, then leaves the cipher initialised with
                // the same key and mode for another doFinal. On decryption, wrong padding throws
                // BadPaddingException.
                return ((Cipher) receiver).doFinal((byte[]) args[0]);
            case 1867253253:
                // args[1] picks whether to wait and connect when the device becomes available
                // instead of connecting directly. args[3] is the transport, such as
                // BluetoothDevice.TRANSPORT_LE. Connection events arrive later on the callback in
                // args[2].
                return ((BluetoothDevice) receiver).connectGatt((Context) args[0], ((Boolean) args[1]).booleanValue(), (BluetoothGattCallback) args[2], ((Integer) args[3]).intValue());
            case 1867253254:
                // Each call returns a new Calendar holding the current moment in the default time
                // zone and locale.
                return Calendar.getInstance();
            case 1867253255:
                return ByteBuffer.wrap((byte[]) args[0]);
            case 1867253256:
                // wrap shares the given array and starts big-endian at position 0. order changes
                // how getShort at 1867253257 combines bytes: 0x01 then 0x02 read as 258 big-endian
                // and as 513 after ByteOrder.LITTLE_ENDIAN.
                return ((ByteBuffer) receiver).order((ByteOrder) args[0]);
            case 1867253257:
                // Reads two bytes and advances the position by two. Fewer than two remaining bytes
                // throw BufferUnderflowException.
                return ((ByteBuffer) receiver).getShort();
            case 1867253258:
                return ((Calendar) receiver).getTimeInMillis();
            case 1867253259:
                ((Calendar) receiver).set(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), ((Integer) args[3]).intValue(), ((Integer) args[4]).intValue(), ((Integer) args[5]).intValue());
                return null;
            case 1867253260:
                ((SparseArray) receiver).put((Integer) args[0], args[1]);
                return null;
            case 1867253261:
                return ((String) receiver).toCharArray();
            case 1867253262:
                // args[0] is a regular expression and trailing empty strings are dropped. So
                // "a,b,,".split(",") gives {"a","b"}, and "a.b".split(".") gives an empty array
                // because "." matches every character.
                return ((String) receiver).split((String) args[0]);
            case 1867253263:
                return ((String) receiver).indexOf((String) args[0]);
            case 1867253264:
                // Takes from args[0] to the end, so "abcdef" with 2 gives "cdef"; args[0] equal to
                // the length gives "".
                return ((String) receiver).substring(((Integer) args[0]).intValue());
            case 1867253265:
                // setTitle, setMessage and both button setters return the same builder, so each
                // result can be the receiver of the next setter. The listener receives the click,
                // and a null listener just dismisses the dialog.
                return ((AlertDialog.Builder) receiver).setTitle((CharSequence) args[0]);
            case 1867253266:
                return ((AlertDialog.Builder) receiver).setMessage((CharSequence) args[0]);
            case 1867253267:
                return ((AlertDialog.Builder) receiver).setNegativeButton((CharSequence) args[0], (DialogInterface.OnClickListener) args[1]);
            case 1867253268:
                return ((AlertDialog.Builder) receiver).setPositiveButton((CharSequence) args[0], (DialogInterface.OnClickListener) args[1]);
            case 1867253269:
                // Creates and displays the dialog and returns it. The builder needs a Context that
                // can show windows, and the call must run on the main thread.
                return ((AlertDialog.Builder) receiver).show();
            case 1867253270:
                // Encodes for form data, so a space becomes "+": "a b&c" gives "a+b%26c". An
                // unknown encoding name throws UnsupportedEncodingException.
                return URLEncoder.encode((String) args[0], (String) args[1]);
            case 1867253271:
                return ((StringBuffer) receiver).toString();
            case 1867253272:
                return ((UUID) receiver).toString();
            case 1867253273:
                // Treats the value as unsigned and writes no leading zeros: 255 gives "ff", 10
                // gives "a" and -1 gives "ffffffff".
                return Integer.toHexString((Integer) args[0]);
            case 1867253274:
                ((PnTEasyMode) receiver).startPnTAdService((Context) args[0]);
                return null;
            case 1867253275:
                ((AlarmManager) receiver).setInexactRepeating((Integer) args[0], (Long) args[1], (Long) args[2], (PendingIntent) args[3]);
                return null;
            case 1867253276:
                ((AlarmManager) receiver).setExactAndAllowWhileIdle(((Integer) args[0]).intValue(), ((Long) args[1]).longValue(), (PendingIntent) args[2]);
                return null;
            case 1867253277:
                ((AlarmManager) receiver).setExact(((Integer) args[0]).intValue(), ((Long) args[1]).longValue(), (PendingIntent) args[2]);
                return null;
            case 1867253278:
                ((AlarmManager) receiver).set(((Integer) args[0]).intValue(), ((Long) args[1]).longValue(), (PendingIntent) args[2]);
                return null;
            case 1867253279:
                // args are the Context, the request code, the Intent and the flags. Asking again
                // with the same request code and an equal Intent returns a token for the same
                // PendingIntent, and that matching is what lets 1867253280 and 1867253281 cancel
                // an alarm registered earlier.
                return PendingIntent.getBroadcast((Context) args[0], (Integer) args[1], (Intent) args[2], (Integer) args[3]);
            case 1867253280:
                ((AlarmManager) receiver).cancel((PendingIntent) args[0]);
                return null;
            case 1867253281:
                ((PendingIntent) receiver).cancel();
                return null;
            case 1867253282:
                ((Calendar) receiver).add((Integer) args[0], (Integer) args[1]);
                return null;
            case 1867253283:
                ((Calendar) receiver).set(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
                return null;
            case 1867253284:
                ((PnTEasyMode) receiver).startPnTPresenceService((Context) args[0]);
                return null;
            case 1867253285:
                // submit returns a Future at once. An exception thrown by the Callable is held in
                // that Future and is not thrown from this dispatch.
                return ((ExecutorService) receiver).submit((Callable) args[0]);
            case 1867253286:
                // Tasks given to this executor run one at a time, in submission order, on its
                // single worker thread.
                return Executors.newSingleThreadExecutor();
            case 1867253287:
                // Returns the number of bytes read, which can be less than the array length, or -1
                // at the end of the stream; 1867253289 reads chars with the same rule.
                return ((InputStream) receiver).read((byte[]) args[0]);
            case 1867253288:
                ((OutputStream) receiver).write((byte[]) args[0], ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
                return null;
            case 1867253289:
                return ((Reader) receiver).read((char[]) args[0]);
            case 1867253290:
                ((Writer) receiver).write((char[]) args[0], ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
                return null;
            case 1867253291:
                // Compares with equals, so an equal but distinct object also counts as contained.
                return ((ArrayList) receiver).contains(args[0]);
            case 1867253292:
                ((TextView) receiver).setVisibility((Integer) args[0]);
                return null;
            case 1867253293:
                ((ListView) receiver).setVisibility((Integer) args[0]);
                return null;
            case 1867253294:
                ((ListView) receiver).setAdapter((ListAdapter) args[0]);
                return null;
            case 1867253295:
                ((Button) receiver).setOnClickListener((View.OnClickListener) args[0]);
                return null;
            case 1867253296:
                return CharBuffer.allocate((Integer) args[0]);
            case 1867253297:
                // Fills the buffer from its current position and returns the number of chars read,
                // or -1 at the end of input. The buffer's position then sits after the new chars.
                return ((BufferedReader) receiver).read((CharBuffer) args[0]);
            case 1867253298:
                // rewind sets the position to 0, drops the mark and keeps the limit. The cast to
                // Buffer makes the call resolve to Buffer.rewind, whose return type is Buffer, so
                // it links on runtimes where CharBuffer does not declare its own rewind.
                return ((Buffer) (CharBuffer) receiver).rewind();
            case 1867253299:
                // Appends the chars from args[1] up to, but not including, args[2]: "hello" with 1
                // and 3 appends "el". For a CharBuffer source the indexes count from its current
                // position.
                return ((Appendable) receiver).append((CharSequence) args[0], ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
            case 1867253300:
                ((Flushable) receiver).flush();
                return null;
            case 1867253301:
                ((Exception) receiver).printStackTrace();
                return null;
            case 1867253302:
                // Returns a File for the named standard directory, and that directory may not
                // exist yet.
                return Environment.getExternalStoragePublicDirectory((String) args[0]);
            case 1867253303:
                // args[0] is a regular expression, and "$" or "\" in args[1] have special meaning.
                // For example, "a1b2" with "\\d" and "#" gives "a#b2".
                return ((String) receiver).replaceFirst((String) args[0], (String) args[1]);
            case 1867253304:
                // args[1] is a set of Base64 flags, 0 being Base64.DEFAULT. Input that is not
                // valid Base64 throws IllegalArgumentException.
                return Base64.decode((String) args[0], ((Integer) args[1]).intValue());
            case 1867253305:
                ((FileOutputStream) receiver).close();
                return null;
            case 1867253306:
                // Returns the value the property had before, or null when it was not set.
                return System.clearProperty((String) args[0]);
            case 1867253307:
                return ((Context) receiver).getPackageManager();
            case 1867253308:
                // Returns null when the package has no launchable activity or is not installed.
                return ((PackageManager) receiver).getLaunchIntentForPackage((String) args[0]);
            case 1867253309:
                // Each "?" in the SQL is bound, in order, to the next string in args[1]. The
                // returned Cursor starts before the first row and holds resources until closed
                // with 1867253316.
                return ((SQLiteDatabase) receiver).rawQuery((String) args[0], (String[]) args[1]);
            case 1867253310:
                ((ContentValues) receiver).put((String) args[0], (String) args[1]);
                return null;
            case 1867253311:
                ((ContentValues) receiver).put((String) args[0], (Integer) args[1]);
                return null;
            case 1867253312:
                // Returns false for an empty result, and then no column may be read from the
                // cursor.
                return ((Cursor) receiver).moveToFirst();
            case 1867253313:
                return ((Cursor) receiver).getCount();
            case 1867253314:
                // Returns the number of rows changed. A null where clause in args[2] changes every
                // row of the table.
                return ((SQLiteDatabase) receiver).update((String) args[0], (ContentValues) args[1], (String) args[2], (String[]) args[3]);
            case 1867253315:
                // Returns the new row id, or -1 when the insert fails. args[1] names a column set
                // to NULL when the ContentValues in args[2] is empty.
                return ((SQLiteDatabase) receiver).insert((String) args[0], (String) args[1], (ContentValues) args[2]);
            case 1867253316:
                ((Cursor) receiver).close();
                return null;
            case 1867253317:
                ((SQLiteDatabase) receiver).close();
                return null;
            // Any key outside 1867253118 to 1867253317 ends here and returns null without touching
            // receiver or args. A caller cannot tell this apart from a void call or a call whose
            // result is null.
            default:
                return null;
        }
    }

    /**
     * Has the same signature as dispatchBridgeCall but ignores every argument and returns null for
     * all input. It contains no casts or calls, so it never throws despite declaring Throwable.
     */
    public static Object emptyDispatch(Object receiver, int methodIndex, Object[] args) throws Throwable {
        return null;
    }
}
