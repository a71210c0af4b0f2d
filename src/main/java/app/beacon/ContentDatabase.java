/*
 * Keeps a local SQLite copy of beacon records, code actions, beacon-to-content links and content
 * records, and reads them back as BeaconInfo, BeaconInfo2 and ContentInfo objects. Every read or
 * write opens its own DatabaseHelper, works on one database handle and closes both in a finally
 * block, so no connection is held between calls. Writers follow a clear-then-insert pattern: each
 * replace method empties one table and then inserts the given entries one row per connection.
 * Content lookups first go through contents_map, which turns a beacon's uuid, major and minor into
 * conNum values that then select rows of contents. Every reader depends on SELECT * returning
 * columns in the order onCreate declares them.
 */
package app.beacon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elravia.common.ContentInfo;
import com.elravia.common.debug;

import java.util.ArrayList;

/**
 * All members are static and the class keeps no state of its own, only the table and column name
 * constants shared by the helper, the readers and the writers.
 */
public class ContentDatabase {
    /**
     * Creates the four tables on first open and rebuilds them from scratch when VERSION is raised
     * above the version stored on the device.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Passes a null CursorFactory so the platform's default cursor is used; the file is opened
         * lazily by getWritableDatabase, which runs onCreate or onUpgrade as needed.
         */
        public DatabaseHelper(Context context) { super(context, DB_NAME, (SQLiteDatabase.CursorFactory)null, VERSION); }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w("ContentsProvider", "onCreate");

            // Column order here fixes the indexes getBeacon reads: uuid is 0, major 1, minor 2,
            // and so on up to regDate at 15, so inserting a column anywhere but the end shifts
            // every later positional read.
            String sql = "CREATE TABLE " + TABLE_BEACONS + " ";
            sql += "(";
            sql += "uuid TEXT";            //  uuid
            sql += ", major INT";           //  major
            sql += ", minor INT";           //  minor
            sql += ", beaconNum INT";       //  beaconNum
            sql += ", comNum INT";          //  comNum
            sql += ", macAddr TEXT";        //  macAddr
            sql += ", txPower REAL";        //  txPower
            sql += ", battery INT";         //  battery
            sql += ", beaconName TEXT";     //  beaconName
            sql += ", beaconDesc TEXT";     //  beaconDesc
            sql += ", floor TEXT";          //  floor
            sql += ", lat REAL";            //  latitude
            sql += ", lng REAL";            //  longitude
            sql += ", lastDate INT";        //  lastDate
            sql += ", modDate INT";         //  modDate
            sql += ", regDate INT";         //  regDate
            // With this composite key, a second beacon with the same uuid, major and minor is
            // rejected, and SQLiteDatabase.insert returns -1 instead of throwing, so the first row
            // stays.
            sql += ", PRIMARY KEY(uuid, major, minor)";
            sql += " );";
            db.execSQL(sql);

            // getCodeAction reads these twelve columns by position, 0 to 11, in this order.
            sql = "CREATE TABLE " + TABLE_CODE_ACTIONS + " ";
            sql += "(";
            sql += "uuid TEXT";         //  uuid
            sql += ", major INT";       //  major
            sql += ", minor INT";       //  minor
            sql += ", codeNum INT";     //  codeNum
            sql += ", codeType TEXT";   //  codeType
            sql += ", code TEXT";       //  code
            sql += ", codeName TEXT";   //  codeName
            sql += ", refNum INT";      //  refNum
            sql += ", refType TEXT";    //  refType
            sql += ", refSubType TEXT"; //  refSubType
            sql += ", modDate INT";     //  modDate
            sql += ", regDate INT";     //  regDate
            // Keyed like beacons on uuid, major and minor only, so the table holds at most one
            // code action per beacon; a later entry with the same triple is not stored.
            sql += ", PRIMARY KEY(uuid, major, minor)";
            sql += " );";
            db.execSQL(sql);

            // Links a beacon to content numbers; conNum is part of the key, so one beacon can
            // point at many contents, each with its own evtNum.
            sql = "CREATE TABLE " + TABLE_CONTENTS_MAP + " ";
            sql += "(";
            sql += "uuid TEXT";            //  uuid
            sql += ", major INT";          //  major
            sql += ", minor INT";          //  minor
            sql += ", conNum INT";         //  conNum
            sql += ", evtNum INT";         //  evtNum
            sql += ", PRIMARY KEY(uuid, major, minor, conNum)";
            sql += " );";
            db.execSQL(sql);

