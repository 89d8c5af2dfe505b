/*
 * Stores and reads click-download statistics in one SQLite table through DataBaseHelper. It
 * follows the same pattern as the advert DAO. A lazily created singleton keeps the first caller's
 * context. Each write runs in a transaction that commits only when setTransactionSuccessful is
 * reached. Reads filter by type and map rows to beans by column name. deleteOldMsgPush removes
 * rows with id at or below a threshold; for example, 10 clears ids 1 to 10.
 */
package me.privilin.androidassist.statistical.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.privilin.androidassist.db.DataBaseHelper;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.bean.StatisticsClickDownloadBean;

public class StatisticsClickDownloadDao {

	private DataBaseHelper helper;
	private Context mContext;
	/**
	 * Created on the first getInstance call; later calls return it whatever context they pass.
	 */
	private static StatisticsClickDownloadDao dao;
	private static final String TAG = "StatisticsClickDownloadDao";

	public StatisticsClickDownloadDao(Context con) {
		mContext = con;
		helper = new DataBaseHelper(mContext);
	}

	public static StatisticsClickDownloadDao getInstance(Context con) {
		if (dao == null) {
			dao = new StatisticsClickDownloadDao(con);
		}
		return dao;
	}

	/**
	 * Table holding metadata, an integer type and an app id per click, keyed by an autoincrement
	 * id.
	 */
	public static final String TABLE_CLICK_DOWNLOAD = "click_download_table";

	/**
	 * 点击下载数据表
	 */
	public static final String SQL_CREATE_CLICK_DOWNLOAD_TABLE = "create table IF NOT EXISTS "
			+ TABLE_CLICK_DOWNLOAD + "(id INTEGER PRIMARY KEY autoincrement,"
			+ "metadata text," + "type INTEGER," + "appid text" + ");";

	/**
	 * 插入数据
	 */
	public void insertData(StatisticsClickDownloadBean bean) {
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("metadata", bean.getMetadata());
			values.put("type", bean.getType());
			values.put("appid", bean.getAppId());

			// A positive row id means success; -1 leaves the transaction unmarked, so
			// endTransaction discards it.
			if (db.insert(TABLE_CLICK_DOWNLOAD, null, values) > 0) {
				db.setTransactionSuccessful();
			} else {
				LogUtils.log2Console(TAG, "insert fail=" + values.toString());
			}
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	// 删除id不大于指定值的数据
	public void deleteOldMsgPush(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();
			db = helper.getWritableDatabase();
			// Commits whether or not any row matched, since setTransactionSuccessful is reached
			// unless delete throws.
			db.delete(TABLE_CLICK_DOWNLOAD, "id <= ?", new String[] { id + "" });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	private StatisticsClickDownloadBean getFromCursor(Cursor cursor) {
		StatisticsClickDownloadBean bean = new StatisticsClickDownloadBean();
		// Reads the id column, which insertData leaves to autoincrement.
		bean.set_id(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setMetadata(cursor.getString(cursor.getColumnIndex("metadata")));
		bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
		bean.setAppId(cursor.getString(cursor.getColumnIndex("appid")));
		return bean;
	}

	/**
	 * 返回指定类型的数据
	 * 
	 * @param type
	 *            数据类型
	 */
	public List<StatisticsClickDownloadBean> getDatas(int type) {
		SQLiteDatabase db = helper.getWritableDatabase();

		List<StatisticsClickDownloadBean> beans = new ArrayList<StatisticsClickDownloadBean>();
		try {
			// Rows match on type bound as text, e.g. type 3 is passed as "3".
			Cursor cursor = db.query(TABLE_CLICK_DOWNLOAD, null, "type = ?",
					new String[] { type + "" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					StatisticsClickDownloadBean bean = getFromCursor(cursor);
					beans.add(bean);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}
		// Always returns a list, empty when no rows match or the query throws.
		return beans;
	}

	// 删除全部数据
	public void deleteAllData() {
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();

			// delete with a null where clause removes every row and returns the count; zero rows
			// is logged, not committed.
			if (db.delete(TABLE_CLICK_DOWNLOAD, null, null) > 0) {
				db.setTransactionSuccessful();
			} else {
				LogUtils.log2Console(TAG, "deleteAllData fail");
			}
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		} finally {
			if (db != null) {
				// Ends the transaction on every path, committing only what was marked successful.
				db.endTransaction();
			}
		}
	}
}
