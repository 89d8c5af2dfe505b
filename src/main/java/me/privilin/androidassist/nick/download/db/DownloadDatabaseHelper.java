/*
 * Defines the SQLite schema for downloads: one table of download tasks keyed by a download_id
 * string, and one table of per-thread byte ranges that share that download_id. Column names come
 * from the two nested interfaces, which the CREATE statements and the query code both use, so
 * renaming a constant changes the stored schema. A version change drops both tables and recreates
 * them empty, so all saved progress is discarded.
 */
package me.privilin.androidassist.nick.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    /**
     * 資料庫名稱
     */
    public static final String DB_NAME = "download.db";
    /**
     * 初始化版本號
     */
    public static final int DB_VERSION_CODE_1 = 1;
    /**
     * Current version, passed by the single-argument constructor. Raising it makes onUpgrade wipe
     * both tables.
     */
    public static final int DB_VERSION_CODE_2 = 2;

    public static final String DOWNALOD_TASK_TABLE_NAME = "download_task";
    public static final String THREAD_TASK_TABLE_NAME = "thread_task";
    // ID，下載唯一標示ID
    // DOWNLOAD_ID，用來表示一個下載任務的唯一識別標誌，與包名一一對應
    // URL，下載的連結地址
    // TOTAL，下載的總文件大小
    // PATH,文件存儲路徑
    // DOWNLOAD_STATUS,文件下載狀態0為未完成，1為完成
    private final String CREATE_DOWNLOAD_TASK_TABLE = "create table "
            + DOWNALOD_TASK_TABLE_NAME + "(" + "_id  INTEGER PRIMARY KEY,"
            + DownloadTask.DOWNLOAD_ID + " varchar(256)," + DownloadTask.URL
            + " varchar(512)," + DownloadTask.TOTAL + " integer,"
            + DownloadTask.CURRENT_SIZE + " integer," + DownloadTask.ICON_URL
            + " varchar(512)," + DownloadTask.RANKING + " varchar(32),"
            + DownloadTask.APP_NAME + " varchar(512)," + DownloadTask.VERSION_NAME
            + " varchar(256)," + DownloadTask.DOWNLOAD_STATUS + " integer,"
            + DownloadTask.PATH + " varchar(512)" + ")";

    // ID，多線程下載唯一標示ID
    // THREAD_ID，多線程下載線程id
    // DOWNLOAD_ID，用來表示一個下載任務的唯一識別標誌，與包名一一對應
    // START,多線程下載起始位置
    // END,多線程下載結束位置
    // CURRENT_SIZE,已下載大小
    // URL,鏈接地址
    private final String CREATE_THREAD_TASK_TABLE = "create table "
            + THREAD_TASK_TABLE_NAME + "(" + "_id  INTEGER PRIMARY KEY,"
            + ThreadTask.THREAD_ID + " integer," + ThreadTask.DOWNLOAD_ID
            + " varchar(256)," + ThreadTask.START + " integer,"
            + ThreadTask.END + " integer," + ThreadTask.CURRENT_SIZE
            + " integer," + ThreadTask.URL + " varchar(512),"
            + ThreadTask.PATH + " varchar(512)" + ")";

    public DownloadDatabaseHelper(Context context, String dbName,
                                  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    public DownloadDatabaseHelper(Context context) {
        // Opens download.db at version 2 with the default cursor factory. SQLiteOpenHelper opens
        // nothing until a database is first requested.
        this(context, DB_NAME, null, DB_VERSION_CODE_2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs on first creation and again from onUpgrade. Neither table has a uniqueness
        // constraint on download_id, so the database itself does not reject duplicate rows.
        db.execSQL(CREATE_DOWNLOAD_TASK_TABLE);
        db.execSQL(CREATE_THREAD_TASK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any old version is handled alike: nothing is migrated, and all stored tasks and thread
        // ranges are lost.
        if (oldVersion != newVersion) {
            // If a drop or create throws, the exception is swallowed and setTransactionSuccessful
            // is skipped. endTransaction then rolls the whole step back, leaving the old tables in
            // place.
            try {
                db.beginTransaction();
                db.execSQL("DROP TABLE IF EXISTS " + DOWNALOD_TASK_TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + THREAD_TASK_TABLE_NAME);
                onCreate(db);
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                db.endTransaction();
            }
        }
    }

    // 下載任務表字段
    public interface DownloadTask {
        /**
         * Columns for app display details, written and read back as plain strings.
         */
        public static final String ICON_URL = "icon";
        public static final String APP_NAME = "app_name";
        public static final String RANKING = "ranking";
        public static final String VERSION_NAME = "version";

        public static final String DOWNLOAD_ID = "download_id";
        public static final String URL = "url";
        public static final String TOTAL = "total";
        public static final String CURRENT_SIZE = "current_size";
        public static final String PATH = "path";
        /**
         * Holds an integer state; DownloadManager filters on 0 for unfinished tasks and 1 for
         * finished ones.
         */
        public static final String DOWNLOAD_STATUS = "status";
    }

    // 下載線程表字段
    public interface ThreadTask {
        public static final String THREAD_ID = "thread_id";
        public static final String DOWNLOAD_ID = "download_id";
        /**
         * start and end bound one thread's range. They are declared integer, but DBController
         * reads them back by parsing their string form.
         */
        public static final String START = "start";
        public static final String END = "end";
        public static final String CURRENT_SIZE = "current_size";
        public static final String URL = "url";
        public static final String PATH = "path";
    }
}
