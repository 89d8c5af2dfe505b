/*
 * Stores page-visit statistics in a SQLite table through DataBaseHelper and exposes the create
 * statement as a constant. insertPage appends one row per event. getPages reads the whole table
 * and getDetailPages reads only rows of type 6. deleteOldMsgPush removes rows with id up to a
 * value across all types, while deleteOldDetailMsgPush does so for type 6 only. Writes run in a
 * transaction that endTransaction rolls back unless it was marked successful, and exceptions
 * inside each try block are logged rather than rethrown.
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
import me.privilin.androidassist.statistical.bean.StatisticsPageBean;

/**
 * 页面统计数据库处理类
 * 
 * encoding:UTF-8 <br>
 */
public class StatisticsPageDao {

	private static final String TAG = "StatisticsPageDao";

	private DataBaseHelper helper;

	private Context mContext;

	/**
	 * Shared instance from getInstance, built from the first Context given to it.
	 */
	private static StatisticsPageDao dao;

	public static final String TABLE_STATISTICSPAGE_NAME = "page_table";
	/**
	 * Only id is unique, so identical page events are stored as separate rows. Autoincrement keeps
	 * ids rising, which the "id <= ?" deletes rely on to leave newer rows alone.
	 */
	public static final String SQL_CREATE_STATISTICSPAGE_TABLE = "create table IF NOT EXISTS "
			+ TABLE_STATISTICSPAGE_NAME + "(id INTEGER PRIMARY KEY autoincrement,"
			+"metadata text,"
			+"type INTEGER,"
			+"pcode text,"
			+"appid text,"
			+"packagename text,"
			+"softname text,"
			+"source text);";

	public StatisticsPageDao(Context con) {
		this.mContext = con;
		helper = new DataBaseHelper(mContext);
	}

	public static StatisticsPageDao getInstance(Context con) {
		if (null == dao) {
			dao = new StatisticsPageDao(con);
		}
		return dao;
	}

