/*
 * Keeps per-app download statistics in one SQLite table reached through DataBaseHelper, and
 * exposes the table's create statement as a constant. insertOrUpdate either appends a row or
 * overwrites the rows that share a package name. updateAPPState(bean) later changes only stcode
 * and reason for that package. getApps returns every row whose stcode is not -1, and
 * updateAPPState(int) sets stcode to -1 on all rows with id up to a value, so those rows drop out
 * of the next read. Most writes commit only when the row id or affected count is positive, and
 * exceptions inside each try block are logged rather than rethrown.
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
import me.privilin.androidassist.statistical.bean.StatisticsDownloadAppBean;

/**
 * 应用的下载数据库处理类  </br>
 * 
 * encoding:UTF-8 <br>
 */
public class StatisticsDownloadAppDao {

	private static final String TAG = "StatisticsDownloadAppDao";

	private DataBaseHelper helper;

	private Context mContext;

	/**
	 * Shared instance from getInstance; the Context passed on the first call is the one kept for
	 * as long as the class stays loaded.
	 */
	private static StatisticsDownloadAppDao dao;

	public static final String TABLE_STATISTICSAPP_NAME = "statistics_app_table";
	/**
	 * Only id is unique, so several rows can share a packagename. Every update keyed by package
	 * name touches all of those rows at once. Because ids come from autoincrement they only grow,
	 * which is what makes the "id <= ?" sweeps below safe for rows inserted after a read.
	 */
	public static final String SQL_CREATE_STATISTICSAPP_TABLE = "create table IF NOT EXISTS "
			+ TABLE_STATISTICSAPP_NAME + "(id INTEGER PRIMARY KEY autoincrement,metadata text,type INTEGER,pcode text,appid text,item_type text,packagename text,softname text,stcode INTEGER,reason text);";

	/**
	 * Each construction opens its own DataBaseHelper; callers using getInstance share one.
	 */
	public StatisticsDownloadAppDao(Context con) {
		this.mContext = con;
		helper = new DataBaseHelper(mContext);
	}

	public static StatisticsDownloadAppDao getInstance(Context con) {
		if (null == dao) {
			dao = new StatisticsDownloadAppDao(con);
		}
		return dao;
	}

