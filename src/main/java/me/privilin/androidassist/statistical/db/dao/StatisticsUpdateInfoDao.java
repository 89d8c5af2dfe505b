/*
 * Records upgrade events in their own SQLite table through DataBaseHelper, and exposes the create
 * statement as a constant. Each event holds the way, target version, user choice, result and
 * detail text. insertData appends one row per event and getDatas returns the rows of one type.
 * deleteOldMsgPush removes rows with id up to a value across every type, and deleteAllData empties
 * the table. Writes run in a transaction that is rolled back unless marked successful, and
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
import me.privilin.androidassist.statistical.bean.StatisticsUpdateInfoBean;

/**
 * 升级打点表处理类
 * 
 * encoding:UTF-8 <br>
 */
public class StatisticsUpdateInfoDao {

	// LOG TAG
	private static final String TAG = "StatisticsUpdateInfoDao";

	private DataBaseHelper helper;

	private Context mContext;

	/**
	 * Shared instance from getInstance, built from the first Context given to it.
	 */
	private static StatisticsUpdateInfoDao dao;

	public static final String TABLE_UPDATE_INFO = "update_info_table";
	/**
	 * updateWay, userChoose and resultUpdate are stored as integers, whose meaning is set by the
	 * values callers put in the bean. Autoincrement keeps ids rising, so "id <= ?" never reaches
	 * later rows.
	 */
	public static final String SQL_CREATE_UPDATE_INFO = "create table IF NOT EXISTS "
			+ TABLE_UPDATE_INFO + "(id INTEGER PRIMARY KEY autoincrement,"
			+ "metadata text,"
			+ "type INTEGER,"
			+ "updateWay INTEGER,"
			+ "targetVersion text,"
			+ "userChoose INTEGER,"
			+ "resultUpdate INTEGER,"
			+ "info text);";

	public StatisticsUpdateInfoDao(Context con) {
		this.mContext = con;
		helper = new DataBaseHelper(mContext);
	}

	public static StatisticsUpdateInfoDao getInstance(Context con) {
		if (null == dao) {
			dao = new StatisticsUpdateInfoDao(con);
		}
		return dao;
	}

	public void insertData(StatisticsUpdateInfoBean pageBean) {

		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();

			// Writes all seven bean fields; id is assigned by autoincrement.
			ContentValues cv = new ContentValues();
			// json
			cv.put("metadata", pageBean.getMetadata());
			// type
			cv.put("type", pageBean.getType());
			// 升级到的版本
			cv.put("targetVersion",
					pageBean.getTargetVersion());
			// 用户在升级提示框中的选择： 更新，跳过，不再提示
			cv.put("userChoose", pageBean.getUserChoose());
			// 下载目标版本的结果：成功，失败，中断
			cv.put("resultUpdate",
					pageBean.getResultUpdate());
			// 成功或失败的详细信息
			cv.put("info", pageBean.getInfo());
			// 更新的途径:wifi, 4g, 2g
			cv.put("updateWay", pageBean.getUpdateWay());


			// insert returns -1 on failure, so a non-positive result leaves the transaction
			// unmarked and it is rolled back.
			long result = db.insert(TABLE_UPDATE_INFO, null, cv);
			if(result > 0){
			    db.setTransactionSuccessful();    
			}else{
			    LogUtils.log2Console(TAG, "insert fail=" + cv.toString());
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
	 * Removes rows with id at or below the given id of every type, and commits even if none
	 * matched. Because getDatas filters by type, passing the highest id from one type's read also
	 * deletes other types' rows at or below it.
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
			db.delete(TABLE_UPDATE_INFO, whereClause, whereArgs);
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
	 * 根据游标获取升级统计信息对象
	 * @param c
	 * @return
	 */
	private StatisticsUpdateInfoBean getFromCursor(Cursor c) {

		// Maps the current row by column name, so the cursor must include all eight columns, as
		// the full-row query in getDatas does.
		StatisticsUpdateInfoBean bean = new StatisticsUpdateInfoBean();

		// 本地自增id
		bean.set_id(c.getInt(c.getColumnIndex("id")));
		// 记录数据转json
		bean.setMetadata(c.getString(c
				.getColumnIndex("metadata")));
		// 数据类型
		bean.setType(c.getInt(c.getColumnIndex("type")));
		// 更新的途径:wifi, 4g, 2g
		bean.setUpdateWay(c.getInt(c
				.getColumnIndex("updateWay")));
		// 升级到的版本
		bean.setTargetVersion(c.getString(c
				.getColumnIndex("targetVersion")));
		// 用户在升级提示框中的选择： 更新，跳过，不再提示
		bean.setUserChoose(c.getInt(c
				.getColumnIndex("userChoose")));
		// 下载目标版本的结果：成功，失败，中断
		bean.setResultUpdate(c.getInt(c
				.getColumnIndex("resultUpdate")));
		// 成功或失败的详细信息
		bean.setInfo(c.getString(c
				.getColumnIndex("info")));

		return bean;

	}

	/**
	 * 查询数据库中指定类型的升级统计记录
	 * @return
	 */
	public List<StatisticsUpdateInfoBean> getDatas(int qtype) {

		// Returns rows of one type in table order. No match, or an exception before the first row,
		// gives an empty list.
		List<StatisticsUpdateInfoBean> list = new ArrayList<StatisticsUpdateInfoBean>();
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
			// qtype is bound as a string and compared numerically through the INTEGER affinity of
			// the type column. For example, 2 becomes "2", which matches type 2.
			String[] queryArgs = new String[] { qtype + "" };
			Cursor cursor = db.query(TABLE_UPDATE_INFO, null, queryCondition, queryArgs, null, null, null);

			if (null != cursor && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					StatisticsUpdateInfoBean bean = getFromCursor(cursor);
					list.add(bean);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			LogUtils.log2Console(TAG, e.getMessage());
		}

		return list;
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAllData() {

		// On an empty table, delete returns 0, so nothing is committed and the case is logged as a
		// failure.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
            
			// 第一个参数String：表名
			// 第二个参数String：表示WHERE条件语句
			// 第三个参数String[]:为WHERE条件语句提供数据
			long result = db.delete(TABLE_UPDATE_INFO, null, null);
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
