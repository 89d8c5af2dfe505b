/*
 * Stores channel and version rows in a single SQLite table and serves them through the
 * ContentProvider methods. query, insert, update and delete each pass their selection, arguments
 * and values straight to that table without parsing the URI. The database opens lazily through an
 * SQLiteOpenHelper built in onCreate. Every write notifies observers of the calling URI, and query
 * registers its cursor for those notifications.
 */
package me.privilin.androidassist.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * content://me.privilin.www.provider/channels：保存渠道号和版本号（列 channel, version），
 * 启动页读写它，其他应用凭 READ_BASICDATA / WRITE_BASICDATA 权限读取。
 */
public class ChannelProvider extends ContentProvider {
	private static final String TABLE = "channels";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// Database file basicdata.db at schema version 1; the inner onCreate builds the table only
		// on the first open of a database that does not exist yet, not here.
		helper = new SQLiteOpenHelper(getContext(), "basicdata.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + TABLE + " ( _id integer PRIMARY KEY AUTOINCREMENT, channel text, version text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Returns true at once; opening the database waits until the first query or write, so
		// provider startup does no disk work.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is not examined, so any URI sent to this provider reads the whole table,
		// filtered only by selection.
		Cursor c = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to this URI, so the notifyChange calls in insert, update and delete tell
		// its observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets the same directory MIME type because the provider serves only one table.
		return "vnd.android.cursor.dir/vnd.privilin.channel";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be inserted;
		// that number becomes the last path segment of the returned URI.
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection removes every row; n is the number of rows deleted.
		int n = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}
}
