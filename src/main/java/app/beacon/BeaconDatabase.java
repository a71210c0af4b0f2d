/*
 * Stores beacon sites, stores, beacons and service items in a local SQLite database, and reads or
 * updates them through static methods. Each public call builds a fresh DbHelper, works on the
 * writable database and closes it before returning, so no connection is shared between calls. Item
 * lookups all go through queryItems. It matches rows on the lowercased uuid plus an optional
 * major, minor, beacon id and coupon id, then filters the rows by item type in Java. The update
 * methods use the same matching rules to set one column, or the downloaded file paths, on the
 * matching item rows.
 */
package app.beacon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elravia.common.BeaconServiceItem;
import com.elravia.common.DownloadCouponInfo;

import java.util.ArrayList;

/*
 * 관리용 데이터베이스의 접속 및 생성, 업데이트, 질의 등을 담당하는 클래스.
 * 
 */
public class BeaconDatabase {
	/**
	 * Creates the four tables on first open, and rebuilds them when the stored schema version is
	 * older than TABLES_VERSION.
	 */
	public static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			// A null cursor factory gives SQLite's default cursors, and TABLES_VERSION decides
			// whether onUpgrade runs on open.
			super(context, DATABASE_NAME, null, TABLES_VERSION);

			Log.w(TAG, "DB_Open");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.w(TAG, "onCreate");

			db.execSQL("CREATE TABLE sites (uuid TEXT primary key, name TEXT);");
			db.execSQL("CREATE TABLE stores (uuid TEXT, major INT, name TEXT, PRIMARY KEY(uuid, major) );");
			// A beacon is keyed by uuid, major, minor and MAC address, so the same ids seen from
			// two MACs make two rows.
			db.execSQL("CREATE TABLE beacons (uuid TEXT, major INT, minor INT, name TEXT, macAddr TEXT, ltt REAL, lng REAL, proximityRssi INT, PRIMARY KEY(uuid, major, minor, macAddr) );");