	/**
	 * 添加或更新
	 * @param pageBean 
	 * @param isUpdate 是否更新
	 */
	public void insertOrUpdate(StatisticsDownloadAppBean pageBean, boolean isUpdate) {

		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();

			ContentValues cv = new ContentValues();
			cv.put("metadata", pageBean.getMetadata());
			cv.put("type", pageBean.getType());
			cv.put("pcode", pageBean.getPcode());
			cv.put("appid", pageBean.getAppid());
			cv.put("item_type", pageBean.getItem_type());
			cv.put("packagename", pageBean.getPackagename());
			cv.put("softname", pageBean.getSoftname());
			cv.put("stcode", pageBean.getStcode());
			cv.put("reason", pageBean.getReason());

			long result = -1;
			// With isUpdate, all nine columns are overwritten on every row matching the bean's
			// package name. If no row matches, nothing is inserted and the case is logged as a
			// failure below.
			if(isUpdate){
				// 第一个参数String：表名
				// 第二个参数String：表示要更新的字段数据,ContentValues
				// 第三个参数String:表示WHERE条件语句
				// 第四个参数String[]:为WHERE条件语句提供数据
				String whereClause = "packagename = ?";
				String[] whereArgs = new String[] { pageBean.getPackagename() };
				result = db.update(TABLE_STATISTICSAPP_NAME, cv, whereClause, whereArgs);
			}else{
				// insert returns the new row id, or -1 on failure, so the "result > 0" test treats
				// any created row as success.
				result = db.insert(TABLE_STATISTICSAPP_NAME, null, cv);
			}
            
			// For an update the result is the number of changed rows. Zero leaves the transaction
			// unmarked, so endTransaction rolls it back.
			if(result > 0){
			    db.setTransactionSuccessful();    
			}else{
			    LogUtils.log2Console(TAG, "insertMsgPush fail=" + pageBean.getPackagename());
			}

		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}finally{
			if(null != db){
			    // endTransaction commits only when setTransactionSuccessful ran earlier; otherwise
			    // the work is rolled back.
			    db.endTransaction();
			}
		}

	}
	
	/**
	 * Returns true when at least one row carries the bean's package name. An exception during the
	 * query yields false. The rows themselves are only counted, never read.
	 */
	public boolean queryByPackageName(StatisticsDownloadAppBean pageBean){
	    boolean isExsit = false;
        Cursor cursor = null;
        SQLiteDatabase db = helper.getWritableDatabase();
	    try {
	        db.beginTransaction();
	        // 第一个参数String：表名
            // 第二个参数String[]:要查询的列名
            // 第三个参数String：查询条件
            // 第四个参数String[]：查询条件的参数
            // 第五个参数String:对查询的结果进行分组
            // 第六个参数String:对分组的结果进行限制
            // 第七个参数String:对查询的结果进行排序
            String queryCondition = "packagename = ?";
            String[] queryArgs = new String[] { pageBean.getPackagename() };
            cursor = db.query(TABLE_STATISTICSAPP_NAME, null, queryCondition, queryArgs, null, null, null);
            
            int len = cursor.getCount();
            if(len > 0){
                isExsit = true;
            }
        } catch (Exception e) {
            LogUtils.log2Console(TAG, e.getMessage());
        }finally{
            if(null != db){
                db.endTransaction();
            }
            if(null != cursor){
                cursor.close();
            }
        }
        return isExsit;
	}

	/**
	 * Deletes rows with id at or below the given id that also have stcode 6, leaving other
	 * statuses in place. For example, id 10 removes rows 1..10 with stcode 6 only. Unlike the
	 * other writes, this one is marked successful even when nothing matched.
	 */
	public void deleteOldMsgPush(int id) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();

			db = helper.getWritableDatabase();

			// 第一个参数String：表名
			// 第二个参数String：表示WHERE条件语句
			// 第三个参数String[]:为Where条件语句提供数据
			String whereClause = "id <= ? and stcode = ?";
			// Both values are bound as strings. Because the id and stcode columns have INTEGER
			// affinity, SQLite converts them and compares numerically.
			String[] whereArgs = new String[] { id + "" ,"6"};
			db.delete(TABLE_STATISTICSAPP_NAME, whereClause, whereArgs);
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
	 * 根据游标获取应用统计信息对象
	 * @param c
	 * @return
	 */
	private StatisticsDownloadAppBean getFromCursor(Cursor c) {

		// Reads columns by name, so the cursor must include all ten columns, as the null
		// projection in getApps does. Missing columns give index -1.
		StatisticsDownloadAppBean entity = new StatisticsDownloadAppBean();

		// 本地自增id
		entity.set_id(c.getInt(c.getColumnIndex("id")));
		// 记录数据转json
		entity.setMetadata(c.getString(c.getColumnIndex("metadata")));
		// 统计操作类型
		entity.setType(c.getInt(c.getColumnIndex("type")));
		// 页面统计编码
		entity.setPcode(c.getString(c.getColumnIndex("pcode")));
		// appid
		entity.setAppid(c.getString(c.getColumnIndex("appid")));
		//应用类型
		entity.setItem_type(c.getString(c.getColumnIndex("item_type")));
		//包名
		entity.setPackagename(c.getString(c.getColumnIndex("packagename")));
		//软件标题
		entity.setSoftname(c.getString(c.getColumnIndex("softname")));
        //统计状态
		entity.setStcode(c.getInt(c.getColumnIndex("stcode")));
		//失败原因
		entity.setReason(c.getString(c.getColumnIndex("reason")));
		
		return entity;

	}
	
	/**
	 * 查询数据库中未统计的应用记录
	 * @return
	 */
	public List<StatisticsDownloadAppBean> getApps() {
		
		// Collects rows in table order. If an exception occurs mid-read, the rows gathered so far
		// are returned, possibly none.
		List<StatisticsDownloadAppBean> beanList = new ArrayList<StatisticsDownloadAppBean>();
		Cursor cursor = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// 第一个参数String：表名
			// 第二个参数String[]:要查询的列名
			// 第三个参数String：查询条件
			// 第四个参数String[]：查询条件的参数
			// 第五个参数String:对查询的结果进行分组
			// 第六个参数String:对分组的结果进行限制
			// 第七个参数String:对查询的结果进行排序
			String queryCondition = "stcode != ?";
			// -1 is bound as the string "-1"; stcode's INTEGER affinity makes it compare as the
			// number -1.
			String[] queryArgs = new String[] {-1 + ""};
			cursor = db.query(TABLE_STATISTICSAPP_NAME, null, queryCondition, queryArgs, null, null, null);

			// moveToFirst is false on an empty result, so an empty table gives an empty list.
			if (null != cursor && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					StatisticsDownloadAppBean pageBean = getFromCursor(cursor);
					beanList.add(pageBean);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return beanList;
	}

	/**
	 * 更新应用的统计状态及原因
	 */
	public void updateAPPState(StatisticsDownloadAppBean pageBean) {

		// Changes only stcode and reason, leaving the other columns as insertOrUpdate wrote them,
		// on every row with the bean's package name. If no row matches, the change is logged and
		// rolled back.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
            
			ContentValues cv = new ContentValues();
			cv.put("stcode", pageBean.getStcode());
			cv.put("reason", pageBean.getReason());
			String whereClause = "packagename = ?";
			String[] whereArgs = new String[] { pageBean.getPackagename() };
			long result = db.update(TABLE_STATISTICSAPP_NAME, cv, whereClause, whereArgs);
			if(result > 0){
			    db.setTransactionSuccessful();
			}else{
			    LogUtils.log2Console(TAG, "updateReadStatus fail=" + cv.toString());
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
	 * 更新状态为已统计
	 */
	public void updateAPPState(int id) {

		// Sets stcode to -1 on every row with id up to the given value, whatever its current
		// status. For example, id 5 marks rows 1..5, so getApps skips them. deleteOldMsgPush,
		// which requires stcode 6, will then no longer delete those rows.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
            
			ContentValues cv = new ContentValues();
			cv.put("stcode", -1);
			String whereClause = "id <= ?";
			String[] whereArgs = new String[] { id+"" };
			long result = db.update(TABLE_STATISTICSAPP_NAME, cv, whereClause, whereArgs);
			if(result > 0){
			    db.setTransactionSuccessful();
			}else{
			    LogUtils.log2Console(TAG, "updateReadStatus fail=" + cv.toString());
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
	 * 删除所有数据
	 */
	public void deleteAllData() {

		// On an already empty table, delete returns 0, so nothing is marked successful and the
		// case is logged as a failure.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
            
			// 第一个参数String：表名
			// 第二个参数String：表示WHERE条件语句
			// 第三个参数String[]:为WHERE条件语句提供数据
			long result = db.delete(TABLE_STATISTICSAPP_NAME, null, null);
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
