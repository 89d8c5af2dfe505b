/*
 * Stores download tasks and their per-thread byte ranges in two SQLite tables and reads them back,
 * using one process-wide instance obtained through getInstance. getInstance must run first because
 * it creates the shared helper, and the lazily loaded holder class then opens the writable
 * database from that helper. Most methods share that one writable handle and turn any SQLite
 * failure into false, null or an empty list. Download rows are keyed by download id, and thread
 * rows are keyed by download id plus thread id, so a caller typically adds a task, updates
 * progress, and finally deletes both kinds of rows.
 */
package me.privilin.androidassist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import me.privilin.androidassist.net.DownloadTask;
import me.privilin.androidassist.net.ThreadTask;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.StatisticsDownloadAppUtils;

/**
 * @Description 下载管理工具类
 */
public class DBController {

    /**
     * Static so the helper outlives the singleton setup; it is assigned only once, on the first
     * getInstance call, and any later Context argument is ignored.
     */
    private static DownloadDatabaseHelper dbHelper;
    /**
     * This initializer runs when DBControllerProxy is first loaded, which happens inside
     * getInstance after dbHelper is set; if the holder class were touched any earlier, this line
     * would dereference a null helper.
     */
    private SQLiteDatabase database = dbHelper.getWritableDatabase();

    private DBController() {
    }

    /**
     * Holder class whose static initializer builds the single controller the first time
     * getInstance reads controller.
     */
    static final class DBControllerProxy {
        public static DBController controller = new DBController();
    }

