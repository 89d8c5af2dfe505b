/*
 * Records page-view statistics into the local database on the IntentService worker thread. An
 * ADD_PAGE_ACTION intent carries a page code string, which is wrapped in a new StatisticsPageBean
 * of type 5 with the common parameters as metadata. An ADD_DETAILPAGE_ACTION intent carries a
 * ready-made bean inside a bundle. Either way the bean is handed to StatisticsPageDao.insertPage.
 */
package me.privilin.androidassist.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import me.privilin.androidassist.db.bean.StatisticsPageBean;
import me.privilin.androidassist.db.dao.StatisticsPageDao;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.Utils;

/**
 * 埋点数据  存入数据库  使用IntentService 异步执行
 */
public class StatisticsService extends IntentService {
	private String Tag = "StatisticsService";
   public static String ADD_PAGE_ACTION = "add_page_action";//接收打开的界面pcode
   
   public static String ADD_DETAILPAGE_ACTION = "add_detailpage_action";//接收打开的页面StatisticsPageBean
	public StatisticsService() {
		super(null);
	}

	public StatisticsService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
 
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(ADD_PAGE_ACTION)) {//打开的页面，统计一下，把要上传的数据放入数据库
				String pageCode = intent.getStringExtra(ADD_PAGE_ACTION);
				StatisticsPageBean page = new StatisticsPageBean();
				page.setType(5);
				page.setPcode(pageCode);
				page.setMetadata(Utils.getCommonParameters(getApplication()));
				LogUtils.e(Tag, "open ="+pageCode);
				StatisticsPageDao.getInstance(getApplication()).insertPage(page);
			}else if (action.equals(ADD_DETAILPAGE_ACTION)) {//打开的页面，统计一下，把要上传的数据放入数据库
				 // The sender must put a Bundle under the key "StatisticsService" that holds the
				 // bean under "bean". The pcode check below only decides whether to log; the
				 // insert happens regardless.
				 Bundle b = intent.getBundleExtra("StatisticsService");
				 StatisticsPageBean page = (StatisticsPageBean)b.getSerializable("bean");  
				 if(!TextUtils.isEmpty(page.getPcode())){
					 LogUtils.e(Tag, "open detail="+page.getType());
				 }
				StatisticsPageDao.getInstance(getApplication()).insertPage(page);
			}

				try {
					// Intents are handled one at a time on the single worker thread, so this pause
					// holds back the next queued statistics intent by half a second.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

		}
	}

}
