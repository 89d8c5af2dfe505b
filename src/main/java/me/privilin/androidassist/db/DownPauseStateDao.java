/*
 * Keeps the download state of each package in hm_downpause. A row is inserted as DOWNLOADING along
 * with its app metadata, then its pause flag is flipped, read back, or removed by package, and all
 * rows can be listed as AppBean objects. Each query and update method is synchronized on its DAO
 * object, opens a fresh connection through a new DataBaseHelper, and closes it in finally. Errors
 * are printed or logged, and the reads return their defaults (an empty list, or NULL) instead of
 * throwing.
 */
package me.privilin.androidassist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.logger.LogUtils;

public class DownPauseStateDao {
    private static DownPauseStateDao instance;


    private Context ctx;
    private static final String TAG = "DownPauseStateDao";
    /**
     * These values are stored in the pause column. When a package has no row, getPauseByPackage
     * reports NULL (2).
     */
    public static final int PAUSE = 0;
    public static final int DOWNLOADING = 1;
    public static final int NULL = 2;


    /**
     * 单例获取DownPauseStateDao
     *
     * @param ctx
     * @return
     */
    public static DownPauseStateDao getInstance(Context ctx) {
        // Lazy singleton without locking. The Context from the first call is kept in the static
        // instance, and later contexts are ignored.
        if (instance == null) {
            instance = new DownPauseStateDao(ctx);
        }
        return instance;
    }


    public DownPauseStateDao(Context mCon) {
        this.ctx = mCon;

    }

    /**
     * Returns null if opening fails. The caller's next query then throws, its catch absorbs the
     * exception, and the null check in finally skips the close.
     */
    public SQLiteDatabase getConnection() {
        SQLiteDatabase databases = null;
        DataBaseHelper dataBaseHelpper = new DataBaseHelper(ctx);
        try {
            databases = dataBaseHelpper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return databases;
    }

    /**
     * Opens the same writable database as getConnection.
     */
    public SQLiteDatabase getReadableConnection() {
        SQLiteDatabase databases = null;
        DataBaseHelper dataBaseHelpper = new DataBaseHelper(ctx);
        try {
            databases = dataBaseHelpper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return databases;
    }


    /**
     * 取得数据表中所有应用的列表
     *
     * @return ArrayList<AppBean>
     */
    public synchronized ArrayList<AppBean> getPackageList() {
        SQLiteDatabase database = getConnection();
        ArrayList<AppBean> list = new ArrayList<AppBean>();
        Cursor cs = null;
        try {
            // The projection order fixes the indexes read below: 0 packageName, 1 appName, 2
            // downUrl, 3 imgUrl, 4 ranking, 5 total, 6 appSize.
            cs = database.query(DataBaseHelper.TBNAME_DOWNPAUSE, new String[]{"packageName", "appName",
                    "downUrl", "imgUrl", "ranking", "total", "appSize"}, null, null, null, null, null);
            LogUtils.log2Console(TAG, "pkg===" + cs.getCount());
            // Each row is reached by absolute position. For example, three rows are read at
            // positions 0, 1 and 2.
            for (int i = 0; i < cs.getCount(); i++) {
                AppBean temp = new AppBean();
                cs.moveToPosition(i);
                temp.setPackageName(cs.getString(0));
                temp.setName(cs.getString(1));
                temp.setDownloadUrl(cs.getString(2));
                temp.setImgUrl(cs.getString(3));
                temp.setRanking(cs.getString(4));
                temp.setTotalBytes(cs.getInt(5));
                temp.setAppSize(cs.getString(6));
                list.add(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null)
                cs.close();
            if (database != null)
                database.close();
        }
        return list;
    }


    public synchronized int getPauseByPackage(String pkg) {
        SQLiteDatabase database = getReadableConnection();
        // Defaults to NULL (2), which is returned when no row matches or the query fails.
        int pause = 2;
        Cursor cs = null;
        try {
            cs = database.query(DataBaseHelper.TBNAME_DOWNPAUSE, new String[]{"packageName", "pause"}, "packageName=?",
                    new String[]{pkg}, null, null, null);
            Log.d("DownPauseState", "pause=" + cs.getCount());
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                // Index 1 is pause because packageName sits at index 0. If several rows share the
                // package, the first row's value is returned.
                pause = cs.getInt(1);
            }
        } catch (Exception e) {
            LogUtils.log2Console(TAG, pkg + "===pause= 异常");
            e.printStackTrace();
        } finally {
            if (cs != null)
                cs.close();
            if (database != null)
                database.close();
        }
        return pause;
    }


    /**
     * 更新暂停或下载或NULL
     *
     * @param pkg
     * @param pause
     */
    public synchronized void updateDownPause(String pkg, int pause) {
        SQLiteDatabase database = getConnection();
        try {
            // Changes every row with this package. When no row exists, nothing is updated and no
            // row is created.
            String sql = "update hm_downpause set pause =? where packageName=? ";
            // The binding order follows the placeholders: pause first, packageName second.
            Object[] bindArgs = new Object[]{pause, pkg};
            database.execSQL(sql, bindArgs);
        } catch (Exception e) {
            Log.d("debug", "异常");
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
    }


    public synchronized void insertDownPauseBean(AppBean appBean) {
        SQLiteDatabase database = getConnection();
        try {
            Log.d("debug", "insertDownloadedBean");
            ContentValues cv = new ContentValues();
            cv.put("packageName", appBean.getPackageName());
            cv.put("appName", appBean.getName());
            cv.put("downUrl", appBean.getDownloadUrl());
            cv.put("imgUrl", appBean.getImgUrl());
            cv.put("ranking", appBean.getRanking());
            cv.put("appSize", appBean.getAppSize());
            // New rows always start as DOWNLOADING, and total is left unset by this insert.
            cv.put("pause", DOWNLOADING);
            // packageName has no uniqueness constraint, so inserting the same package twice adds a
            // second row.
            database.insert(DataBaseHelper.TBNAME_DOWNPAUSE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * 根据包名删除相应的条目
     *
     * @param packageName
     */
    public synchronized void deleteUpdateBean(String packageName) {
        SQLiteDatabase database = getConnection();
        try {
            ContentValues cv = new ContentValues();
            // Removes every row for the package, including duplicates left by repeated inserts.
            database.delete(DataBaseHelper.TBNAME_DOWNPAUSE, "packageName=?", new String[]{packageName});
            LogUtils.log2Console(TAG, "删除暂停数据库：" + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
    }
}
