/*
 * Records package names in the hm_update table and reads them back as a list of strings. Every
 * operation gets a new DataBaseHelper and database through getConnection or getReadableConnection,
 * and closes that database in its finally block, so no connection is held between calls. The
 * public operations are synchronized on the instance, so calls through the shared getInstance
 * object run one at a time.
 */
package me.privilin.androidassist.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import me.privilin.androidassist.bean.UpdateAppBean;
import me.privilin.androidassist.db.DataBaseHelper;
import me.privilin.androidassist.utils.LogUtils;

public class UpdateDao {
	private static UpdateDao instance;
	private Context ctx;

	public UpdateDao(Context ctx) {
		this.ctx = ctx;
	}

	public static UpdateDao getInstance(Context ctx) {
		if (null == instance) {
			instance = new UpdateDao(ctx);
		}
		return instance;
	}

	/**
	 * Returns null when opening fails. The calling operation then throws inside its own try block,
	 * and that exception is printed and swallowed.
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase db = null;
		DataBaseHelper helper = new DataBaseHelper(ctx);
		try {
			db = helper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	public SQLiteDatabase getReadableConnection() {
		SQLiteDatabase db = null;
		DataBaseHelper helper = new DataBaseHelper(ctx);
		try {
			db = helper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	public synchronized void insertUpdateBean(UpdateAppBean updateAppBean) {
		SQLiteDatabase database = getConnection();
		try {
			LogUtils.log2Console("UpdateDao","insertUpdateBean");
			ContentValues values = new ContentValues();
			values.put("packageName",
					updateAppBean.getAppBean().getPackageName());
			database.insert("hm_update", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	public synchronized void deleteUpdateBean(String pkgName) {
		SQLiteDatabase database = getConnection();
		try {
			LogUtils.log2Console("UpdateDao","deleteUpdateBean");
			ContentValues values = new ContentValues();
			database.delete("hm_update",
					"packageName" + "=?",
					new String[] { pkgName });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	/**
	 * Inserts one row per bean with no transaction. If an iteration throws, the rows already
	 * inserted stay and the rest are skipped.
	 */
	public synchronized void insertUpdateList(
			ArrayList<UpdateAppBean> updateAppBeans) {
		SQLiteDatabase database = getConnection();
		try {
			for (int i = 0; i < updateAppBeans.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("packageName",
						updateAppBeans.get(i).getAppBean().getPackageName());
				database.insert("hm_update", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public synchronized ArrayList<String> getAllIgnoreCursor() {
		SQLiteDatabase database = getReadableConnection();
		ArrayList<String> arrayList = new ArrayList<>();
		Cursor cursor = null;
		try {
			// The projection puts packageName at index 1, which the loop reads; _id at index 0 is
			// not used.
			cursor = database.query("hm_update",
					new String[] { "_id",
							"packageName" }, null, null,
					null, null, null);
			// Visits rows by position from 0 to getCount minus 1, so an empty table gives an empty
			// list.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String pkg_name = cursor.getString(1);
				arrayList.add(pkg_name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return arrayList;
	}
}
