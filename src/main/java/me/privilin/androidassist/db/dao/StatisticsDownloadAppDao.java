/*
 * Records per-app download and install statistics in statistics_app_table, one row per insert,
 * looked up by packagename. Callers use queryByPackageName to decide whether insertOrUpdate should
 * update or insert. The updateAPPState methods then change the install result code (stcode) and
 * reason. Rows up to an id can be marked with stcode -1, which getApps leaves out, and
 * deleteOldMsgPush removes rows up to an id whose stcode is 6. Every method uses the single
 * DataBaseHelper made in the constructor, and no method closes the database. Most writes run in a
 * transaction that is committed only when at least one row was affected.
 */
package me.privilin.androidassist.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.privilin.androidassist.db.DataBaseHelper;
import me.privilin.androidassist.db.bean.StatisticsDownloadAppBean;
import me.privilin.androidassist.utils.LogUtils;

public class StatisticsDownloadAppDao {

    private static final String TAG = "StatisticsDownloadAppDao";
    private Context mContext;
    private DataBaseHelper helper;
    private static StatisticsDownloadAppDao dao;

    public static final String TABLE_STATISTICSAPP_NAME = "statistics_app_table";
    /**
     * The autoincrement id gives each row an increasing number, which deleteOldMsgPush and
     * updateAPPState(int) use as an upper cutoff. Per the stcode comment, 3 means the install
     * failed.
     */
    public static final String SQL_CREATE_STATISTICSAPP_TABLE = "create table IF NOT EXISTS "
            + TABLE_STATISTICSAPP_NAME
            + "("
            + ""
            + "id INTEGER PRIMARY KEY autoincrement,"
            + "metadata text,"
            + "type INTEGER,"
            + "pcode text,"
            + "appid text,"
            + "item_type text,"
            + "packagename text,"
            + "softname text,"
            + "stcode INTEGER,"  //安装结果，3：异常
            + "reason text"
            + ");";

    public StatisticsDownloadAppDao(Context con) {
        mContext = con;
        // Made once per instance and reused by every method. Each method asks it for the writable
        // database instead of opening a new helper.
        helper = new DataBaseHelper(mContext);
    }

    /**
     * Lazily created shared instance that keeps the Context of its first caller.
     */
    public static StatisticsDownloadAppDao getInstance(Context con) {
        if (dao == null) {
            dao = new StatisticsDownloadAppDao(con);
        }
        return dao;
    }

    // 插入或更新应用统计数据
    public void insertOrUpdate(StatisticsDownloadAppBean mb,boolean bl) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues obj = new ContentValues();
            obj.put("metadata", mb.getMetadata());
            obj.put("pcode", mb.getPcode());
            obj.put("appid", mb.getAppid());
            obj.put("item_type", mb.getItem_type());
            obj.put("packagename", mb.getPackagename());
            obj.put("softname", mb.getSoftname());
            obj.put("stcode", mb.getStcode());
            obj.put("reason", mb.getReason());
            long n = 0;
            // When bl is true, every row with this packagename is overwritten, and "type" keeps
            // its stored value. When bl is false, a new row is inserted that includes "type". The
            // result of queryByPackageName is the matching value for bl.
            if(bl){
            	n = db.update(
                        TABLE_STATISTICSAPP_NAME,
                        obj,
                        "packagename = ?",
                        new String[] { mb.getPackagename() });
            } else {
            	obj.put("type", mb.getType());
            	n = db.insert(TABLE_STATISTICSAPP_NAME, null, obj);
            }
            // insert returns -1 on failure and update returns 0 when no row matched. In both cases
            // the transaction is not marked successful, so endTransaction rolls it back and the
            // failure is only logged.
            if (n > 0) {
                db.setTransactionSuccessful();
            } else {
                LogUtils.log2Console(TAG, "insertMsgPush fail=" + mb.getPackagename());
            }
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    // 获取是否存在此数据
    public boolean queryByPackageName(StatisticsDownloadAppBean mb) {
        boolean bl = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // True when at least one row has this packagename. Nothing is written, so ending the
            // transaction without marking it successful leaves the table as it was.
            cursor = db.query(TABLE_STATISTICSAPP_NAME, null,
                    "packagename = ?", new String[] { mb.getPackagename() }, null,
                    null, null);
            int nCount = cursor.getCount();
            bl = nCount > 0;
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return bl;
    }

