/*
 * Stores the package names of apps with pending updates in hm_update, one row per inserted name,
 * and reads them back as a list of strings. Like DownPauseStateDao, each data method is
 * synchronized, opens a fresh connection through DataBaseHelper, and closes it in finally.
 * Exceptions are printed and swallowed. Callers pass UpdateAppBean objects, from which only the
 * wrapped AppBean's package name is saved.
 */
package me.privilin.androidassist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import me.privilin.androidassist.bean.UpdateAppBean;

public class UpdateDao {
    private static UpdateDao instance;


    private Context ctx;

    /**
     * 单例获取UpdateDao
     *
     * @param ctx
     * @return
     */
    public static UpdateDao getInstance(Context ctx) {
        // Lazy singleton without locking. The first Context passed is the one every later call
        // uses.
        if (instance == null) {
            instance = new UpdateDao(ctx);
        }
        return instance;
    }


    public UpdateDao(Context mCon) {
        this.ctx = mCon;

    }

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
     * 添加一个需要更新的应用
     *
     * @param updateAppBean
     */
    public synchronized void insertUpdateBean(UpdateAppBean updateAppBean) {
        SQLiteDatabase database = getConnection();
        try {
            Log.d("debug", "insertUpdateBean");
            ContentValues cv = new ContentValues();
            // Only the package name is stored. If getAppBean returns null, the resulting exception
            // is caught and no row is written.
            cv.put("packageName", updateAppBean.getAppBean().getPackageName());
            database.insert(DataBaseHelper.TBNAME_UPDATE, null, cv);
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
            Log.d("debug", "insertUpdateBean");
            ContentValues cv = new ContentValues();
            // Removes every row with this name, so duplicates created by repeated inserts all go
            // at once.
            database.delete(DataBaseHelper.TBNAME_UPDATE, "packageName=?", new String[]{packageName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
    }


    /**
     * 保存更新列表到本地
     *
     * @param appBeans
     */
    public synchronized void insertUpdateList(ArrayList<UpdateAppBean> appBeans) {
        SQLiteDatabase database = getConnection();
        try {
            // Rows are inserted one at a time without a transaction. A failure partway keeps what
            // was already written: for example, an error at index 2 of 5 leaves rows 0 and 1
            // stored.
            for (int i = 0; i < appBeans.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("packageName", appBeans.get(i).getAppBean().getPackageName());
                // Names are not deduplicated, so saving the same list twice doubles the rows.
                database.insert(DataBaseHelper.TBNAME_UPDATE, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
    }


    /**
     * 取得数据表中所有包名的列表
     *
     * @return ArrayList<String>
     */
    public synchronized ArrayList<String> getAllIgnoreCursor() {
        SQLiteDatabase database = getReadableConnection();
        ArrayList<String> list = new ArrayList<String>();
        Cursor cs = null;
        try {
            // _id is at index 0 and packageName at index 1. With no ORDER BY, the list follows the
            // query's natural row order.
            cs = database.query(DataBaseHelper.TBNAME_UPDATE, new String[]{"_id", "packageName"}, null,
                    null, null, null, null);
            // An empty table gives an empty list. On an error, the names read before the failure
            // are still returned.
            for (int i = 0; i < cs.getCount(); i++) {
                cs.moveToPosition(i);
                list.add(cs.getString(1));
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
}
