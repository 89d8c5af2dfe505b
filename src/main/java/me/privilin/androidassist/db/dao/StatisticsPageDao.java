/*
 * Stores page statistics rows in the page_table SQLite table through a DataBaseHelper, and maps
 * them to and from StatisticsPageBean. Each write runs inside a transaction that is marked
 * successful only when the insert or delete reports a result, and endTransaction in the finally
 * block then commits or rolls back. Reads return either every row or only the rows of type 6, as
 * bean lists. Both reads share getFromCursor as the single row-to-bean mapping. getInstance keeps
 * one shared instance built from the first Context it receives.
 */
package me.privilin.androidassist.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.privilin.androidassist.db.DataBaseHelper;
import me.privilin.androidassist.db.bean.StatisticsPageBean;
import me.privilin.androidassist.utils.LogUtils;

public class StatisticsPageDao {

    private DataBaseHelper helper;
    private Context mContext;
    private static StatisticsPageDao dao;
    private static final String TAG = "StatisticsPageDao";
    public StatisticsPageDao(Context con) {
        mContext = con;
        helper = new DataBaseHelper(mContext);
    }

    /**
     * Creates the shared instance on first use and keeps the Context of that first call; the
     * argument of every later call is ignored.
     */
    public static StatisticsPageDao getInstance(Context con){
        if (dao == null) {
            dao = new StatisticsPageDao(con);
        }
        return dao;
    }

    /**
     * The column names here must match the keys used in insertPage and getFromCursor. IF NOT
     * EXISTS lets the statement run again on an existing database without error.
     */
    public static final String SQL_CREATE_STATISTICSPAGE_TABLE = "create table IF NOT EXISTS " +
    "page_table" +"("+"id"+" INTEGER PRIMARY KEY autoincrement," +
    "metadata" +" text,"+
    "type" +" INTEGER,"+
    "pcode" +" text,"+
    "appid" +" text,"+
    "packagename" +" text,"+
    "softname" +" text,"+
    "temporaryTime" +" text);";

    public static final String TABLE_STATISTICSPAGE_NAME ="page_table";

    public void insertPage(StatisticsPageBean bean){
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("metadata",bean.getMetadata());
            values.put("type", bean.getType());
            values.put("pcode",bean.getPcode());
            values.put("appid",bean.getAppid());
            values.put("packagename",bean.getPackagename());
            values.put("softname",bean.getSoftname());
            // The bean's more_info value goes into the temporaryTime column, and getFromCursor
            // reads that column back into more_info.
            values.put("temporaryTime",bean.getMore_info());
            // insert returns the new row id, or -1 on failure. Only a positive id commits;
            // otherwise endTransaction rolls back and the values are logged.
            if (db.insert(TABLE_STATISTICSPAGE_NAME, null, values) > 0) {
                db.setTransactionSuccessful();
            }else {
                LogUtils.log2Console(TAG, "insertMsgPush fail="+values.toString());
            }
        }catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null)
            try {
                db.endTransaction();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteOldMsgPush(int page_id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            db = helper.getWritableDatabase();
            // Removes every row whose id is at most page_id, whatever its type; for page_id 10,
            // rows 1 to 10 go. The transaction is marked successful even when nothing matched.
            db.delete(TABLE_STATISTICSPAGE_NAME,
                    "id" + " <= ?",
                    new String[] {page_id + "" });
            db.setTransactionSuccessful();
        }catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null)
            db.endTransaction();
        }
    }

    public void deleteOldDetailMsgPush(int msg_id){
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            db = helper.getWritableDatabase();
            // Only rows of type 6 are removed. With msg_id 10, the type-6 rows among ids 1 to 10
            // are deleted and rows of other types stay.
            db.delete(TABLE_STATISTICSPAGE_NAME,
                    "id" + " <= ? and " + "type"
                            + " = ?", new String[] { msg_id + "", "6" });
            db.setTransactionSuccessful();
        }catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        } finally {
            if (db != null)
            db.endTransaction();
        }
    }

    public List<StatisticsPageBean> getPages(){
        SQLiteDatabase db = helper.getWritableDatabase();
        List<StatisticsPageBean> beans = new ArrayList<>();
        try {
           // Null projection, selection and order return all columns of every row in whatever
           // order SQLite yields. getFromCursor needs all columns because it looks them up by
           // name.
           Cursor cursor = db.query(TABLE_STATISTICSPAGE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                while (!cursor.isAfterLast()) {
                    StatisticsPageBean bean = getFromCursor(cursor);
                    beans.add(bean);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch (Exception e){
            // Exceptions are logged and swallowed, so the caller gets the beans read before the
            // failure, possibly an empty list.
            LogUtils.log2Console(TAG, e.getMessage());
        }
        return beans;
    }

    /**
     * Reads the row the cursor points at without moving the cursor. Each column is found by name,
     * so the query must include all eight columns.
     */
    private StatisticsPageBean getFromCursor(Cursor cursor){
        StatisticsPageBean bean = new StatisticsPageBean();
        bean.set_id(cursor.getInt(cursor.getColumnIndex("id")));
        bean.setMetadata(cursor.getString(cursor.getColumnIndex("metadata")));
        bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
        bean.setPcode(cursor.getString(cursor.getColumnIndex("pcode")));
        bean.setAppid(cursor.getString(cursor.getColumnIndex("appid")));
        bean.setPackagename(cursor.getString(cursor.getColumnIndex("packagename")));
        bean.setSoftname(cursor.getString(cursor.getColumnIndex("softname")));
        bean.setMore_info(cursor.getString(cursor.getColumnIndex("temporaryTime")));
        return bean;
    }




    public List<StatisticsPageBean> getDetailPages() {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<StatisticsPageBean> beans = new ArrayList<>();
        try {
            // Same read as getPages but limited to type 6, the same type that
            // deleteOldDetailMsgPush removes.
            Cursor cursor = db.query(TABLE_STATISTICSPAGE_NAME, null, "type" + " = ?",
                    new String[] { "6" }, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                while (!cursor.isAfterLast()) {
                    StatisticsPageBean bean = getFromCursor(cursor);
                    beans.add(bean);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch (Exception e){
            LogUtils.log2Console(TAG, e.getMessage());
        }
        return beans;

    }

    public void deleteAllData() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();

            // On an empty table delete returns 0, so the transaction is not marked successful and
            // "deleteAllData fail" is logged even though there was nothing to remove.
            if (db.delete(TABLE_STATISTICSPAGE_NAME, null,null)>0) {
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
