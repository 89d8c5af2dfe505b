/*
 * Keeps user records with a type, start time, end time and a further time value in the
 * user_tem_table SQLite table, and maps them to and from UserTemBean. Inserts and deletes run in a
 * transaction that endTransaction in the finally block commits only after
 * setTransactionSuccessful. Reads select all rows of one type. getInstance hands out one shared
 * instance built from the first Context passed in.
 */
package me.privilin.androidassist.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.privilin.androidassist.db.DataBaseHelper;
import me.privilin.androidassist.db.bean.UserTemBean;
import me.privilin.androidassist.utils.LogUtils;

public class StatisticsUserTemporaryDao {

    private DataBaseHelper helper;
    private Context mContext;
    private static StatisticsUserTemporaryDao dao;
    private static final String TAG = "StatisticsUserTemporaryDao";
    public StatisticsUserTemporaryDao(Context con) {
        mContext = con;
        helper = new DataBaseHelper(mContext);
    }

    /**
     * Creates the shared instance on first use; the Context argument of every later call is
     * ignored.
     */
    public static StatisticsUserTemporaryDao getInstance(Context con){
        if (dao == null) {
            dao = new StatisticsUserTemporaryDao(con);
        }
        return dao;
    }
    /**
     * The column names must match the keys in insertData and getFromCursor. IF NOT EXISTS lets the
     * creation run again on an existing database without error.
     */
    public static final String SQL_CREATE_USER_TEM_TABLE = "create table IF NOT EXISTS " +
        "user_tem_table" +"("+"id"+" INTEGER PRIMARY KEY autoincrement," +
        "metadata" +" text,"+
        "type" +" INTEGER,"+
        "start_time" +" text,"+
        "end_time" +" text,"+
        "temporary_time" +" text);";

    public static final String TABLE_USER_TEM_NAME ="user_tem_table";
    public void insertData(UserTemBean bean){
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("metadata",bean.getMetadata());
            values.put("type", bean.getType());
            values.put("start_time",bean.getStartTime());
            values.put("end_time",bean.getEndTime());
            values.put("temporary_time",bean.getTemtime());
            // A positive row id commits. A result of -1 leaves the transaction unmarked, so
            // endTransaction rolls it back, and the values are logged.
            if (db.insert(TABLE_USER_TEM_NAME, null, values) > 0) {
                db.setTransactionSuccessful();
            }else {
                LogUtils.log2Console(TAG, "insert fail="+values.toString());
            }
        }catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null)
                db.endTransaction();
        }
    }

    /**
     * Removes the rows with id up to and including msg_id that have the type of row msg_id. For
     * example, msg_id 5 of type 2 removes the type-2 rows among ids 1 to 5.
     */
    public void deleteOldMsgPush(int msg_id){
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            db = helper.getWritableDatabase();
            // Looks up the type of row msg_id first so the delete can be limited to that type. The
            // lookup and the delete share one transaction.
            Cursor cursor = db.query(TABLE_USER_TEM_NAME, new String[] { "type" },
                    "id" + " = ?", new String[] { msg_id + "" }, null, null, null);
            // If no row has id msg_id the cursor is empty and nothing is deleted, yet the
            // transaction is still marked successful.
            if (cursor != null && cursor.moveToFirst()) {
                db.delete(TABLE_USER_TEM_NAME,
                        "id" + " <= ? and type = ?",
                        new String[] { msg_id + "", cursor.getInt(0) + "" });
            }
            if (cursor != null)
                cursor.close();
            db.setTransactionSuccessful();
        }catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null)
                db.endTransaction();
        }
    }

    /**
     * Maps the current cursor row without moving the cursor. Columns are found by name, so the
     * cursor must carry all six columns.
     */
    private UserTemBean getFromCursor(Cursor cursor) {
        UserTemBean bean = new UserTemBean();
        bean.set_id(cursor.getInt(cursor.getColumnIndex("id")));
        bean.setMetadata(cursor.getString(cursor.getColumnIndex("metadata")));
        bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
        bean.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
        bean.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
        bean.setTemtime(cursor.getString(cursor.getColumnIndex("temporary_time")));
        return bean;
    }


    public List<UserTemBean> getDatas(int type){
        SQLiteDatabase db = helper.getWritableDatabase();
        List<UserTemBean> beans = new ArrayList<>();
        try {
            // Selects every column of the rows matching the given type, in no specified order. The
            // int type is passed as a string selection argument.
            Cursor cursor = db.query(TABLE_USER_TEM_NAME, null,
                    "type" + " = ?",
                    new String[] { type + "" }, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                while (!cursor.isAfterLast()) {
                    UserTemBean bean = getFromCursor(cursor);
                    beans.add(bean);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch (Exception e){
            // Errors are logged, and the list read so far is returned, possibly empty.
            LogUtils.log2Console(TAG, e.getMessage());
        }
        return beans;
    }

    public void deleteAllData() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            // delete returns 0 on an empty table, so that case is logged as a failure and the
            // empty transaction ends without being marked successful.
            if (db.delete(TABLE_USER_TEM_NAME, null,null)>0) {
                db.setTransactionSuccessful();
            }else {
                LogUtils.log2Console(TAG, "deleteAllData fail");
            }
        }catch (Exception e){
            LogUtils.log2Console(TAG, e.getMessage());
        }finally {
            if (db != null)
                db.endTransaction();
        }
    }
}
