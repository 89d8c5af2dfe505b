/*
 * Stores and reads advert-slot statistics in one SQLite table through DataBaseHelper. getInstance
 * keeps a single lazily created instance, whose helper is built from the first caller's context.
 * insertData, deleteOldMsgPush and deleteAllData each wrap their write in a transaction that
 * commits only if setTransactionSuccessful is reached before endTransaction. getDatas reads every
 * row of one type into beans via getFromCursor. deleteOldMsgPush removes every row whose id is at
 * or below a given value; for example, 5 removes ids 1 to 5 and keeps 6 onward.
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
import me.privilin.androidassist.statistical.bean.StatisticsAdvertInfoBean;

public class StatisticsAdvertInfoDao {

	private DataBaseHelper helper;
	private Context mContext;
	/**
	 * The single shared instance; getInstance ignores the context argument once this is set.
	 */
	private static StatisticsAdvertInfoDao dao;
	private static final String TAG = "StatisticsAdvertInfoDao";
	public StatisticsAdvertInfoDao(Context con) {
		mContext = con;
		helper = new DataBaseHelper(mContext);
	}
	public static StatisticsAdvertInfoDao getInstance(Context con){
		if(dao==null){
			dao = new StatisticsAdvertInfoDao(con);
		}
		return dao;
	}

	/**
	 * IF NOT EXISTS makes the create statement safe to run repeatedly; the column names must match
	 * the keys insertData puts and getFromCursor reads.
	 */
	public static final String TABLE_ADVERT_INFO = "advert_info_table";

	/**
	 * 广告位数据表
	 */
	public static final String SQL_CREATE_ADVERT_INFO_TABLE = "create table IF NOT EXISTS "
			+ TABLE_ADVERT_INFO
			+ "(id INTEGER PRIMARY KEY autoincrement,"
			+ "metadata text,"
			+ "type INTEGER,"
			+ "spendtime INTEGER," 
			+ "isshow INTEGER," 
			+ "advertid text," 
			+ "isclick text" 
			+"" + ")";


	/**
	 * 插入数据
	 */
	public void insertData(StatisticsAdvertInfoBean bean) {
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("metadata", bean.getMetadata());
			values.put("type", bean.getType());
			values.put("spendtime", bean.getSpendTime());
			values.put("isshow", bean.getIsShow());
			values.put("advertid", bean.getAdvertId());
			values.put("isclick", bean.getIsClick());

			// insert returns the new row id, or -1 on error, so only a positive id marks the
			// transaction successful.
			if (db.insert(TABLE_ADVERT_INFO, null, values) > 0) {
				db.setTransactionSuccessful();
			} else {
				LogUtils.log2Console(TAG, "insert fail=" + values.toString());
			}
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		} finally {
			if (db != null) {
				// endTransaction commits only if setTransactionSuccessful ran; after an exception
				// or a failed insert the work is rolled back.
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
			// The id is bound as text, e.g. 5 becomes "5". This commits even when no row matches.
			db.delete(TABLE_ADVERT_INFO, "id <= ?", new String[]{ id+""});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	private StatisticsAdvertInfoBean getFromCursor(Cursor cursor) {
		StatisticsAdvertInfoBean bean = new StatisticsAdvertInfoBean();
		// Columns are looked up by name, so their order in the table does not matter.
		bean.set_id(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setMetadata(cursor.getString(cursor.getColumnIndex("metadata")));
		bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
		bean.setSpendTime(cursor.getInt(cursor.getColumnIndex("spendtime")));
		bean.setIsShow(cursor.getInt(cursor.getColumnIndex("isshow")));
		bean.setAdvertId(cursor.getString(cursor.getColumnIndex("advertid")));
		bean.setIsClick(cursor.getString(cursor.getColumnIndex("isclick")));
		return bean;
	}

	/**
	 * 返回指定类型的数据
	 * 
	 * @param type
	 *            数据类型
	 */
	public List<StatisticsAdvertInfoBean> getDatas(int type) {
		SQLiteDatabase db = helper.getWritableDatabase();

		List<StatisticsAdvertInfoBean> beans = new ArrayList<StatisticsAdvertInfoBean>();
		try {
			// A null column list selects all columns, and no ordering is requested.
			Cursor cursor = db.query(TABLE_ADVERT_INFO, null, "type = ?",
					new String[] { type + "" },   null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					StatisticsAdvertInfoBean bean = getFromCursor(cursor);
					beans.add(bean);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}
		// After an exception the list holds only the rows read before it, possibly none.
		return beans;
	}

	// 删除全部数据
	public void deleteAllData() {
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();

			// An empty table deletes zero rows and is logged as a failure; skipping the commit
			// changes nothing.
			if (db.delete(TABLE_ADVERT_INFO, null, null) > 0) {
				db.setTransactionSuccessful();
			} else {
				LogUtils.log2Console(TAG, "deleteAllData fail");
			}
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}
}
