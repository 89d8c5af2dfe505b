/*
 * Defines the SQLite file, its two tables, and their column names, and opens the database at
 * schema version 4 for DBController. SQLiteOpenHelper calls onCreate for a new file, which builds
 * both tables at the current schema, and calls onUpgrade when the stored version is lower. The
 * nested interfaces supply the column names that both the DDL here and the queries in DBController
 * use, so renaming a constant changes both at once.
 */
package me.privilin.androidassist.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.privilin.androidassist.utils.LogUtils;

/**
 * @Description 下载管理数据库帮助类
 */
public class DownloadDatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "download.db";
    public static final String DOWNALOD_TASK_TABLE_NAME = "download_task";
    public static final String THREAD_TASK_TABLE_NAME = "thread_task";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, which then needs a
     * matching branch.
     */
    public static final int DB_VERSION_CODE = 4;
    private final String CREATE_DOWNLOAD_TASK_TABLE;
    private final String CREATE_THREAD_TASK_TABLE;

    /**
     * download_id has no unique constraint in the table; uniqueness depends on callers checking
     * before insert.
     */
    public interface DownloadTask {
        public static final String DOWNLOAD_ID = "download_id"; //下载关键字id
        public static final String URL = "url";           //下载地址
        public static final String TOTAL = "total";            //下载文件大小
        public static final String CURRENT_SIZE = "current_size"; //当前下载进度
        public static final String ICON_URL = "icon";
        public static final String RANKING = "ranking";
        public static final String APP_NAME = "app_name";
        public static final String APPID = "appid";
        public static final String VERSION = "version";      // 版本信息
        public static final String TYPE_OTHER = "type_other";
        public static final String DOWNLOAD_STATUS = "status";  //当前下载状态
        public static final String PATH = "path";         //下载保存路径
    }

    public interface ThreadTask {
        public static final String THREAD_ID = "thread_id";             //该任务下线程id
        public static final String DOWNLOAD_ID = "download_id";      //下载任务
        public static final String START = "start";              //下载开始位置
        public static final String END = "end";                 //下载结束位置
        public static final String CURRENT_SIZE = "current_size";  //当前该线程下载完成度
        public static final String URL = "url";                   //该线程下载网络地址
        public static final String PATH = "path";
    }

    /**
     * Builds both CREATE statements once; _id INTEGER PRIMARY KEY makes it an alias of SQLite's
     * rowid.
     */
    public DownloadDatabaseHelper(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        CREATE_DOWNLOAD_TASK_TABLE = "create table "
                + DOWNALOD_TASK_TABLE_NAME + "(" +
                "_id  INTEGER PRIMARY KEY," +
                DownloadTask.DOWNLOAD_ID + " varchar(256)," +
                DownloadTask.URL + " varchar(512)," +
                DownloadTask.TOTAL + " integer," +
                DownloadTask.CURRENT_SIZE + " integer," +
                DownloadTask.ICON_URL + " varchar(512)," +
                DownloadTask.RANKING + " varchar(32)," +
                DownloadTask.APP_NAME + " varchar(512)," +
                DownloadTask.APPID + " varchar(512)," +
                DownloadTask.VERSION + " varchar(512)," +
                DownloadTask.TYPE_OTHER + " varchar(512)," +
                DownloadTask.DOWNLOAD_STATUS + " integer," +
                DownloadTask.PATH + " varchar(512))";
        CREATE_THREAD_TASK_TABLE = "create table "
                + THREAD_TASK_TABLE_NAME + "(" +
                "_id  INTEGER PRIMARY KEY," +
                ThreadTask.THREAD_ID + " integer," +
                ThreadTask.DOWNLOAD_ID + " varchar(256)," +
                ThreadTask.START + " integer," +
                ThreadTask.END + " integer," +
                ThreadTask.CURRENT_SIZE + " integer," +
                ThreadTask.URL + " varchar(512)," +
                ThreadTask.PATH + " varchar(512))";
    }

    /**
     * Used by DBController and always opens download.db at DB_VERSION_CODE with the default cursor
     * factory.
     */
    public DownloadDatabaseHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION_CODE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The download_task statement already includes appid, version and type_other, so new files
        // skip every ALTER in onUpgrade.
        db.execSQL(CREATE_DOWNLOAD_TASK_TABLE);
        db.execSQL(CREATE_THREAD_TASK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.log2Console("DownloadDatabaseHelper", "onUpgrade");
        try {
            db.beginTransaction();
            if (newVersion == 3 && oldVersion < 3) {
                db.execSQL("ALTER TABLE "
                        + DOWNALOD_TASK_TABLE_NAME + " add "
                        + DownloadTask.APPID
                        + " varchar(256)");
            } else if (newVersion == 4 && oldVersion < 3) {
                db.execSQL("ALTER TABLE "
                        + DOWNALOD_TASK_TABLE_NAME + " add "
                        + DownloadTask.APPID
                        + " varchar(256)");

                db.execSQL("ALTER TABLE "
                        + DOWNALOD_TASK_TABLE_NAME + " add "
                        + DownloadTask.VERSION
                        + " varchar(256)");

                db.execSQL("ALTER TABLE "
                        + DOWNALOD_TASK_TABLE_NAME + " add "
                        + DownloadTask.TYPE_OTHER
                        + " varchar(256)");

            } else if (newVersion == 4 && oldVersion == 3) {   // 添加version type_other

                db.execSQL("ALTER TABLE "
                        + DOWNALOD_TASK_TABLE_NAME + " add "
                        + DownloadTask.VERSION
                        + " varchar(256)");

                db.execSQL("ALTER TABLE "
                        + DOWNALOD_TASK_TABLE_NAME + " add "
                        + DownloadTask.TYPE_OTHER
                        + " varchar(256)");

            }

            // If any ALTER throws, the catch skips this call, so endTransaction rolls back every
            // column added in this upgrade.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // nothing to do
        } finally {
            db.endTransaction();
        }
    }

}
