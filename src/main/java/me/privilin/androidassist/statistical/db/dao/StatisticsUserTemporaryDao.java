/*
 * Keeps typed records of metadata, start time, end time and duration in the user_tem_table SQLite
 * table, and reads them back by type. One shared instance from getInstance opens the writable
 * database through DataBaseHelper on each call. Inserts and deletes run inside a transaction that
 * is committed only when that step succeeds. Any exception is logged and swallowed, so callers get
 * no error signal. The upload tasks read rows with getDatas and remove the rows they sent with
 * deleteOldMsgPush.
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
import me.privilin.androidassist.statistical.bean.UserTemBean;

/**
 * 描述：临时用户上下线信息数据库操作
 */
public class StatisticsUserTemporaryDao {

    /**
     * Table layout: id is an autoincrement key and type is an integer that groups rows. Every time
     * value, including the duration in temporary_time, is stored as text.
     */
    public static final String SQL_CREATE_USER_TEM_TABLE = "create table IF NOT EXISTS "
            + "user_tem_table(id INTEGER PRIMARY KEY "
            + "autoincrement,metadata text,type INTEGER,start_time text,end_time text,temporary_time text);";

    public static final String TABLE_USER_TEM_NAME = "user_tem_table";

    private Context mContext;
    private DataBaseHelper helper;
    /**
     * Cached single instance; it keeps the Context from the first getInstance call, and contexts
     * passed to later calls are ignored.
     */
    private static StatisticsUserTemporaryDao dao = null;
    private static final String TAG = "StatisticsUserTemporaryDao";

    public StatisticsUserTemporaryDao(Context con) {
        mContext = con;
        helper = new DataBaseHelper(mContext);
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static StatisticsUserTemporaryDao getInstance(Context con) {
        if (dao == null) {
            dao = new StatisticsUserTemporaryDao(con);
        }
        return dao;
    }

    /**
     * Adds one row built from the bean. SQLiteDatabase.insert returns -1 on failure, so the
     * transaction is committed only when insert returns a positive row id; otherwise the values
     * are logged and nothing is kept.
     */
    public void insertData(UserTemBean bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("metadata", bean.getMetadata());
            values.put("type", bean.getType());
            values.put("start_time", bean.getStartTime());
            values.put("end_time", bean.getEndTime());
            values.put("temporary_time", bean.getTemtime());

            long row = db.insert(TABLE_USER_TEM_NAME, null, values);
            if (row > 0) {
                db.setTransactionSuccessful();
            } else {
                LogUtils.log2Console(TAG, "insert fail=" + values.toString());
            }
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful ran, so this one call both
            // commits a success and discards a failure or exception.
            if (db != null)
                db.endTransaction();
        }
    }

    /**
     * Deletes every row whose id is at or below the given id and whose type matches the type of
     * row id; if row id is missing, nothing. For example, id 5 of type 2 removes the type-2 rows
     * among 1 to 5.
     */
    public void deleteOldMsgPush(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            db = helper.getWritableDatabase();
            // The type of row id is looked up first because the delete must keep rows of other
            // types, even when their ids are lower.
            Cursor c = db.query(TABLE_USER_TEM_NAME, new String[] { "type" }, "id = ?",
                    new String[] { id + "" }, null, null, null);
            if (c != null && c.moveToFirst()) {
                db.delete(TABLE_USER_TEM_NAME, "id <= ? and type = ?",
                        new String[] { id + "", c.getInt(0) + "" });
            }
            if (c != null)
                c.close();
            // Marked successful even when row id was absent; in that case nothing was changed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());

        } finally {
            if (db != null)
                db.endTransaction();
        }
    }

    /**
     * Maps the cursor's current row to a bean by column name. The caller positions the cursor and
     * closes it.
     */
    private UserTemBean getFromCursor(Cursor c) {
        UserTemBean temBean = new UserTemBean();

        temBean.set_id(c.getInt(c.getColumnIndex("id")));
        temBean.setMetadata(c.getString(c.getColumnIndex("metadata")));
        temBean.setType(c.getInt(c.getColumnIndex("type")));
        temBean.setStartTime(c.getString(c.getColumnIndex("start_time")));
        temBean.setEndTime(c.getString(c.getColumnIndex("end_time")));
        temBean.setTemtime(c.getString(c.getColumnIndex("temporary_time")));

        return temBean;
    }

    /**
     * Returns all rows of the given type in whatever order the query yields, since there is no
     * ORDER BY. When there are no rows, the list is empty; after an exception it holds the rows
     * read so far.
     */
    public List<UserTemBean> getDatas(int type) {
        SQLiteDatabase db = helper.getWritableDatabase();

        List<UserTemBean> beans = new ArrayList<UserTemBean>();
        try {
            Cursor c = db.query(TABLE_USER_TEM_NAME, null, "type = ?",  new String[]{type+""}, null, null, null);

            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    UserTemBean bean = getFromCursor(c);

                    beans.add(bean);
                    c.moveToNext();
                }
            }

            c.close();
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        }
        
        return beans;
    }
    
    /**
     * Removes every row. On an already empty table, delete returns 0, so the transaction ends
     * uncommitted and "deleteAllData fail" is logged even though no data was lost.
     */
    public void deleteAllData() {
        SQLiteDatabase db = helper.getWritableDatabase();

        try {

            db.beginTransaction();

            long row = db.delete(TABLE_USER_TEM_NAME, null, null);
            if (row > 0) {
                db.setTransactionSuccessful();
            } else {
                LogUtils.log2Console(TAG, "deleteAllData fail");
            }

        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null)
                db.endTransaction();
        }
    }

}