    /**
     * The first call creates the helper from the given context and returns the one shared
     * controller.
     */
    public static DBController getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DownloadDatabaseHelper(context);
        }
        return DBControllerProxy.controller;
    }

    /**
     * Answers whether at least one download_task row carries this id by checking that the cursor
     * has a first row; a query error also answers false.
     */
    public boolean checkDownloadTaskIsExist(String download_id) {
        Cursor cursor = null;
        try {
            cursor = database.query(DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME, null,
                    DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID + "=?", new String[]{download_id}, null,
                    null, null);
            if (cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same existence test for an arbitrary query described by param, so a match on any table and
     * selection returns true.
     */
    public boolean checkDownloadTaskIsExist(SqlParam param) {
        Cursor cursor = null;
        try {
            cursor = database.query(param.table, param.projection,
                    param.selection, param.selectionArgs, param.groupBy,
                    param.having, param.orderBy);
            if (cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @Description 查询对应id的DownloadTask
     */
    public DownloadTask getDownloadTask(String download_id) {
        // Stays null when no row matches, so callers get null both for an absent id and for a read
        // error.
        DownloadTask downloadTask = null;
        Cursor cursor = null;
        try {
            // Reads through a readable handle from the helper instead of the shared writable
            // field.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME, null, "download_id=?", new String[]{download_id}, null, null, null);
            int download_id_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID);
            int path_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.PATH);
            int url_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.URL);
            int currrnet_size_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.CURRENT_SIZE);
            int total_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.TOTAL);
            int status_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_STATUS);
            int icon = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.ICON_URL);
            int app_name = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.APP_NAME);
            int ranking_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.RANKING);
            int appid = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.APPID);
            int version = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.VERSION);
            int type_other = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.TYPE_OTHER);
            // Only the first matching row is used if several rows share the id.
            if (cursor.moveToFirst()) {
                downloadTask = new DownloadTask();
                downloadTask.setId(cursor.getString(download_id_index));
                downloadTask.setUrl(cursor.getString(url_index));
                // The size columns are read as text and parsed, so a null or non-numeric value
                // throws and the method returns null.
                downloadTask.setCurrentBytes(Integer.valueOf(cursor.getString(currrnet_size_index)));
                downloadTask.setTotalBytes(Integer.valueOf(cursor.getString(total_index)));
                downloadTask.setPath(cursor.getString(path_index));
                downloadTask.setStatus(cursor.getInt(status_index));
                downloadTask.setIconUrl(cursor.getString(icon));
                downloadTask.setAppName(cursor.getString(app_name));
                downloadTask.setRanking(cursor.getString(ranking_index));
                downloadTask.setAppid(cursor.getString(appid));
                downloadTask.setVersion(cursor.getString(version));
                downloadTask.setType_other(cursor.getString(type_other));
            }
            // The finally block still closes the cursor after this return.
            return downloadTask;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * 批量读取数据 *
     */
    public ArrayList<DownloadTask> queryDownloadTaskList(SqlParam param) {
        // Runs the query described by param and maps each row to a DownloadTask; columns missing
        // from the projection give an index of -1, which makes the read throw.
        Cursor cursor = null;
        ArrayList<DownloadTask> reValueList = new ArrayList<DownloadTask>();
        try {
            cursor = database.query(param.table, param.projection,
                    param.selection, param.selectionArgs, param.groupBy,
                    param.having, param.orderBy);

            int download_id_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID);
            int path_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.PATH);
            int url_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.URL);
            int currrnet_size_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.CURRENT_SIZE);
            int total_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.TOTAL);
            int icon = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.ICON_URL);
            int app_name = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.APP_NAME);
            int ranking_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.RANKING);
            int status_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_STATUS);
            int appid = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.APPID);
            int version = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.VERSION);
            int type_other = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.TYPE_OTHER);

            // moveToNext starts before the first row, so every row, including the first, is
            // visited once.
            while (cursor.moveToNext()) {
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.setId(cursor.getString(download_id_index));
                downloadTask.setUrl(cursor.getString(url_index));
                downloadTask.setCurrentBytes(cursor.getInt(currrnet_size_index));
                downloadTask.setTotalBytes(cursor.getInt(total_index));
                downloadTask.setPath(cursor.getString(path_index));
                downloadTask.setIconUrl(cursor.getString(icon));
                downloadTask.setAppName(cursor.getString(app_name));
                downloadTask.setRanking(cursor.getString(ranking_index));
                downloadTask.setStatus(cursor.getInt(status_index));
                downloadTask.setAppid(cursor.getString(appid));
                downloadTask.setVersion(cursor.getString(version));
                downloadTask.setType_other(cursor.getString(type_other));
                // Rows added before an exception stay in the list, because the catch below only
                // stops the loop.
                reValueList.add(downloadTask);
            }
        } catch (Exception e) {
            // 出错时返回已读取的部分
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Never null: an empty list means no rows, a query error, or a failure on the first row.
        return reValueList;
    }

    //更新 download_task 表操作

    /**
     * @Description 添加DownloadTask
     */
    public boolean addDownloadTask(DownloadTask downloadTask) {
        // Returns true only when a new row was inserted; a null task, an id that already exists,
        // an insert error or any exception gives false.
        try {
            if (downloadTask == null) {
                return false;
            }
            // Duplicate ids are refused here, so each download id normally has one row.
            if (checkDownloadTaskIsExist(downloadTask.getId())) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID, downloadTask.getId());
            values.put(DownloadDatabaseHelper.DownloadTask.URL, downloadTask.getUrl());
            values.put(DownloadDatabaseHelper.DownloadTask.TOTAL, downloadTask.getTotalBytes());
            values.put(DownloadDatabaseHelper.DownloadTask.CURRENT_SIZE, downloadTask.getCurrentBytes());
            values.put(DownloadDatabaseHelper.DownloadTask.PATH, downloadTask.getPath());
            values.put(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_STATUS, downloadTask.getStatus());
            values.put(DownloadDatabaseHelper.DownloadTask.ICON_URL, downloadTask.getIconUrl());
            values.put(DownloadDatabaseHelper.DownloadTask.APP_NAME, downloadTask.getAppName());
            values.put(DownloadDatabaseHelper.DownloadTask.RANKING, downloadTask.getRanking());
            values.put(DownloadDatabaseHelper.DownloadTask.APPID, downloadTask.getAppid());
            values.put(DownloadDatabaseHelper.DownloadTask.VERSION, downloadTask.getVersion());
            values.put(DownloadDatabaseHelper.DownloadTask.TYPE_OTHER, downloadTask.getType_other());
            // SQLiteDatabase.insert returns -1 on failure instead of throwing.
            long rowId = database
                    .insert(DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME, null, values);
            if (rowId != -1)
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * @Description 更新DownloadTask TOTAL CURRENTSIZE STATUS APPID
     */
    public boolean updateDownloadTask(String download_id, int totalSize,
                                      int currentSize, int downloadStatus, String appId) {
        // Overwrites the total, progress, status and app id on every row with this download id and
        // returns true when at least one row changed.
        try {
            ContentValues values = new ContentValues();
            values.put(DownloadDatabaseHelper.DownloadTask.TOTAL, totalSize);
            values.put(DownloadDatabaseHelper.DownloadTask.CURRENT_SIZE, currentSize);
            values.put(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_STATUS, downloadStatus);
            values.put(DownloadDatabaseHelper.DownloadTask.APPID, appId);
            int line = database.update(DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME, values,
                    "download_id=?", new String[]{download_id});
            if (line > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * @Description 删除DownloadTask
     */
    public boolean deleteDownloadTask(String download_id) {
        // Defaults to reporting the deletion to statistics.
        return deleteDownloadTask(download_id, true);
    }

    /**
     * @Description 删除DownloadTask
     */
    public boolean deleteDownloadTask(String download_id, boolean upload_type) {
        // Deletes every download_task row for the id; when upload_type is true, the statistics
        // report with state -2 is sent whether or not a row was found.
        LogUtils.e("deleteDownloadTask", upload_type + "");
        try {
            int line = database.delete(DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME,
                    "download_id=?", new String[]{download_id});
            if (upload_type) {
                //下载页面删除任务
                StatisticsDownloadAppUtils.updateAppDownloadState(download_id, -2,
                        "download_page user delete task");
            }
            // True means at least one row was removed; thread rows for the same id are left for
            // deleteThreadTasks.
            if (line > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Holds the arguments for SQLiteDatabase.query in their call order; only table is needed, and
     * a null field means all columns, no filter, no grouping or default order.
     */
    public final static class SqlParam {
        public String table;
        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        public String groupBy;
        public String having;
        public String orderBy;

        public static SqlParam newInstance() {
            return new SqlParam();
        }
    }


    // 更新thread_task 表操作

    /**
     * @Description 添加ThreadTask
     */
    public boolean addTheadTask(ThreadTask threadTask) {
        // Inserts one range row for a download; unlike addDownloadTask, it does no duplicate
        // check, so adding the same thread twice stores two rows.
        try {
            ContentValues values = new ContentValues();
            values.put(DownloadDatabaseHelper.ThreadTask.THREAD_ID, threadTask.getThreadId());
            values.put(DownloadDatabaseHelper.ThreadTask.DOWNLOAD_ID, threadTask.getDownlaodId());
            values.put(DownloadDatabaseHelper.ThreadTask.START, threadTask.getStart());
            values.put(DownloadDatabaseHelper.ThreadTask.END, threadTask.getEnd());
            values.put(DownloadDatabaseHelper.ThreadTask.CURRENT_SIZE, threadTask.getCurrentSize());
            values.put(DownloadDatabaseHelper.ThreadTask.URL, threadTask.getUrl());
            values.put(DownloadDatabaseHelper.ThreadTask.PATH, threadTask.getPath());
            long rowId = database
                    .insert(DownloadDatabaseHelper.THREAD_TASK_TABLE_NAME, null, values);
            if (rowId != -1)
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * @Description 查询关于对应下载的线程任务列表
     */
    public ArrayList<ThreadTask> getThreadTaskList(String download_id) {
        // Loads every thread range saved for the download and fills in the download id from the
        // argument instead of from the row.
        Cursor cursor = null;
        ArrayList<ThreadTask> list = new ArrayList<ThreadTask>();
        try {
            cursor = database.query(DownloadDatabaseHelper.THREAD_TASK_TABLE_NAME, null, "download_id=?", new String[]{download_id}, null, null, null);
            int thread_id_index = cursor.getColumnIndex(DownloadDatabaseHelper.ThreadTask.THREAD_ID);
            int start_index = cursor.getColumnIndex(DownloadDatabaseHelper.ThreadTask.START);
            int end_index = cursor.getColumnIndex(DownloadDatabaseHelper.ThreadTask.END);
            int current_size_index = cursor.getColumnIndex(DownloadDatabaseHelper.ThreadTask.CURRENT_SIZE);
            int url_index = cursor.getColumnIndex(DownloadDatabaseHelper.ThreadTask.URL);
            int path_index = cursor.getColumnIndex(DownloadDatabaseHelper.ThreadTask.PATH);
            while (cursor.moveToNext()) {
                ThreadTask threadTask = new ThreadTask();
                threadTask.setDownlaodId(download_id);
                threadTask.setThreadId(cursor.getInt(thread_id_index));
                // start, end and current_size are read as text and parsed, so a null value throws
                // and the whole call returns null.
                threadTask.setStart(Integer.parseInt(cursor.getString(start_index)));
                threadTask.setEnd(Integer.parseInt(cursor.getString(end_index)));
                threadTask.setCurrentSize(Integer.parseInt(cursor.getString(current_size_index)));
                threadTask.setUrl(cursor.getString(url_index));
                threadTask.setPath(cursor.getString(path_index));
                list.add(threadTask);
            }
        } catch (Exception e) {
            // null signals an error, while an empty list means the download has no saved ranges.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * @Description 更新ThreadTask currentsize
     */
    public boolean updateThreadTask(String download_id, int thread_id,
                                    int currentSize) {
        // Matches on both the download id and the thread id, with the thread id passed as text,
        // and writes only the progress column.
        try {
            ContentValues values = new ContentValues();
            values.put(DownloadDatabaseHelper.ThreadTask.CURRENT_SIZE, currentSize);
            int line = database.update(DownloadDatabaseHelper.THREAD_TASK_TABLE_NAME, values,
                    "download_id=? and thread_id=?", new String[]{download_id, String.valueOf(thread_id)});
            if (line > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @Description 批量删除ThreadTask
     */
    public boolean deleteThreadTasks(String download_id) {
        // Removes all range rows for the download in one statement; false means none existed or
        // the delete failed.
        try {
            int line = database.delete(DownloadDatabaseHelper.THREAD_TASK_TABLE_NAME,
                    "download_id=?", new String[]{download_id});
            if (line > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 关闭数据库 *
     */
    public void closeDB() {
        // Closes the shared writable handle and then the helper; neither the singleton nor its
        // database field is reset here.
        if (database != null) {
            database.close();
        }
        dbHelper.close();
    }

}