            // These 33 columns are read back by position, 0 to 32, in both queryContentList and
            // queryContentByNum, so both readers must change with any reordering.
            sql = "CREATE TABLE " + TABLE_CONTENTS + " ";
            sql += "(";
            sql += "comNum INT";            //  comNum
            sql += ", conNum INT";          //  conNum
            sql += ", conType TEXT";        //  conType
            sql += ", conName TEXT";        //  conName
            sql += ", userID TEXT";         //  userID
            sql += ", acNum INT";           //  acNum
            sql += ", expFlag TEXT";        //  expFlag
            sql += ", rssi INT";            //  rssi
            sql += ", conDesc TEXT";        //  conDesc
            sql += ", sDate INT";           //  sDate
            sql += ", eDate INT";           //  eDate
            sql += ", modDate INT";         //  modDate
            sql += ", regDate INT";         //  regDate
            sql += ", img1Url TEXT";        //  img1Url
            sql += ", img1Path TEXT";       //  img1Path
            sql += ", img2Url TEXT";        //  img2Url
            sql += ", img2Path TEXT";       //  img2Path
            sql += ", img3Url TEXT";        //  img3Url
            sql += ", img3Path TEXT";       //  img3Path
            sql += ", img4Url TEXT";        //  img4Url
            sql += ", img4Path TEXT";       //  img4Path
            sql += ", img5Url TEXT";        //  img5Url
            sql += ", img5Path TEXT";       //  img5Path
            sql += ", text1 TEXT";          //  text1
            sql += ", text2 TEXT";          //  text2
            sql += ", text3 TEXT";          //  text3
            sql += ", url1 TEXT";           //  url1
            sql += ", url2 TEXT";           //  url2
            sql += ", url3 TEXT";           //  url3
            sql += ", soundURL1 TEXT";      //  soundURL1
            sql += ", soundURL2 TEXT";      //  soundURL2
            sql += ", soundURL3 TEXT";      //  soundURL3
            sql += ", acName TEXT";         //  acName
            // conNum alone is the key, so each content number names at most one row, which lets
            // queryContentList look each mapped number up independently.
            sql += ", PRIMARY KEY(conNum)";
            sql += " );";
            db.execSQL(sql);
        }

        /**
         * Runs once on the next open after VERSION is raised: all cached rows are lost and the
         * tables are recreated empty, to be refilled by the replace methods.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("ContentsProvider", "DB is cleared!!!!");
            db.execSQL("DROP TABLE IF EXISTS " + DB_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BEACONS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CODE_ACTIONS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTENTS_MAP);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTENTS);

            onCreate(db);
        }
    }

    /**
     * Looks up one beacon by uuid, major and minor and returns null when no row matches. The uuid
     * is lower-cased before binding, matching insertBeacon, so an upper-case and a lower-case form
     * of the same uuid find the same row. A null uuid throws NullPointerException, which the catch
     * does not handle, though finally still closes the handle.
     */
    public static BeaconInfo getBeacon(Context context, String uuid, int major, int minor) {
        BeaconInfo ret = null;

        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = null;
        try {
            // major and minor are ints and are written straight into the SQL text, while uuid is
            // bound through the ? placeholder.
            String szQuery = "SELECT * from " + TABLE_BEACONS + " WHERE uuid = ? AND major = " + major + " AND minor = " + minor + ";";
            if ( debug.DEBUG_REDTAG ) { Log.d("ContentsProvider", "getBeacon: " + szQuery); }
            cursor = db.rawQuery(szQuery, new String[] { uuid.toLowerCase() });
            if (cursor != null) {
                // moveToFirst returns false on an empty cursor; the count test below keeps the
                // column reads from running when there is no row.
                cursor.moveToFirst();
                if ( cursor.getCount() > 0 ) {
                    ret = new BeaconInfo();
                    // Indexes follow the column order in onCreate. beaconNum is read with getLong
                    // from an INT column, which SQLite stores as a 64-bit integer either way.
                    ret.uuid = cursor.getString(0);
                    ret.majorVer = cursor.getInt(1);
                    ret.minorVer = cursor.getInt(2);
                    ret.beaconNum = cursor.getLong(3);
                    ret.comNum = cursor.getInt(4);
                    ret.macAddr = cursor.getString(5);
                    ret.txPower = cursor.getFloat(6);
                    ret.battery = cursor.getInt(7);
                    ret.beaconName = cursor.getString(8);
                    ret.beaconDescText = cursor.getString(9);
                    ret.floor = cursor.getString(10);
                    ret.latitude = cursor.getDouble(11);
                    ret.longitude = cursor.getDouble(12);
                    ret.lastDate = cursor.getLong(13);
                    ret.modDate = cursor.getLong(14);
                    ret.regDate = cursor.getLong(15);
                    ret.onParsed();
                }
            }
        } catch (SQLException ex) {
            // Errors are only logged. If the exception is raised after ret is created, the partly
            // filled BeaconInfo is returned.
            Log.d("ContentsProvider", ex.toString());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The cursor, handle and helper are closed on every path, so the returned object holds
            // only values already copied out of the cursor.
            db.close();
            helper.close();
        }
        return ret;
    }

    /**
     * Public entry to queryContentByNum; queryContentByType also uses it to load the row it
     * selects.
     */
    public static ContentInfo getContent(Context context, int conNum) {
        return queryContentByNum(context, conNum);
    }

    /**
     * Public entry to queryContentList; passing conType "ALL_CONTENTS" turns off type filtering.
     */
    public static ArrayList<ContentInfo> getContents(Context context, String uuid, int major, int minor, String conType) {
        return queryContentList(context, uuid, major, minor, conType);
    }

    /**
     * Returns the evtNum stored in contents_map for one beacon and content number, or -1 when
     * there is no such link or an SQLException is caught. The four inputs make up the table's key,
     * so at most one row can match.
     */
    public static int getEventNum(Context context,  String uuid, int major, int minor, int conNum) {
        int ret = -1;

        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = null;
        try {
            String szQuery = "SELECT * from " + TABLE_CONTENTS_MAP + " WHERE uuid = ? AND major = " + major + " AND minor = " + minor + " AND conNum = " + conNum + ";";
            cursor = db.rawQuery(szQuery, new String[] { uuid.toLowerCase() });
            if (cursor != null) {
                cursor.moveToFirst();
                if ( cursor.getCount() > 0 ) {
                    // Column 4 is evtNum in the contents_map layout of uuid, major, minor, conNum,
                    // evtNum.
                    ret = cursor.getInt(4);
                }
            }
        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            helper.close();
        }
        return ret;
    }

    /**
     * Collects every conNum linked to the beacon in cursor order. A beacon with no links, or a
     * caught SQLException, gives an empty list, never null.
     */
    public static ArrayList<Integer> getContentNums(Context context, String uuid, int major, int minor) {
        ArrayList<Integer> ret = new ArrayList<Integer>();

        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = null;
        try {
            String szQuery = "SELECT * from " + TABLE_CONTENTS_MAP + " WHERE uuid = ? AND major = " + major + " AND minor = " + minor + ";";
            cursor = db.rawQuery(szQuery, new String[] { uuid.toLowerCase() });
            if (cursor != null) {
                cursor.moveToFirst();

                // Looping on the count rather than on moveToNext's result reads exactly cnt rows;
                // when cnt is 0 the body never touches the unpositioned cursor.
                int cnt = cursor.getCount();
                for(int i=0; i<cnt; i++ ) {
                    // Column 3 is conNum. For a beacon mapped to contents 4 and 9 this yields [4,
                    // 9].
                    ret.add(cursor.getInt(3));
                    cursor.moveToNext();
                }
            }
        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            helper.close();
        }
        return ret;
    }

    /**
     * Reads the code_actions row for a beacon into a BeaconInfo2, or returns null when none exists
     * or an SQLException is caught.
     */
    public static BeaconInfo2 getCodeAction(Context context, String uuid, int major, int minor) {
        BeaconInfo2 ret = null;

        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = null;
        try {
            String szQuery = "SELECT * from " + TABLE_CODE_ACTIONS + " WHERE uuid = ? AND major = " + major + " AND minor = " + minor + ";";
            cursor = db.rawQuery(szQuery, new String[] { uuid.toLowerCase() });
            if (cursor != null) {
                cursor.moveToFirst();

                // Only the first row is read; the table key guarantees there is no second.
                if ( cursor.getCount() > 0 ) {
                    ret = new BeaconInfo2();
                    // Columns are copied by position into differently named fields: codeNum goes
                    // to eventNum, codeType to beaconId, code to couponId, codeName to name,
                    // refNum to pointCount, refType to text, refSubType to url, modDate to
                    // startDate and regDate to endDate.
                    ret.uuid = cursor.getString(0);
                    ret.major = cursor.getInt(1);
                    ret.minor = cursor.getInt(2);
                    ret.eventNum = cursor.getInt(3);
                    ret.beaconId = cursor.getString(4);
                    ret.couponId = cursor.getString(5);
                    ret.name = cursor.getString(6);
                    ret.pointCount = cursor.getInt(7);
                    ret.text = cursor.getString(8);
                    ret.url = cursor.getString(9);
                    ret.startDate = cursor.getLong(10);
                    ret.endDate = cursor.getLong(11);
                    ret.reset();
                }
            }
        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            helper.close();
        }
        return ret;
    }

    /**
     * Builds a beacon's content list in two steps: getContentNums supplies the linked conNum
     * values over its own connection, and each number is then looked up in contents on this
     * handle, filtered by conType unless it is "ALL_CONTENTS". If the map gives [4, 9] and conType
     * is "X", with content 4 of type X and content 9 of type Y, the result holds only content 4. A
     * null conType throws NullPointerException at the equals test. A caught SQLException ends the
     * loop and returns what was gathered so far.
     */
    private static ArrayList<ContentInfo> queryContentList(Context context, String uuid, int major, int minor, String conType) {
        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        ArrayList<ContentInfo> items = new ArrayList<ContentInfo>();

        // Called before the try, so its connection opens and closes while this one stays open; it
        // lower-cases the uuid itself.
        ArrayList<Integer> contentNums = getContentNums(context, uuid, major, minor);

        try {
            for ( Integer num : contentNums) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT * from ").append(TABLE_CONTENTS);
                String[] selectionArgs = null;

                // Any type other than "ALL_CONTENTS" is bound as a parameter. The literal
                // comparison is case-sensitive, so "all_contents" is treated as a real type
                // filter.
                if ( !conType.equals("ALL_CONTENTS") ) {
                    builder.append(" WHERE conNum = ").append(num);
                    builder.append(" AND ").append(CONTENTS_COLUMN_CON_TYPE + " = ?");
                    builder.append(";");
                    selectionArgs = new String[] { conType };
                }
                else {
                    builder.append(" WHERE conNum = ").append(num);
                }

                String szQuery = builder.toString();

                // selectionArgs stays null in the unfiltered branch, which has no placeholder to
                // bind.
                Cursor cursor = db.rawQuery(szQuery + ";", selectionArgs);
                if (cursor != null) {
                    cursor.moveToFirst();

                    // conNum is the contents key, so cnt is 0 or 1 for each number. A mapped
                    // number with no contents row, or with a different type, adds nothing.
                    int cnt = cursor.getCount();
                    for(int i=0; i<cnt; i++ ) {
                        ContentInfo item = new ContentInfo();

                        item.mComNum = cursor.getInt(0);
                        item.mConNum = cursor.getInt(1);
                        item.mConType = cursor.getString(2);
                        item.mConName = cursor.getString(3);
                        item.mUserID = cursor.getString(4);
                        item.mAcNum = cursor.getInt(5);
                        item.mExpFlag = cursor.getString(6);
                        item.mRssi = cursor.getInt(7);
                        item.mConDesc = cursor.getString(8);
                        item.mSDate = cursor.getLong(9);
                        item.mEDate = cursor.getLong(10);
                        item.mModDate = cursor.getLong(11);
                        item.mRegDate = cursor.getLong(12);
                        item.mImg1Url = cursor.getString(13);
                        item.mImg1Path = cursor.getString(14);
                        item.mImg2Url = cursor.getString(15);
                        item.mImg2Path = cursor.getString(16);
                        item.mImg3Url = cursor.getString(17);
                        item.mImg3Path = cursor.getString(18);
                        item.mImg4Url = cursor.getString(19);
                        item.mImg4Path = cursor.getString(20);
                        item.mImg5Url = cursor.getString(21);
                        item.mImg5Path = cursor.getString(22);
                        item.mText1 = cursor.getString(23);
                        item.mText2 = cursor.getString(24);
                        item.mText3 = cursor.getString(25);
                        item.mUrl1 = cursor.getString(26);
                        item.mUrl2 = cursor.getString(27);
                        item.mUrl3 = cursor.getString(28);
                        item.mSoundURL1 = cursor.getString(29);
                        item.mSoundURL2 = cursor.getString(30);
                        item.mSoundURL3 = cursor.getString(31);
                        item.mAcName = cursor.getString(32);

                        item.print();

                        items.add(item);
                        cursor.moveToNext();
                    }

                    // Each cursor is closed here, before the next number is queried, so only one
                    // is open at a time on the normal path.
                    cursor.close();
                }

            }
        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());

        } finally {
            db.close();
            helper.close();
        }
        // Logs the final count, which is 0 for a beacon with no mapped contents.
        Log.d("ContentsProvider", "query result size: " + items.size());
        return items;
    }

    /**
     * Fetches one contents row by its key, conNum. The number is written into the SQL as an
     * integer, so no arguments are bound. Returns null when no row exists.
     */
    private static ContentInfo queryContentByNum(Context context, int conNum) {
        ContentInfo ret = null;

        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = null;
        try {
            String szQuery = "SELECT * from " + TABLE_CONTENTS + " WHERE conNum = " + conNum + ";";
            cursor = db.rawQuery(szQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if ( cursor.getCount() > 0 ) {
                    ret = new ContentInfo();
                    ret.mComNum = cursor.getInt(0);
                    ret.mConNum = cursor.getInt(1);
                    ret.mConType = cursor.getString(2);
                    ret.mConName = cursor.getString(3);
                    ret.mUserID = cursor.getString(4);
                    ret.mAcNum = cursor.getInt(5);
                    ret.mExpFlag = cursor.getString(6);
                    ret.mRssi = cursor.getInt(7);
                    ret.mConDesc = cursor.getString(8);
                    ret.mSDate = cursor.getLong(9);
                    ret.mEDate = cursor.getLong(10);
                    ret.mModDate = cursor.getLong(11);
                    ret.mRegDate = cursor.getLong(12);
                    ret.mImg1Url = cursor.getString(13);
                    ret.mImg1Path = cursor.getString(14);
                    ret.mImg2Url = cursor.getString(15);
                    ret.mImg2Path = cursor.getString(16);
                    ret.mImg3Url = cursor.getString(17);
                    ret.mImg3Path = cursor.getString(18);
                    ret.mImg4Url = cursor.getString(19);
                    ret.mImg4Path = cursor.getString(20);
                    ret.mImg5Url = cursor.getString(21);
                    ret.mImg5Path = cursor.getString(22);
                    ret.mText1 = cursor.getString(23);
                    ret.mText2 = cursor.getString(24);
                    ret.mText3 = cursor.getString(25);
                    ret.mUrl1 = cursor.getString(26);
                    ret.mUrl2 = cursor.getString(27);
                    ret.mUrl3 = cursor.getString(28);
                    ret.mSoundURL1 = cursor.getString(29);
                    ret.mSoundURL2 = cursor.getString(30);
                    ret.mSoundURL3 = cursor.getString(31);
                    ret.mAcName = cursor.getString(32);
                    ret.print();
                }
            }
        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());
            // a partly read row is not returned
            ret = null;
        } finally {
            if ( cursor != null ) {
                cursor.close();
            }
            db.close();
            helper.close();
        }
        return ret;
    }

    /**
     * Returns the contents row with the largest conNum among those whose conType is exactly "BYE",
     * by way of queryContentByType.
     */
    public static ContentInfo getByeContent(Context context) {
        return queryContentByType(context, "BYE");
    }

    /**
     * Returns the contents row with the largest conNum among those whose conType is exactly "WEL",
     * by way of queryContentByType.
     */
    public static ContentInfo getWelContent(Context context) {
        return queryContentByType(context, "WEL");
    }

    /**
     * Scans every row of the given type for the largest conNum, then loads that row through
     * getContent, which opens a second helper while this cursor is still open. Returns null when
     * no row of the type exists or an SQLException is caught.
     */
    private static ContentInfo queryContentByType(Context context, String conType) {
        ContentInfo ret = null;

        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = null;
        try {
            String szQuery = "SELECT * from " + TABLE_CONTENTS + " WHERE conType = ?;";
            cursor = db.rawQuery(szQuery, new String[] { conType });
            if (cursor != null) {
                cursor.moveToFirst();

                // -1 marks that nothing has been found. A conNum of -1 or below can never be
                // chosen, since only values above the current best replace it.
                int lastestIdx = -1;

                int cnt = cursor.getCount();
                for(int i=0; i<cnt; i++ ) {
                    // Column 1 is conNum. For rows with conNum 3, 7 and 5 the loop ends with 7.
                    int idx = cursor.getInt(1);
                    if ( idx > lastestIdx ) {
                        lastestIdx = idx;
                    }
                    cursor.moveToNext();
                }

                // The early return still runs the finally block, so the cursor, handle and helper
                // are closed.
                if ( lastestIdx == -1 ) {
                    return null;
                }
                else {
                    // Only the number comes from this scan; the full row is read again by
                    // queryContentByNum.
                    ret = getContent(context, lastestIdx);
                }
            }
        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());
        } finally {
            if ( cursor != null ) {
                cursor.close();
            }
            db.close();
            helper.close();
        }
        return ret;
    }

    /**
     * Replaces the whole beacons table with the list: all rows are deleted first, then each item
     * is inserted over its own connection. The steps share no transaction, so a reader in between
     * can see an empty or partly filled table. An item rejected by the key is skipped while the
     * others go in, and an empty list leaves the table empty.
     */
    public static void replaceBeacons(Context context, String uuid, ArrayList<BeaconInfo> collection) {
        // Clearing first means beacons missing from the new list do not linger from an earlier
        // load.
        clearBeacons(context);
        for ( BeaconInfo item : collection ) {
            insertBeacon(context, item);
        }
    }

    /**
     * Same clear-then-insert sequence for code_actions. Because the key is uuid, major and minor,
     * only the first entry per beacon in list order is kept.
     */
    public static void replaceCodeActions(Context context, String uuid, ArrayList<CodeActionEntry> collection) {
        clearCodeActions(context);
        for ( CodeActionEntry item : collection ) {
            insertCodeAction(context, item);
        }
    }

    /**
     * Clear-then-insert for contents; of two entries with the same conNum, only the first is
     * stored.
     */
    public static void replaceContents(Context context, String uuid, ArrayList<ContentEntry> collection) {
        clearContents(context);
        for ( ContentEntry item : collection ) {
            insertContent(context, item);
        }
    }

    /**
     * Clear-then-insert for contents_map. Here each insert first deletes any row with the same
     * key, so among duplicates the last entry in the list wins.
     */
    public static void replaceContentMaps(Context context, String uuid, ArrayList<ContentMapEntry> collection) {
        clearContentMaps(context);
        for ( ContentMapEntry item : collection ) {
            insertContentMap(context, item);
        }
    }

    /**
     * Deletes every row of the named table but keeps the table and its schema. With a null where
     * clause, SQLiteDatabase.delete still returns the number of rows removed, and that number is
     * logged.
     */
    private static void deleteTable(Context context, String tableName) {
        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            Log.d("ContentsProvider", "delete " + tableName + " result: " + db.delete(tableName, null, null));
        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());

        } finally {
            db.close();
            helper.close();
        }
    }

    private static void clearBeacons(Context context) {
        deleteTable(context, TABLE_BEACONS);
    }

    /**
     * Writes one beacon row. The uuid is lower-cased so that getBeacon's lower-cased lookup finds
     * it. The insert result is not checked, so a row that hits the key is dropped without a log
     * line from this method.
     */
    private static void insertBeacon(Context context, BeaconInfo item) {
        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            ContentValues params = new ContentValues();
            params.put(BEACONS_COLUMN_UUID, item.uuid.toLowerCase());
            params.put(BEACONS_COLUMN_MAJOR, item.majorVer);
            params.put(BEACONS_COLUMN_MINOR, item.minorVer);
            params.put(BEACONS_COLUMN_BEACON_NUM, item.beaconNum);
            params.put(BEACONS_COLUMN_COM_NUM, item.comNum);
            params.put(BEACONS_COLUMN_MAC_ADDR, item.macAddr);
            // Widened to double for the REAL column; getBeacon narrows it back with getFloat.
            params.put(BEACONS_COLUMN_TXPOWER, (double) item.txPower);
            params.put(BEACONS_COLUMN_BATTERY, item.battery);
            params.put(BEACONS_COLUMN_BEACON_NAME, item.beaconName);
            params.put(BEACONS_COLUMN_BEACON_DESC, item.beaconDescText);
            params.put(BEACONS_COLUMN_FLOOR, item.floor);
            params.put(BEACONS_COLUMN_LAT, item.latitude);
            params.put(BEACONS_COLUMN_LNG, item.longitude);
            params.put(BEACONS_COLUMN_LAST_DATE, item.lastDate);
            params.put(BEACONS_COLUMN_MOD_DATE, item.modDate);
            params.put(BEACONS_COLUMN_REG_DATE, item.regDate);
            db.insert(TABLE_BEACONS, null, params);
        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());
        } finally {
            db.close();
            helper.close();
        }
    }

    private static void clearCodeActions(Context context) {
        deleteTable(context, TABLE_CODE_ACTIONS);
    }

    /**
     * Writes one code_actions row with the lower-cased uuid. As in insertBeacon, a key conflict
     * makes insert return -1, and the row is dropped.
     */
    private static void insertCodeAction(Context context, CodeActionEntry item) {

        Log.d("ContentsProvider", "insertCodeAction");

        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            ContentValues params = new ContentValues();
            params.put(CODE_ACTIONS_COLUMN_UUID, item.uuid.toLowerCase());
            params.put(CODE_ACTIONS_COLUMN_MAJOR, item.major);
            params.put(CODE_ACTIONS_COLUMN_MINOR, item.minor);
            params.put(CODE_ACTIONS_COLUMN_CODE_NUM, item.codeNum);
            params.put(CODE_ACTIONS_COLUMN_CODE_TYPE, item.codeType);
            params.put(CODE_ACTIONS_COLUMN_CODE, item.code);
            params.put(CODE_ACTIONS_COLUMN_CODE_NAME, item.codeName);
            params.put(CODE_ACTIONS_COLUMN_REF_NUM, item.refNum);
            params.put(CODE_ACTIONS_COLUMN_REF_TYPE, item.refType);
            params.put(CODE_ACTIONS_COLUMN_REF_SUB_TYPE, item.refSubType);
            params.put(CODE_ACTIONS_COLUMN_MOD_DATE, item.modDate);
            params.put(CODE_ACTIONS_COLUMN_REG_DATE, item.regDate);

            db.insert(TABLE_CODE_ACTIONS, null, params);

        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());

        } finally {
            db.close();
            helper.close();
        }
    }

    private static void clearContents(Context context) {
        deleteTable(context, TABLE_CONTENTS);
    }

    /**
     * Writes one contents row from a ContentEntry. conNum is the key, so a second entry with the
     * same number is not stored.
     */
    private static void insertContent(Context context, ContentEntry item) {
        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            ContentValues params = new ContentValues();
            params.put(CONTENTS_COLUMN_COM_NUM, item.comNum);
            params.put(CONTENTS_COLUMN_CON_NUM, item.conNum);
            params.put(CONTENTS_COLUMN_CON_TYPE, item.conType);
            params.put(CONTENTS_COLUMN_CON_NAME, item.conName);
            params.put(CONTENTS_COLUMN_USER_ID, item.userId);
            params.put(CONTENTS_COLUMN_AC_NUM, item.acNum);
            params.put(CONTENTS_COLUMN_EXP_FLAG, item.expFlag);
            params.put(CONTENTS_COLUMN_RSSI, item.rssi);
            params.put(CONTENTS_COLUMN_CON_DESC, item.conDesc);
            params.put(CONTENTS_COLUMN_SDATE, item.sDate);
            params.put(CONTENTS_COLUMN_EDATE, item.eDate);
            params.put(CONTENTS_COLUMN_MOD_DATE, item.modDate);
            params.put(CONTENTS_COLUMN_REG_DATE, item.regDate);
            params.put(CONTENTS_COLUMN_IMG1_URL, item.img1Url);
                    // The entry carries only image URLs, so each path column is written as an
                    // empty string, and nothing in this class fills it later.
                    params.put(CONTENTS_COLUMN_IMG1_PATH, "");
            params.put(CONTENTS_COLUMN_IMG2_URL, item.img2Url);
                    params.put(CONTENTS_COLUMN_IMG2_PATH, "");
            params.put(CONTENTS_COLUMN_IMG3_URL, item.img3Url);
                    params.put(CONTENTS_COLUMN_IMG3_PATH, "");
            params.put(CONTENTS_COLUMN_IMG4_URL, item.img4Url);
                    params.put(CONTENTS_COLUMN_IMG4_PATH, "");
            params.put(CONTENTS_COLUMN_IMG5_URL, item.img5Url);
                    params.put(CONTENTS_COLUMN_IMG5_PATH, "");
            params.put(CONTENTS_COLUMN_TEXT1, item.text1);
            params.put(CONTENTS_COLUMN_TEXT2, item.text2);
            params.put(CONTENTS_COLUMN_TEXT3, item.text3);
            params.put(CONTENTS_COLUMN_URL1, item.url1);
            params.put(CONTENTS_COLUMN_URL2, item.url2);
            params.put(CONTENTS_COLUMN_URL3, item.url3);
            params.put(CONTENTS_COLUMN_SOUND_URL1, item.soundUrl1);
            params.put(CONTENTS_COLUMN_SOUND_URL2, item.soundUrl2);
            params.put(CONTENTS_COLUMN_SOUND_URL3, item.soundUrl3);
            params.put(CONTENTS_COLUMN_AC_NAME, item.acName);

            db.insert(TABLE_CONTENTS, null, params);

        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());

        } finally {
            db.close();
            helper.close();
        }
    }

    private static void clearContentMaps(Context context) {
        deleteTable(context, TABLE_CONTENTS_MAP);
    }

    /**
     * Writes one beacon-to-content link. Any existing row with the same uuid, major, minor and
     * conNum is removed first, so the insert cannot hit the key. For entries (u, 1, 2, 5, evtNum
     * 10) and then (u, 1, 2, 5, evtNum 11), the stored evtNum ends as 11.
     */
    private static void insertContentMap(Context context, ContentMapEntry item) {
        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            // deleteContentMap opens and closes its own helper while this handle is still open. It
            // lower-cases the uuid the same way, so it matches the stored form.
            deleteContentMap(context, item.uuid, item.major, item.minor, item.conNum);

            ContentValues params = new ContentValues();
            params.put(CONTENTS_MAP_COLUMN_UUID, item.uuid.toLowerCase());
            params.put(CONTENTS_MAP_COLUMN_MAJOR, item.major);
            params.put(CONTENTS_MAP_COLUMN_MINOR, item.minor);
            params.put(CONTENTS_MAP_COLUMN_CON_NUM, item.conNum);
            params.put(CONTENTS_MAP_COLUMN_EVT_NUM, item.evtNum);

            db.insert(TABLE_CONTENTS_MAP, null, params);
        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());
        } finally {
            db.close();
            helper.close();
        }

        Log.d("ContentsProvider", "");
    }

    /**
     * Removes the contents_map row with this key if one is present. String.valueOf turns a null
     * uuid into the text "null" instead of throwing. major, minor and conNum are written into the
     * where clause as integers.
     */
    private static void deleteContentMap(Context context, String uuid, int major, int minor, int conNum) {
        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(" uuid = ?");
            sb.append(" AND major = ").append(major);
            sb.append(" AND minor = ").append(minor);
            sb.append(" AND conNum = ").append(conNum);

            db.delete(TABLE_CONTENTS_MAP, sb.toString(), new String[] { String.valueOf(uuid).toLowerCase() });
        } catch (SQLException ex) {
            Log.d("ContentsProvider", ex.toString());
        } finally {
            db.close();
            helper.close();
        }
    }
    // Define the DB name
    private static final String DB_NAME = "pnt_ble_db";

    // Define a version
    private static final int VERSION = 33;

    // Define table name
    public static final String TABLE_BEACONS = "beacons";
    /**
     * Table names are shared by onCreate, onUpgrade, the readers and deleteTable, so renaming a
     * table only needs a change here.
     */
    public static final String TABLE_CODE_ACTIONS = "code_actions";
    public static final String TABLE_CONTENTS = "contents";
    public static final String TABLE_CONTENTS_MAP = "contents_map";


    //  define column for table beacons
    public static final String BEACONS_COLUMN_UUID          = "uuid";
    /**
     * Column names for beacons, in the order onCreate declares them and getBeacon reads them.
     * onCreate spells the names out literally, so a rename must change both places.
     */
    public static final String BEACONS_COLUMN_MAJOR         = "major";
    public static final String BEACONS_COLUMN_MINOR         = "minor";
    public static final String BEACONS_COLUMN_BEACON_NUM    = "beaconNum";
    public static final String BEACONS_COLUMN_COM_NUM       = "comNum";
    public static final String BEACONS_COLUMN_MAC_ADDR      = "macAddr";
    public static final String BEACONS_COLUMN_TXPOWER       = "txPower";
    public static final String BEACONS_COLUMN_BATTERY       = "battery";
    public static final String BEACONS_COLUMN_BEACON_NAME   = "beaconName";
    public static final String BEACONS_COLUMN_BEACON_DESC   = "beaconDesc";
    public static final String BEACONS_COLUMN_FLOOR         = "floor";
    public static final String BEACONS_COLUMN_LAT           = "lat";
    public static final String BEACONS_COLUMN_LNG           = "lng";
    public static final String BEACONS_COLUMN_LAST_DATE     = "lastDate";
    public static final String BEACONS_COLUMN_MOD_DATE      = "modDate";
    public static final String BEACONS_COLUMN_REG_DATE      = "regDate";


    // define column for table code_actions
    public static final String CODE_ACTIONS_COLUMN_UUID = "uuid";
    /**
     * Column names for code_actions, used only by insertCodeAction. The CREATE statement repeats
     * them as literals, so the two must stay in step.
     */
    public static final String CODE_ACTIONS_COLUMN_MAJOR = "major";
    public static final String CODE_ACTIONS_COLUMN_MINOR = "minor";
    public static final String CODE_ACTIONS_COLUMN_CODE_NUM = "codeNum";
    public static final String CODE_ACTIONS_COLUMN_CODE_TYPE = "codeType";
    public static final String CODE_ACTIONS_COLUMN_CODE = "code";
    public static final String CODE_ACTIONS_COLUMN_CODE_NAME = "codeName";
    public static final String CODE_ACTIONS_COLUMN_REF_NUM = "refNum";
    public static final String CODE_ACTIONS_COLUMN_REF_TYPE = "refType";
    public static final String CODE_ACTIONS_COLUMN_REF_SUB_TYPE = "refSubType";
    public static final String CODE_ACTIONS_COLUMN_MOD_DATE= "modDate";
    public static final String CODE_ACTIONS_COLUMN_REG_DATE= "regDate";

    // define column for table contents
    public static final String CONTENTS_COLUMN_COM_NUM = "comNum";
    /**
     * Content column names, used by insertContent. The readers depend on the order in onCreate,
     * not on these constants.
     */
    public static final String CONTENTS_COLUMN_CON_NUM = "conNum";
    /**
     * Also used in queryContentList's type filter clause.
     */
    public static final String CONTENTS_COLUMN_CON_TYPE = "conType";
    public static final String CONTENTS_COLUMN_CON_NAME = "conName";
    public static final String CONTENTS_COLUMN_USER_ID = "userID";
    public static final String CONTENTS_COLUMN_AC_NUM = "acNum";
    public static final String CONTENTS_COLUMN_EXP_FLAG = "expFlag";
    public static final String CONTENTS_COLUMN_RSSI = "rssi";
    public static final String CONTENTS_COLUMN_CON_DESC = "conDesc";
    public static final String CONTENTS_COLUMN_SDATE = "sDate";
    public static final String CONTENTS_COLUMN_EDATE = "eDate";
    public static final String CONTENTS_COLUMN_MOD_DATE = "modDate";
    public static final String CONTENTS_COLUMN_REG_DATE = "regDate";
    public static final String CONTENTS_COLUMN_IMG1_URL = "img1Url";
    public static final String CONTENTS_COLUMN_IMG1_PATH = "img1Path";
    public static final String CONTENTS_COLUMN_IMG2_URL = "img2Url";
    public static final String CONTENTS_COLUMN_IMG2_PATH = "img2Path";
    public static final String CONTENTS_COLUMN_IMG3_URL = "img3Url";
    public static final String CONTENTS_COLUMN_IMG3_PATH = "img3Path";
    public static final String CONTENTS_COLUMN_IMG4_URL = "img4Url";
    public static final String CONTENTS_COLUMN_IMG4_PATH = "img4Path";
    public static final String CONTENTS_COLUMN_IMG5_URL = "img5Url";
    public static final String CONTENTS_COLUMN_IMG5_PATH = "img5Path";
    public static final String CONTENTS_COLUMN_TEXT1 = "text1";
    public static final String CONTENTS_COLUMN_TEXT2 = "text2";
    public static final String CONTENTS_COLUMN_TEXT3 = "text3";
    public static final String CONTENTS_COLUMN_URL1 = "url1";
    public static final String CONTENTS_COLUMN_URL2 = "url2";
    public static final String CONTENTS_COLUMN_URL3 = "url3";
    public static final String CONTENTS_COLUMN_SOUND_URL1 = "soundURL1";
    public static final String CONTENTS_COLUMN_SOUND_URL2 = "soundURL2";
    public static final String CONTENTS_COLUMN_SOUND_URL3 = "soundURL3";
    public static final String CONTENTS_COLUMN_AC_NAME = "acName";


    // define column for table contents_map
    public static final String CONTENTS_MAP_COLUMN_UUID = "uuid";
    /**
     * contents_map column names, used by insertContentMap; deleteContentMap writes its where
     * clause with literal names.
     */
    public static final String CONTENTS_MAP_COLUMN_MAJOR = "major";
    public static final String CONTENTS_MAP_COLUMN_MINOR = "minor";
    public static final String CONTENTS_MAP_COLUMN_CON_NUM = "conNum";
    public static final String CONTENTS_MAP_COLUMN_EVT_NUM = "evtNum";

    /**
     * Input to replaceCodeActions. The constructor sets only the key triple; the package-private
     * fields are assigned directly by code in this package and stay null or 0 if left unset.
     */
    public static class CodeActionEntry {
        String uuid;
        int major;
        int minor;
        int codeNum;
        String codeType;
        String code;
        String codeName;
        int refNum;
        String refType;
        String refSubType;
        long modDate;
        long regDate;

        /**
         * The uuid is stored as given and is lower-cased only when it is written to the table.
         */
        public CodeActionEntry(String uuid, int major, int minor) {
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
        }

        public void onLoaded() {

        }
    }

    /**
     * Input to replaceContents, holding one contents row without the image path columns, which
     * insertContent writes as empty strings.
     */
    public static class ContentEntry {
        int comNum;
        int conNum;
        String conType;
        String conName;
        String userId;
        int acNum;
        String expFlag;
        int rssi;
        String conDesc;
        long sDate;
        long eDate;
        long modDate;
        long regDate;
        String img1Url;
        String img2Url;
        String img3Url;
        String img4Url;
        String img5Url;
        String text1;
        String text2;
        String text3;
        String url1;
        String url2;
        String url3;
        String soundUrl1;
        String soundUrl2;
        String soundUrl3;
        String acName;

        /**
         * Sets only comNum and the key conNum; every other column is stored as null or 0 unless
         * its field is assigned before insertion.
         */
        public ContentEntry(int comNum, int conNum) {
            this.comNum = comNum;
            this.conNum = conNum;
        }

        public void onLoaded() {

        }
    }


    /**
     * Input to replaceContentMaps. The constructor sets all five fields, and the first four
     * together pick the row that insertContentMap overwrites.
     */
    public static class ContentMapEntry {
        String uuid;
        int major;
        int minor;
        int conNum;
        int evtNum;

        /**
         * The uuid keeps its original case here; insertContentMap and deleteContentMap both
         * lower-case it.
         */
        public ContentMapEntry(String uuid, int major, int minor, int conNum, int evtNum) {
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
            this.conNum = conNum;
            this.evtNum = evtNum;
        }

        public void onLoaded() {

        }
    }
}
