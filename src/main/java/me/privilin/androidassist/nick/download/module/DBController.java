/*
 * Wraps one writable SQLite connection to the download database and exposes insert, query, update
 * and delete helpers for download tasks and their per-thread ranges. getInstance builds the shared
 * helper from the first context it gets. The lazily loaded holder class then runs the constructor
 * once, which opens the database, so every caller shares one connection. Each public method
 * catches its own exceptions and reports failure as false, null, or an empty or partial list
 * instead of throwing. Queries rebuild bean objects by looking up each column index by name, and
 * SqlParam passes arbitrary query clauses through.
 */
package me.privilin.androidassist.nick.download.module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.bean.ThreadTask;
import me.privilin.androidassist.nick.download.db.DownloadDatabaseHelper;
import me.privilin.androidassist.statistical.StatisticsDownloadAppUtils;

public class DBController {
    /**
     * Opened once in the constructor and kept until closeDB.
     */
    private SQLiteDatabase database;

    /**
     * Static so that getInstance can assign it before the holder class runs the constructor, which
     * reads it.
     */
    private static DownloadDatabaseHelper dbHelper;

    /**
     * Holder class: the JVM initializes it on first access to controller. That happens inside
     * getInstance only after dbHelper is assigned; touching it earlier would run the constructor
     * with a null helper.
     */
    static final class DBControllerProxy {
        public static DBController controller = new DBController();
    }

    private DBController() {
        // getWritableDatabase may create or upgrade the file here, so the first getInstance call
        // does disk work on the calling thread.
        database = dbHelper.getWritableDatabase();
    }

    public static DBController getInstance(Context context) {
        // Only the context from the first call builds the helper; later calls ignore their
        // context.
        if (dbHelper == null) {
            dbHelper = new DownloadDatabaseHelper(context);
        }
        return DBControllerProxy.controller;
    }