			// The column order here fixes the positional indexes that queryItems reads. For
			// example, moviePath is index 30 and itemUrl is 35 because they come after couponUsed
			// (29), so a column added anywhere but the end shifts those indexes.
			db.execSQL(
					"CREATE TABLE items (" +
							"uuid TEXT, major INT, minor INT, bid TEXT, cid TEXT, " +
							"name TEXT, actType TEXT, itemType TEXT, text TEXT, " +
							"movieUrl TEXT, img1Url TEXT, img1Path TEXT, img2Url TEXT, " +
							"img2Path TEXT, img3Url TEXT, img3Path TEXT, point INT, " +
							"revisitTerm INT, stayCount INT, approachRssi INT, pointTime INT, " +
							"dwellingTime INT, ltt REAL, lng REAL, startDate INT, endDate INT, " +
							"regDate INT, modDate INT, beaconName TEXT, couponUsed INT, " +
							"moviePath TEXT, couponAvailable INT, soundUrl TEXT, soundPath TEXT, isRead TEXT, " +
							"itemUrl TEXT, PRIMARY KEY(uuid, major, minor, bid, cid) );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
			// Every schema upgrade throws away all stored data, so content has to be fetched again
			// afterwards.
			Log.w(TAG, "DB is cleared!!!!");

			// clean all data if db is upgraded
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
			db.execSQL("DROP TABLE IF EXISTS sites");
			db.execSQL("DROP TABLE IF EXISTS stores");
			db.execSQL("DROP TABLE IF EXISTS beacons");
			db.execSQL("DROP TABLE IF EXISTS items");

			// Recreating through onCreate keeps the upgraded schema identical to that of a fresh
			// install.
			onCreate(db);
		}
	}

	/**
	 * Log tag shared by the helper and by every query.
	 */
	private static final String TAG = "BeaconProvider";
	private static final String DATABASE_NAME = "soho_db";
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes all tables.
	 */
	private static final int TABLES_VERSION = 33;   	

	/**
	 * Returns the first item that matches all the given keys, or null when none match. 'ALL_ITEMS'
	 * switches off the type filter, so an item of any type qualifies.
	 */
	public static BeaconServiceItem findItem(Context context, String uuid, int major, int minor, String beaconId, String couponId) {
		ArrayList<BeaconServiceItem> list = queryItems(context, uuid, major, minor, beaconId, couponId, "ALL_ITEMS");

		if (list.isEmpty()) {
			return null;
		}
		else {
			return list.get(0);
		}
	}

	/**
	 * Passing -1 for major or minor drops that condition from the query.
	 */
	public static ArrayList<BeaconServiceItem> getItems(Context context, final String uuid, final int major, final int minor, String requiredItemType) {			
		return queryItems(context, uuid, major, minor, null, null, requiredItemType);
	}

	/*
	 * 주어진 조건으로 item을 검색하고, 조회한 ServiceItem을 리스트로 반환하는 함수.
	 */
	private static ArrayList<BeaconServiceItem> queryItems(Context context, final String uuid, final int major, 
			final int minor, String requiredBeaconId, String requiredCouponId, String requiredItemType) {
		// Stays empty rather than null when the query fails or finds nothing, so callers can
		// always iterate the result.
		ArrayList<BeaconServiceItem> map = new ArrayList<BeaconServiceItem>();
		SQLiteOpenHelper dbHelper = new DbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();						
		StringBuilder sql = null;
		ArrayList<String> args = new ArrayList<String>();

		try {
			// build sql statement with bound arguments
			sql = new StringBuilder("SELECT * from " + "items" + " WHERE uuid = ?");
			// The uuid is always bound lowercased, so stored uuids must be lowercase to match. A
			// null uuid throws NullPointerException out to the caller, since the catch handles
			// only SQLException.
			args.add(uuid.toLowerCase());
			// -1 works as a wildcard, and other ints are appended as literals rather than bound.
			// For example, major 5 with minor -1 gives 'WHERE uuid = ? AND major = 5'.
			if (major != -1) {
				sql.append(" AND major = ").append(major);
			}
			if (minor != -1) {
				sql.append(" AND minor = ").append(minor);
			}
			// A null or empty beacon id or coupon id adds no condition.
			if (requiredBeaconId != null && !requiredBeaconId.equals("")) {
				sql.append(" AND bid = ?");
				args.add(requiredBeaconId);
			}
			if (requiredCouponId != null && !requiredCouponId.equals("")) {
				sql.append(" AND cid = ?");
				args.add(requiredCouponId);
			}
			sql.append(";");

			// execute query
			Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));

			// build a list of query result if the result is valid
			if (cursor != null) {
				// moveToFirst plus a loop bounded by getCount reads each row once; with zero rows
				// the loop body never runs.
				cursor.moveToFirst();
				int count = cursor.getCount();

				for (int i = 0; i < count; i++) {
					BeaconServiceItem item = new BeaconServiceItem();

					// read database rows ------------------------
					item.mUuid = cursor.getString(0);
					item.mMajor = cursor.getInt(1);
					item.mMinor = cursor.getInt(2);
					item.mBeaconId = cursor.getString(3);
					item.mCouponId = cursor.getString(4);
					// The items table holds no site or store names, so both are left empty.
					item.mSiteName = "";
					item.mStoreName = "";
					item.mItemName = cursor.getString(5);
					item.mActionType = cursor.getString(6);
					item.mItemType = cursor.getString(7);
					item.mContentText = cursor.getString(8); // text
					item.mMovieUrl = cursor.getString(9);
					// Indexes follow the column order in onCreate; point (16) and stayCount (18)
					// are not read.
					item.mMoviePath = cursor.getString(30);
					item.mSoundUrl = cursor.getString(32);
					item.mSoundPath = cursor.getString(33);
					item.mImg1Url = cursor.getString(10);
					item.mImg1Path = cursor.getString(11);
					item.mImg2Url = cursor.getString(12);
					item.mImg2Path = cursor.getString(13);
					item.mImg3Url = cursor.getString(14);
					item.mImg3Path = cursor.getString(15);
					item.mItemUrl = cursor.getString(35);
					item.mRevisitTerm = cursor.getInt(17);
					item.mApproachRssi = cursor.getInt(19);
					item.mPointTime = cursor.getInt(20);
					item.mDwellingTime = cursor.getInt(21);
					// ltt and lng are stored as REAL and narrowed to float here.
					item.mLtt = (float)cursor.getDouble(22);
					item.mLng = (float)cursor.getDouble(23);
					item.mCouponStartTime = cursor.getLong(24);
					item.mCouponEndTime = cursor.getLong(25);
					item.mRegDate = cursor.getLong(26);
					item.mModDate = cursor.getLong(27);
					item.mBeaconName = cursor.getString(28);
					// Only the value 1 counts as used; 0 or any other value reads as false, and
					// the same rule applies to couponAvailable below.
					if (cursor.getInt(29) == 1) {
						item.mCouponUsed = true;
					}
					else {
						item.mCouponUsed = false;
					}
					if (cursor.getInt(31) == 1) {
						item.mCouponAvailable = true;
					}
					else {
						item.mCouponAvailable = false;
					}
					item.mIsRead = cursor.getString(34);

					// filter the item by item types ------------------------
					if (requiredItemType.equals(item.mItemType) || requiredItemType.equals("ALL_ITEMS")) {
						// The type filter runs after each row is read, so rows of other types are
						// still fetched from the database; 'ALL_ITEMS' keeps every row.
						map.add(item);
					}

					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		catch (SQLException se) {
			// SQL errors are only logged, and the caller gets whatever rows were collected before
			// the error.
			Log.d(TAG, se.toString()); // Writing error log
		}
		finally {
			// Closing in finally releases the database even when reading fails.
			db.close();
			dbHelper.close();
		}

		Log.d(TAG, "query result size: " + map.size());

		return map;
	}

	/**
	 * Matches every minor under one major, with intentName used as the item type filter.
	 */
	public static ArrayList<BeaconServiceItem> getItemsByMajor(Context context, String uuid, int major, String intentName) {
		return queryItems(context, uuid, major, -1, null, null, intentName);
	}
	
	/**
	 * Matches all items under the uuid, whatever their major and minor.
	 */
	public static ArrayList<BeaconServiceItem> getItemsByType(Context context, String uuid, String intentName) {
		return queryItems(context, uuid, -1, -1, null, null, intentName);
	}

	/**
	 * Reads every row of the beacons table by column position (uuid at 0 through proximityRssi at
	 * 7) and calls onParsed on each before adding it to the list.
	 */
	public static ArrayList<BeaconInfo> getBeaconList(Context context) {
		ArrayList<BeaconInfo> map = new ArrayList<BeaconInfo>();
		SQLiteOpenHelper dbHelper = new DbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();						

		try {
			String query = "SELECT * from " + "beacons" + ";";
			Log.d(TAG, "getBeaconList: " + query);
			Cursor cursor = db.rawQuery(query, null);

			if (cursor != null) {
				cursor.moveToFirst();
				int count = cursor.getCount();

				for (int i = 0; i < count; i++) {
					BeaconInfo beacon = new BeaconInfo();

					beacon.uuid = cursor.getString(0);
					beacon.majorVer = cursor.getInt(1);
					beacon.minorVer = cursor.getInt(2);
					beacon.beaconName = cursor.getString(3);
					beacon.macAddr = cursor.getString(4);
					beacon.latitude = cursor.getDouble(5);
					beacon.longitude = cursor.getDouble(6);
					beacon.rssiThreshold = cursor.getInt(7);

					beacon.onParsed();

					map.add(beacon);

					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		catch (SQLException se) {
			Log.d(TAG, se.toString()); // Writing error log
		}
		finally {
			db.close();
			dbHelper.close();
		}

		Log.d(TAG, "query result size: " + map.size());

		return map;		
	}

	/**
	 * Loads all beacons, whose onParsed already ran once during loading, and calls onParsed on
	 * each again. The list is neither kept nor returned.
	 */
	public static void refreshBeacons(Context context) {
		ArrayList<BeaconInfo> beaconList = getBeaconList(context);

		for (BeaconInfo beacon : beaconList) {
			beacon.onParsed();
		}
	}

	/**
	 * Sets isRead to 'R' on every item row matching the keys; -1 and null keys widen the match as
	 * in queryItems.
	 */
	public static void markItemRead(Context context, String uuid, int major, int minor, String bid, String cid) {
		updateItem(context, uuid, major, minor, bid, cid, "isRead", "R");
	}
	
	/**
	 * Sets one column to a string value on all matching item rows. It returns true whether or not
	 * any row changed and whether or not an SQLException was logged.
	 */
	public static boolean updateItem(Context context, 
			String uuid, int major, int minor, String requiredBeaconId, String requiredCouponId, 
			String updateColName, String updateColValue) {
		new ArrayList<BeaconServiceItem>();
		
		SQLiteOpenHelper dbHelper = new DbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();						
		StringBuilder sql = null;
		ArrayList<String> args = new ArrayList<String>();

		try {
			// build where clause with bound arguments
			sql = new StringBuilder("uuid = ?");
			// The where clause follows queryItems, so the rows a lookup returns for these keys are
			// the rows updated.
			args.add(uuid.toLowerCase());
			if (major != -1) {
				sql.append(" AND major = ").append(major);
			}
			if (minor != -1) {
				sql.append(" AND minor = ").append(minor);
			}
			if (requiredBeaconId != null && !requiredBeaconId.equals("")) {
				sql.append(" AND bid = ?");
				args.add(requiredBeaconId);
			}
			if (requiredCouponId != null && !requiredCouponId.equals("")) {
				sql.append(" AND cid = ?");
				args.add(requiredCouponId);
			}

			ContentValues values = new ContentValues();
			// The column name comes from the caller and becomes the SET target.
			values.put(updateColName, updateColValue);

			// execute query
			db.update("items", values, sql.toString(), args.toArray(new String[args.size()]));
		}
		catch (SQLException se) {
			Log.d(TAG, se.toString()); // Writing error log
		}
		finally {
			db.close();
			dbHelper.close();
		}

		return true;
	}		

	/**
	 * Writes downloaded file paths into item rows, running one update per DownloadCouponInfo
	 * entry. Each entry is matched by its own uuid, major, minor, beacon id and coupon id.
	 */
	private static boolean updateItemPaths(Context context, ArrayList<DownloadCouponInfo> couponInfo) {
		new ArrayList<BeaconServiceItem>();
		
		SQLiteOpenHelper dbHelper = new DbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();											

		int numOfCouponInfo = couponInfo.size();
		Log.d(TAG, "numOfCouponInfo: "+numOfCouponInfo);

		for(int i = 0;i<numOfCouponInfo;i++) {
			StringBuilder sql = null;			
			ArrayList<String> args = new ArrayList<String>();

			DownloadCouponInfo info = couponInfo.get(i);

			Log.d(TAG, "getMajor: "+info.getMajor()+
					"getFilePath"+info.getFilePath() + 
					"getCouponIdex" + info.getCouponIdex() ); // Writing success log
			// build where clause with bound arguments
			sql = new StringBuilder("uuid = ?");
			// Lowercased as in queryItems, so it matches the stored uuid.
			args.add(info.getUuid().toLowerCase());

			if (info.getMajor() != -1) {
				sql.append(" AND major = ").append(info.getMajor());
			}

			if (info.getMinor() != -1) {
				sql.append(" AND minor = ").append(info.getMinor());
			}

			if (info.getBeaconId() != null && !info.getBeaconId().equals("")) {
				sql.append(" AND bid = ?");
				args.add(info.getBeaconId());
			}
			if (info.getCouponId() != null && !info.getCouponId().equals("")) {
				sql.append(" AND cid = ?");
				args.add(info.getCouponId());
			}							

			ContentValues values = new ContentValues();
			// File type 0 is an image, and its index 1, 2 or 3 picks img1Path, img2Path or
			// img3Path; any other file type writes moviePath.
			if(info.getFileType() == 0) { //0: Image
				if (info.getCouponIdex() == 1) {
					values.put("img1Path", info.getFilePath());
				}
				else if (info.getCouponIdex() == 2) {
					values.put("img2Path", info.getFilePath());				
				}
				else if (info.getCouponIdex() == 3) {
					values.put("img3Path", info.getFilePath());					
				}
			}else {
				values.put("moviePath", info.getFilePath());
			}

			// The number of rows changed is only logged; zero means no item matched this entry.
			int rResult = db.update("items", values, sql.toString(), args.toArray(new String[args.size()]));							
			Log.d(TAG, "update result: " + rResult); // Writing success log
		}						

		// Closing the helper also closes the database that getWritableDatabase opened.
		dbHelper.close();

		return true;

	}

	/**
	 * Public entry point for updateItemPaths; its return value is discarded.
	 */
	public static void updateCouponPaths(Context context, ArrayList<DownloadCouponInfo> couponInfo) {
		updateItemPaths(context, couponInfo);
	}	

}
