/*
 * Tracks apps whose downloads can be paused, storing one record per app in the hm_downpause table
 * with a pause flag. A record is created by insertDownPauseBean with the flag set to DOWNLOADING.
 * updateDownPause changes the flag, getPauseByPackage reads it, and deleteUpdateBean removes the
 * record. getPackageList turns the stored records back into AppBean objects, splitting apart the
 * packed type_other text that the insert writes. Each method opens its own database connection and
 * closes it in finally, and the methods are synchronized on the instance, so calls through the
 * shared getInstance object run one at a time.
 */
package me.privilin.androidassist.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.db.DataBaseHelper;
import me.privilin.androidassist.utils.LogUtils;

public class  DownPauseStateDao {
	
	/**
	 * These are the values of the pause column. The insert writes DOWNLOADING; updateDownPause
	 * writes whatever state it is given; getPauseByPackage returns NULL when no row matches or the
	 * query fails.
	 */
	public final static int PAUSE = 0;
	public final static int DOWNLOADING = 1;
	public final static int NULL = 2;
	
	/**
	 * Created lazily by getInstance, which keeps the Context of its first caller for every later
	 * call.
	 */
	private static DownPauseStateDao instance;

	private Context ctx;
	
	public DownPauseStateDao(Context ctx) {
		this.ctx = ctx;
	}

	public static DownPauseStateDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new DownPauseStateDao(ctx);
		}
		return instance;
	}

	/**
	 * Builds a new DataBaseHelper on every call and returns null if opening fails. A null result
	 * makes the callers' query throw; their catch blocks then return an empty list or the NULL
	 * state, or do nothing.
	 */
	public SQLiteDatabase getConnection() {
		DataBaseHelper db = new DataBaseHelper(ctx);
		SQLiteDatabase database = null;
		try {
			database = db.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}
	
	public SQLiteDatabase getReadableConnection() {
		DataBaseHelper db = new DataBaseHelper(ctx);
		SQLiteDatabase database = null;
		try {
			database = db.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}

	public synchronized ArrayList<AppBean> getPackageList() {
		SQLiteDatabase database = getConnection();
		ArrayList<AppBean> list = new ArrayList<AppBean>();
		Cursor c = null;
		try {
			// The indexes 0–7 read below follow this column order, so the two lists must change
			// together.
			c = database.query("hm_downpause", new String[] { "packageName","appName","downUrl","imgUrl","ranking",
					"total","appSize","type_other"}, null, null, null, null, null);
			LogUtils.log2Console(getClass(), "pkg===" + c.getCount());

			for (int i = 0; i < c.getCount(); i++) {
				AppBean appBean = new AppBean();
				c.moveToPosition(i);
				appBean.setPackageName(c.getString(0));
				appBean.setName(c.getString(1));
				appBean.setDownloadUrl(c.getString(2));
				appBean.setImgUrl(c.getString(3));
				appBean.setRanking(c.getString(4));
				appBean.setTotalBytes(c.getInt(5));

				appBean.setAppSize(c.getString(6));

				// The text is read back in the format insertDownPauseBean writes. For example,
				// "1,0,123" gives is_big_game 1, type 0 and id "123", while "1" sets only
				// is_big_game. A part that is not a number throws. The catch below then ends the
				// loop and returns only the beans read so far.
				String type_other = c.getString(7);//值由用逗号分隔，分别是是否是手游(0,1)、 play游戏、app区分(0或1)APPType、该游戏类型ID
				if (!TextUtils.isEmpty(type_other)) {
					String[] t_os = type_other.split(",");
					appBean.setIs_big_game(Integer.parseInt(t_os[0]));
					if (t_os.length > 1) {
						appBean.setType(Integer.parseInt(t_os[1]));
					}
					if (t_os.length > 2) {
						appBean.setId(t_os[2]);
					}

				}
				
				list.add(appBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both resources are released in finally, so a failure in the loop still frees the
			// connection and the cursor.
			if (database != null) {
				database.close();
			}
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	public synchronized int getPauseByPackage(String packageName) {
		SQLiteDatabase database = getReadableConnection();
		// Stays NULL when there is no row for the package, so callers can tell "never recorded"
		// apart from PAUSE and DOWNLOADING.
		int result = NULL;
		Cursor c = null;
		try {
			c = database.query("hm_downpause",
					new String[] { "packageName","pause" },
					"packageName=?",
					new String[] { packageName }, null, null, null);
			Log.d("DownPauseState", "pause=" + c.getCount());
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// Column 1 is "pause" from the projection. Only the first matching row is read.
				result = c.getInt(1);
			}
		} catch (Exception e) {
			LogUtils.log2Console("DownPauseState", packageName + "===pause= 异常");
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Only changes an existing row. If the package has no record, nothing happens and no row is
	 * created.
	 */
	public synchronized void updateDownPause(String packageName, int pauseState) {
		SQLiteDatabase database = getConnection();
		try {
			String sql = "update hm_downpause set pause =? where packageName=? ";
			Object[] args = new Object[] { pauseState, packageName };
			database.execSQL(sql, args);
		} catch (Exception e) {
			LogUtils.log2Console("DownPauseStateDao", "updateDownPause异常");
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	
	/**
	 * Every new record starts as DOWNLOADING. No existing row is checked first, and
	 * getPauseByPackage reads only the first match for a package.
	 */
	public synchronized void insertDownPauseBean(AppBean appBean){
		SQLiteDatabase database = getConnection();
		try {
			LogUtils.log2Console("DownPauseStateDao", "insertDownloadedBean");
			ContentValues values = new ContentValues();
			values.put("packageName",appBean.getPackageName());
			values.put("appName",appBean.getName());
			values.put("downUrl",appBean.getDownloadUrl());
			values.put("imgUrl",appBean.getImgUrl());
			values.put("ranking",appBean.getRanking());
			values.put("appSize", appBean.getAppSize());
			values.put("total",appBean.getTotalBytes());

			// Packs three values as "isBigGame,type,id". For example, 0, 1 and "55" become
			// "0,1,55". A null id is concatenated as the text "null".
			values.put("type_other","" + appBean.getIs_big_game() + "," + appBean.getType() + "," + appBean.getId());
			values.put("pause", DOWNLOADING);
			database.insert("hm_downpause", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	/***
	 * 删除暂停数据库数据
	 */
	public synchronized void deleteUpdateBean(String pkgName){                      
		// Removes every row whose packageName matches, so getPauseByPackage returns NULL for that
		// package afterwards.
		SQLiteDatabase database = getConnection();
		try {
			ContentValues values = new ContentValues();
			database.delete("hm_downpause", "packageName=?", new String[]{pkgName});
	        LogUtils.log2Console(getClass(),"删除暂停数据库："+pkgName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

}