    /**
     * 根據下載包名判斷當前任務是不是存在
     *
     * @param id 下載包名
     * @return true表示數據庫存在相同的數據,false表示不存在;
     */
    public boolean checkDownloadTaskIsExist(String id) {

        Cursor cursor = null;
        try {
            // A task exists when at least one row has this download_id. A query error is swallowed
            // and reported as false, the same as no match.
            cursor = database.query(DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME, null,
                    DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID + "=?", new String[]{id}, null, null, null);
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path, including the early return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public boolean checkDownloadTaskIsExist(SqlParam param) {
        Cursor cursor = null;
        try {
            // Null SqlParam fields are handed to query unchanged, so an unset projection selects
            // all columns and unset clauses are left out of the SQL.
            cursor = database.query(param.table, param.projection,
                    param.selection, param.selectionArgs, param.groupBy, param.having, param.orderBy);
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns the first row whose download_id equals pkgName as a DownloadTask, or null when no
     * row matches or any step fails.
     */
    public DownloadTask getDownloadTask(String pkgName) {
        Cursor cursor = null;
        try {
            cursor = database.query(DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME, null,
                    DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID + "=?", new String[]{pkgName}, null, null, null);

            // Column indexes depend only on the result's columns, not on the row, so they are
            // looked up once before moving the cursor.
            int download_id_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID);
            int path_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.PATH);
            int url_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.URL);
            int current_size_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.CURRENT_SIZE);
            int total_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.TOTAL);
            int download_status_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_STATUS);
            int icon_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.ICON_URL);
            int app_name_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.APP_NAME);
            int ranking_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.RANKING);
            int versionName_index = cursor.getColumnIndex(DownloadDatabaseHelper.DownloadTask.VERSION_NAME);
            if (cursor.moveToFirst()) {
                DownloadTask task = new DownloadTask();
                task.setId(cursor.getString(download_id_index));
                task.setUrl(cursor.getString(url_index));
                // Sizes are read as strings and parsed. A null or non-numeric value makes
                // Integer.valueOf throw, the exception is swallowed, and the method returns null
                // instead of a task.
                task.setCurrentBytes(Integer.valueOf(cursor.getString(current_size_index)));
                task.setTotalBytes(Integer.valueOf(cursor.getString(total_index)));
                task.setPath(cursor.getString(path_index));
                // Status is read with getInt directly, unlike the two size columns above.
                task.setStatus(cursor.getInt(download_status_index));
                task.setIconUrl(cursor.getString(icon_index));
                task.setAppName(cursor.getString(app_name_index));
                task.setRanking(cursor.getString(ranking_index));
                task.setVersion(cursor.getString(versionName_index));
                return task;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds one DownloadTask per row, in cursor order. A fresh cursor sits before the first row,
     * so moveToNext visits every row starting from the first.
     */
    public ArrayList<DownloadTask> queryDownloadTaskList(SqlParam param) {
        ArrayList<DownloadTask> reValueList = new ArrayList<DownloadTask>();
        Cursor cursor = null;
        try {
            cursor = database.query(param.table,
                    param.projection, param.selection, param.selectionArgs,
                    param.groupBy, param.having, param.orderBy);
            // If param.projection omits a column, getColumnIndex returns -1 for it. An exception
            // raised while reading rows ends the loop, and the tasks collected so far are
            // returned.
            int download_id_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID);
            int path_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.DownloadTask.PATH);
            int url_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.DownloadTask.URL);
            int current_size_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.DownloadTask.CURRENT_SIZE);
            int total_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.DownloadTask.TOTAL);
            int icon_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.DownloadTask.ICON_URL);
            int app_name_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.DownloadTask.APP_NAME);
            int ranking_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.DownloadTask.RANKING);
            int staus_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_STATUS);
            int versionName_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.DownloadTask.VERSION_NAME);
            while (cursor.moveToNext()) {
                DownloadTask task = new DownloadTask();
                task.setId(cursor.getString(download_id_index));
                task.setUrl(cursor.getString(url_index));
                // Sizes are read with getInt here rather than parsed from strings as in
                // getDownloadTask.
                task.setCurrentBytes(cursor.getInt(current_size_index));
                task.setTotalBytes(cursor.getInt(total_index));
                task.setPath(cursor.getString(path_index));
                task.setIconUrl(cursor.getString(icon_index));
                task.setAppName(cursor.getString(app_name_index));
                task.setRanking(cursor.getString(ranking_index));
                task.setStatus(cursor.getInt(staus_index));
                task.setVersion(cursor.getString(versionName_index));
                reValueList.add(task);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return reValueList;
    }

    /**
     * Inserts only when the task is non-null and no row with its id exists yet. Returns false for
     * a null task, a duplicate id or a failed insert, and true when insert returns a row id rather
     * than -1.
     */
    public boolean addDownloadTask(DownloadTask downloadTask) {
        try {
            if (null != downloadTask
                    && !checkDownloadTaskIsExist(downloadTask.getId())) {
                ContentValues values = new ContentValues();
                values.put(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID,
                        downloadTask.getId());
                values.put(DownloadDatabaseHelper.DownloadTask.URL,
                        downloadTask.getUrl());
                values.put(DownloadDatabaseHelper.DownloadTask.TOTAL,
                        downloadTask.getTotalBytes());
                values.put(DownloadDatabaseHelper.DownloadTask.CURRENT_SIZE,
                        downloadTask.getCurrentBytes());
                values.put(DownloadDatabaseHelper.DownloadTask.PATH,
                        downloadTask.getPath());
                values.put(
                        DownloadDatabaseHelper.DownloadTask.DOWNLOAD_STATUS,
                        downloadTask.getStatus());
                values.put(DownloadDatabaseHelper.DownloadTask.ICON_URL,
                        downloadTask.getIconUrl());
                values.put(DownloadDatabaseHelper.DownloadTask.APP_NAME,
                        downloadTask.getAppName());
                values.put(DownloadDatabaseHelper.DownloadTask.RANKING,
                        downloadTask.getRanking());
                values.put(DownloadDatabaseHelper.DownloadTask.VERSION_NAME,
                        downloadTask.getVersion());
                long result = database.insert(
                        DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME, null,
                        values);
                if (result != -1) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 根據下載包更新下載數據到數據庫
     *
     * @param id           下載包名
     * @param total        總字節數
     * @param current_size 當前字節數
     * @param status       下載狀態
     * @return boolean
     */
    public boolean updateDownloadTask(String id, int total, int current_size,
                                      int status) {
        try {
            ContentValues values = new ContentValues();
            values.put(DownloadDatabaseHelper.DownloadTask.TOTAL, total);
            values.put(DownloadDatabaseHelper.DownloadTask.CURRENT_SIZE,
                    current_size);
            values.put(DownloadDatabaseHelper.DownloadTask.DOWNLOAD_STATUS,
                    status);
            // Overwrites total, current_size and status on every row with this download_id. True
            // means at least one row changed, so false covers both a missing task and an error.
            int line = database.update(
                    DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME, values,
                    DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID + "=?",
                    new String[]{id});
            if (line > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Deletes only the task row. Its thread_task rows remain until deleteThreadTasks is called
     * with the same id.
     */
    public boolean deleteDownloadTask(String id) {
        try {
            int line = database.delete(
                    DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME,
                    DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID + "=?",
                    new String[]{id});
            // This statistics update runs whenever the delete call returns, even when no row
            // matched, and before the row count is checked. DownloadManager.getDownloadTasks also
            // reaches it when it prunes tasks whose files are gone.
            StatisticsDownloadAppUtils.updateAppDownloadState(id,
                    Constants.APP_DOWNLOAD_ERROR, "download_page user delete task");
            if (line > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Inserts with no duplicate check, so two calls for the same download_id and thread_id store
     * two rows. A null threadTask throws inside the try and yields false.
     */
    public boolean addTheadTask(ThreadTask threadTask) {
        try {
            ContentValues values = new ContentValues();
            values.put(DownloadDatabaseHelper.ThreadTask.THREAD_ID,
                    threadTask.getThreadId());
            values.put(DownloadDatabaseHelper.ThreadTask.DOWNLOAD_ID,
                    threadTask.getDownlaodId());
            values.put(DownloadDatabaseHelper.ThreadTask.START,
                    threadTask.getStart());
            values.put(DownloadDatabaseHelper.ThreadTask.END,
                    threadTask.getEnd());
            values.put(DownloadDatabaseHelper.ThreadTask.CURRENT_SIZE,
                    threadTask.getCurrentSize());
            values.put(DownloadDatabaseHelper.ThreadTask.URL,
                    threadTask.getUrl());
            values.put(DownloadDatabaseHelper.ThreadTask.PATH,
                    threadTask.getPath());
            long result = database.insert(
                    DownloadDatabaseHelper.THREAD_TASK_TABLE_NAME, null, values);
            if (result != -1) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 根據下載包名下載各個線程信息
     *
     * @param download_id 下載包名
     * @return ArrayList<ThreadTask>
     */
    public ArrayList<ThreadTask> getThreadTaskList(String download_id) {
        ArrayList<ThreadTask> list = new ArrayList<ThreadTask>();
        Cursor cursor = null;
        try {
            // Reads every thread range stored for one download, in the database's row order.
            cursor = database.query(
                    DownloadDatabaseHelper.THREAD_TASK_TABLE_NAME, null,
                    DownloadDatabaseHelper.ThreadTask.DOWNLOAD_ID + "=?",
                    new String[]{download_id}, null, null, null);
            int thread_id_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.ThreadTask.THREAD_ID);
            int start_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.ThreadTask.START);
            int end_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.ThreadTask.END);
            int current_size_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.ThreadTask.CURRENT_SIZE);
            int url_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.ThreadTask.URL);
            int path_index = cursor
                    .getColumnIndex(DownloadDatabaseHelper.ThreadTask.PATH);
            while (cursor.moveToNext()) {
                ThreadTask task = new ThreadTask();
                // download_id is filled from the argument rather than read from the cursor, since
                // every returned row matched it.
                task.setDownlaodId(download_id);
                task.setThreadId(cursor.getInt(thread_id_index));
                // start, end and current_size are parsed from their string form. A null or a value
                // outside the int range makes parseInt throw, which sends the whole call to the
                // null return below.
                task.setStart(Integer.parseInt(cursor.getString(start_index)));
                task.setEnd(Integer.parseInt(cursor.getString(end_index)));
                task.setCurrentSize(Integer.parseInt(cursor
                        .getString(current_size_index)));
                task.setUrl(cursor.getString(url_index));
                task.setPath(cursor.getString(path_index));
                list.add(task);
            }
        } catch (Exception e) {
            // The result is an empty list when no rows match but null when the query or parsing
            // fails, so callers must tell the two cases apart.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根據下載包名更新下載信息到數據庫
     *
     * @param id           下載包名
     * @param thread_id    所在線程
     * @param current_size 當前字節數
     * @return boolean
     */
    public boolean updateThreadTask(String id, int thread_id, int current_size) {
        try {
            ContentValues values = new ContentValues();
            values.put(DownloadDatabaseHelper.ThreadTask.CURRENT_SIZE,
                    current_size);
            // Targets a single thread's row by pairing download_id with thread_id. thread_id is
            // bound as its decimal string; for example, 2 becomes "2".
            int line = database.update(
                    DownloadDatabaseHelper.THREAD_TASK_TABLE_NAME, values,
                    DownloadDatabaseHelper.ThreadTask.DOWNLOAD_ID + "=? and "
                            + DownloadDatabaseHelper.ThreadTask.THREAD_ID + "=?",
                    new String[]{id, String.valueOf(thread_id)});
            if (line > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean deleteThreadTasks(String id) {
        try {
            // Removes every thread range for the download in one statement. False also results
            // when there were none to remove.
            int line = database
                    .delete(DownloadDatabaseHelper.THREAD_TASK_TABLE_NAME,
                            DownloadDatabaseHelper.ThreadTask.DOWNLOAD_ID
                                    + "=?", new String[]{id});
            if (line > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Closes both the connection and the helper. getInstance keeps returning this same instance
     * afterwards, and the constructor does not run again.
     */
    public void closeDB() {
        if (database != null) {
            database.close();
        }
        dbHelper.close();
    }

    /**
     * Mutable holder for the seven arguments of SQLiteDatabase.query, filled field by field by
     * callers. Any field left unset stays null and is passed through as null.
     */
    static final class SqlParam {
        public String table;
        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        public String groupBy;
        public String having;
        public String orderBy;

        public SqlParam() {
        }

        public static SqlParam newInstance() {
            return new SqlParam();
        }
    }
}