	/**
	 * insert yields the new row id or -1. Only a created row marks the transaction successful; a
	 * failed insert is logged together with its values.
	 */
	public void insertPage(StatisticsPageBean pageBean) {

		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();

			ContentValues cv = new ContentValues();

			cv.put("metadata", pageBean.getMetadata());
			cv.put("type", pageBean.getType());
			cv.put("pcode", pageBean.getPcode());
			cv.put("appid", pageBean.getAppid());
			cv.put("packagename", pageBean.getPackagename());
			cv.put("softname", pageBean.getSoftname());
			cv.put("source", pageBean.getSource());

			long result = db.insert(TABLE_STATISTICSPAGE_NAME, null, cv);
			if(result > 0){
			    db.setTransactionSuccessful();    
			}else{
			    LogUtils.log2Console(TAG, "insertMsgPush fail=" + cv.toString());
			}
			
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}finally{
			if(null != db){
			    db.endTransaction();
			}
		}

	}

	/**
	 * Removes every row with id at or below the given id, regardless of type. For example, id 20
	 * clears rows 1..20 while rows inserted later, with higher ids, stay. The transaction is
	 * committed even if nothing matched.
	 */
	public void deleteOldMsgPush(int id) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();

			db = helper.getWritableDatabase();

			// 第一个参数String：表名
			// 第二个参数String：表示WHERE条件语句
			// 第三个参数String[]:为Where条件语句提供数据
			String whereClause = "id <= ?";
			String[] whereArgs = new String[] { id + "" };
			db.delete(TABLE_STATISTICSPAGE_NAME, whereClause, whereArgs);
			db.setTransactionSuccessful();

		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}finally{
			if(null != db){
			    db.endTransaction();
			}
		}

	}
	
	/**
	 * Passing the largest id returned by getDetailPages clears just those detail rows and keeps
	 * newer ones.
	 */
	public void deleteOldDetailMsgPush(int id) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();

			db = helper.getWritableDatabase();

			// 第一个参数String：表名
			// 第二个参数String：表示WHERE条件语句
			// 第三个参数String[]:为Where条件语句提供数据
			String whereClause = "id <= ? and type = ?";
			// Only rows of type 6 with id at most the given id are removed; every other type
			// stays.
			String[] whereArgs = new String[] { id + "" ,"6"};
			db.delete(TABLE_STATISTICSPAGE_NAME, whereClause, whereArgs);
			db.setTransactionSuccessful();

		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}finally{
			if(null != db){
			    db.endTransaction();
			}
		}

	}

	/**
	 * Reads every row in table order with no filter; an empty table leaves the list empty because
	 * moveToFirst fails.
	 */
	public List<StatisticsPageBean> getPages() {
		
		List<StatisticsPageBean> pageList = new ArrayList<StatisticsPageBean>();
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// 第一个参数String：表名
			// 第二个参数String[]:要查询的列名
			// 第三个参数String：查询条件
			// 第四个参数String[]：查询条件的参数
			// 第五个参数String:对查询的结果进行分组
			// 第六个参数String:对分组的结果进行限制
			// 第七个参数String:对查询的结果进行排序
			Cursor cursor = db.query(TABLE_STATISTICSPAGE_NAME, null, null, null, null, null, null);

			if (null != cursor && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					StatisticsPageBean pageBean = getFromCursor(cursor);
					pageList.add(pageBean);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}

		return pageList;

	}

	/**
	 * 根据游标获取页面统计信息对象
	 * @param c
	 * @return
	 */
	private StatisticsPageBean getFromCursor(Cursor c) {

		// Reads columns by name, so any cursor holding all eight columns works; both readers
		// select full rows.
		StatisticsPageBean page = new StatisticsPageBean();

		// 本地自增id
		page.set_id(c.getInt(c.getColumnIndex("id")));
		// 记录数据转json
		page.setMetadata(c.getString(c.getColumnIndex("metadata")));
		// 统计操作类型
		page.setType(c.getInt(c.getColumnIndex("type")));
		// 页面统计编码
		page.setPcode(c.getString(c.getColumnIndex("pcode")));
		// appid
		page.setAppid(c.getString(c.getColumnIndex("appid")));
		//包名
		page.setPackagename(c.getString(c.getColumnIndex("packagename")));
		//软件标题
		page.setSoftname(c.getString(c.getColumnIndex("softname")));
		//source 打开页面来源统计
		page.setSource(c.getString(c.getColumnIndex("source")));
        
		return page;

	}
	
	/**
	 * 查询数据库中类型为6的页面记录
	 * @return
	 */
	public List<StatisticsPageBean> getDetailPages() {
		
		List<StatisticsPageBean> pageList = new ArrayList<StatisticsPageBean>();
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// 第一个参数String：表名
			// 第二个参数String[]:要查询的列名
			// 第三个参数String：查询条件
			// 第四个参数String[]：查询条件的参数
			// 第五个参数String:对查询的结果进行分组
			// 第六个参数String:对分组的结果进行限制
			// 第七个参数String:对查询的结果进行排序
			String queryCondition = "type = ?";
			// Type 6 is bound as the string "6", and the INTEGER affinity of the type column makes
			// it compare numerically.
			String[] queryArgs = new String[] { "6" };
			Cursor cursor = db.query(TABLE_STATISTICSPAGE_NAME, null, queryCondition, queryArgs, null, null, null);

			if (null != cursor && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					StatisticsPageBean page = getFromCursor(cursor);
					pageList.add(page);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}

		return pageList;

	}

	/**
	 * 删除所有数据
	 */
	public void deleteAllData() {

		// With an empty table, delete returns 0, so nothing is committed and "deleteAllData fail"
		// is logged.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
            
			// 第一个参数String：表名
			// 第二个参数String：表示WHERE条件语句
			// 第三个参数String[]:为WHERE条件语句提供数据
			long result = db.delete(TABLE_STATISTICSPAGE_NAME, null, null);
			if(result > 0){
			    db.setTransactionSuccessful();
			}else{
			    LogUtils.log2Console(TAG, "deleteAllData fail");
			}
			
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}finally{
			if(null != db){
			    db.endTransaction();
			}
		}

	}
	


}