    // 获取安装是否异常（stcode为3）
    public boolean queryByPackageName_Error(String packagename) {
        boolean bl = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.query(TABLE_STATISTICSAPP_NAME, null,
                    "packagename = ?", new String[] { packagename }, null,
                    null, null);
            // Only the first matching row is checked. An empty result, or any stcode other than 3,
            // returns false.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("stcode")) == 3) {
                    bl = true;
                }
            }
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return bl;
    }

    // 删除id不大于指定值且stcode为6的数据
    public void deleteOldMsgPush(int nPushID) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            db = helper.getWritableDatabase();
            // Removes rows with id up to nPushID that also have stcode 6. For example, nPushID 10
            // deletes rows with ids 1 to 10 whose stcode is 6. Unlike the other writes, this
            // commits even when zero rows are deleted.
            db.delete(TABLE_STATISTICSAPP_NAME, "id <= ? and stcode = ?",
                    new String[] { nPushID + "", "6" });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    private StatisticsDownloadAppBean getFromCursor(Cursor cursor) {
        StatisticsDownloadAppBean dbBean = new StatisticsDownloadAppBean();
        // Columns are looked up by name, which matches the full-row queries made with a null
        // projection.
        dbBean.set_id(cursor.getInt(cursor.getColumnIndex("id")));
        dbBean.setMetadata(cursor.getString(cursor.getColumnIndex("metadata")));
        dbBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
        dbBean.setPcode(cursor.getString(cursor.getColumnIndex("pcode")));
        dbBean.setAppid(cursor.getString(cursor.getColumnIndex("appid")));
        dbBean.setItem_type(cursor.getString(cursor.getColumnIndex("item_type")));
        dbBean.setPackagename(cursor.getString(cursor
                .getColumnIndex("packagename")));
        dbBean.setSoftname(cursor.getString(cursor.getColumnIndex("softname")));
        dbBean.setStcode(cursor.getInt(cursor.getColumnIndex("stcode")));
        dbBean.setReason(cursor.getString(cursor.getColumnIndex("reason")));
        return dbBean;
    }

    // 获取stcode不为-1的应用
    public List<StatisticsDownloadAppBean> getApps() {
        List<StatisticsDownloadAppBean> apps = new ArrayList<StatisticsDownloadAppBean>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // -1 is the marker written by updateAPPState(int), so rows marked that way are left
            // out of this list.
            cursor = db.query(TABLE_STATISTICSAPP_NAME, null, "stcode != ?", new String[]{"-1"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Walks from the first row to past the last, building one bean per row. No
                // matching rows gives an empty list.
                while (!cursor.isAfterLast()) {
                    StatisticsDownloadAppBean dbBean = getFromCursor(cursor);
                    apps.add(dbBean);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apps;
    }
    
    // 更新安装状态
    public void updateAPPState(StatisticsDownloadAppBean MsgPush) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues args = new ContentValues();
            // A stcode of -2 means "leave stcode unchanged": only reason is written. For example,
            // stcode -2 with reason "x" updates just the reason of the matching rows.
            if (MsgPush.getStcode() != -2) {
                args.put("stcode", MsgPush.getStcode());
            }
            args.put("reason", MsgPush.getReason());
            long n = db.update(TABLE_STATISTICSAPP_NAME, args,
                    "packagename = ?", new String[] { MsgPush.getPackagename() });
            if (n > 0) {
                db.setTransactionSuccessful();
            } else {
                LogUtils.log2Console(TAG,
                        "updateReadStatus fail=" + args.toString());
            }
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }
    
    // 更新安装状态
    public void updateAPPState(int nPushID) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues args = new ContentValues();
            // Marks every row with id up to nPushID. For example, nPushID 5 sets stcode -1 on ids
            // 1 to 5, which removes them from getApps. Rows already at -1 still count toward n.
            args.put("stcode", -1);
            long n = db.update(TABLE_STATISTICSAPP_NAME, args,
                    "id <= ?", new String[] { nPushID + "" });
            if (n > 0) {
                db.setTransactionSuccessful();
            } else {
                LogUtils.log2Console(TAG,
                        "updateReadStatus fail=" + args.toString());
            }
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public void deleteAllData() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            // On an empty table n is 0, so the transaction is not committed and "fail" is logged.
            // Nothing is lost in that case.
            long n = db.delete(TABLE_STATISTICSAPP_NAME, null, null);
            if (n > 0) {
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
