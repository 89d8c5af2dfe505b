/*
 * Defines and creates the SQLite schema for the app database through SQLiteOpenHelper: three
 * download tables named by public constants, plus six statistics tables created with IF NOT
 * EXISTS. onCreate builds every table in one pass. onUpgrade adds the statistics tables to
 * databases older than version 3, or only page_table otherwise, inside one transaction. The DAO
 * classes open their connections through this helper and refer to its table-name constants.
 */
package me.privilin.androidassist.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.privilin.androidassist.logger.LogUtils;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "privilin.db";
	/**
	 * Raising this makes the framework call onUpgrade on an existing database, passing its stored
	 * version as oldVersion and this value as newVersion.
	 */
	public  static final int DB_VERSION = 4;
	private static final String TAG = "DataBaseHelper";
	public  static final String TBNAME_UPDATE = "hm_update";
	public static final String TBNAME_DOWNLOADED = "hm_downloaded";
	public static final String TBNAME_DOWNPAUSE = "hm_downpause";
	//packageName + pause (1正在下载，0，暂停，2NULL）
	private final String createUpdateSql = "create table " + TBNAME_UPDATE + " ( _id integer PRIMARY KEY " +
			"AUTOINCREMENT, packageName varchar )";
	private final String createDownloadedSql = "create table " + TBNAME_DOWNLOADED + " ( _id integer PRIMARY " +
			"KEY " +
			"AUTOINCREMENT, packageName varchar,ranking " + "varchar)";
	/**
	 * The pause column holds DownPauseStateDao's PAUSE (0), DOWNLOADING (1) or NULL (2). The total
	 * column is read back with getInt.
	 */
	private final String createDownPause = "create table " + TBNAME_DOWNPAUSE + " ( _id integer PRIMARY KEY " +
			"AUTOINCREMENT, packageName varchar,pause " + "integer,downUrl varchar(512),imgUrl " +
			"varchar(512),ranking varchar(32),appSize varchar(512), total integer,appName varchar(512))";
	public DataBaseHelper(Context context) {
		super(context,DBNAME, null, DB_VERSION);
	}

	/**
	 * Create all tables when the database is created
	 *
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Statements run in order, and the first one that throws skips the rest. The exception is
		// logged here and not rethrown, so a caller of getWritableDatabase does not see it.
		try {
			// The three hm_ tables use plain create table without IF NOT EXISTS, which works
			// because onCreate only runs on a database that has no tables yet.
			db.execSQL(createUpdateSql);
			db.execSQL(createDownloadedSql);
			db.execSQL(createDownPause);

			// These statistics tables use the same definitions as in onUpgrade, so a fresh install
			// and an upgraded database end up with the same columns.
			db.execSQL("create table IF NOT EXISTS statistics_app_table(id INTEGER PRIMARY KEY " +
					"autoincrement," + "metadata text," + "type INTEGER,pcode text," + "appid text,item_type " +
					"text,packagename text," + "softname text,stcode INTEGER," + "reason text);");

			db.execSQL("create table IF NOT EXISTS user_tem_table(id INTEGER PRIMARY KEY autoincrement,metadata " +
					"text,type INTEGER," + "start_time text,end_time text," + "temporary_time text);");

			db.execSQL("create table IF NOT EXISTS update_info_table(id INTEGER PRIMARY KEY " +
					"autoincrement,metadata text,type INTEGER," + "updateWay INTEGER,targetVersion text,userChoose " +
					"INTEGER,resultUpdate INTEGER," + "info text);");

			db.execSQL("create table IF NOT EXISTS click_download_table(id INTEGER PRIMARY KEY " +
					"autoincrement,metadata text,type INTEGER," + "appid text);");

			db.execSQL("create table IF NOT EXISTS advert_info_table(id INTEGER PRIMARY KEY " +
					"autoincrement,metadata text," + "type INTEGER,spendtime INTEGER," + "isshow " +
					"INTEGER," + "advertid text," + "isclick text)");
			db.execSQL("create table IF NOT EXISTS page_table(id INTEGER PRIMARY KEY autoincrement,metadata " +
					"text,type INTEGER," + "pcode text,appid text," + "packagename text," + "softname text," +
					"source text);");
			LogUtils.log2Console(TAG, "******************创建数据库");
		} catch (SQLException e) {
			LogUtils.log2Console(TAG, e.getMessage());
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.log2Console(TAG, "onUpgrade");
		// An equal version needs no schema change, so this returns before opening a transaction.
		if (oldVersion == newVersion) {
			return;
		}
		try {
			// Example: a version-2 database upgrading to 4 takes this branch and gets all six
			// statistics tables. A version-3 database takes the else branch and gets only
			// page_table. The hm_ tables are not altered by either branch.
			if (oldVersion < 3) {
				db.beginTransaction();
				db.execSQL("create table IF NOT EXISTS statistics_app_table(id INTEGER PRIMARY KEY " +
						"autoincrement," + "metadata text," + "type INTEGER,pcode text," + "appid " +
						"text,item_type " + "text,packagename text," + "softname text,stcode INTEGER," +
						"reason text);");

				db.execSQL("create table IF NOT EXISTS user_tem_table(id INTEGER PRIMARY KEY " +
						"autoincrement,metadata " + "text,type INTEGER," + "start_time text,end_time text," +
						"temporary_time text);");

				db.execSQL("create table IF NOT EXISTS update_info_table(id INTEGER PRIMARY KEY " +
						"autoincrement,metadata text," + "type INTEGER,updateWay INTEGER,targetVersion text," +
						"userChoose INTEGER,resultUpdate INTEGER," + "info text);");

				db.execSQL("create table IF NOT EXISTS click_download_table(id INTEGER PRIMARY KEY " +
						"autoincrement,metadata text,type INTEGER," + "appid text);");

				db.execSQL("create table IF NOT EXISTS advert_info_table(id INTEGER PRIMARY KEY " +
						"autoincrement," + "metadata text,type INTEGER,spendtime INTEGER," + "isshow " +
						"INTEGER," + "advertid text," + "isclick text)");
				db.execSQL("create table IF NOT EXISTS page_table" + "(id INTEGER PRIMARY KEY autoincrement," +
						"metadata text," + "type INTEGER,pcode text,appid text," + "packagename " +
						"text,softname text," + "source text);");
				// Success is marked only after every statement has run. If one throws,
				// endTransaction in finally rolls back the whole batch.
				db.setTransactionSuccessful();
			} else {
				// IF NOT EXISTS makes this harmless when page_table is already present.
				db.beginTransaction();
				db.execSQL("create table IF NOT EXISTS page_table" + "(id INTEGER PRIMARY KEY autoincrement," +
						"metadata text," + "type INTEGER,pcode text,appid text," + "packagename " +
						"text,softname text," + "source text);");
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs on both branches, because each branch begins its transaction inside the
			// try.
			db.endTransaction();
		}
	}
}
