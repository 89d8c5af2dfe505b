/*
 * Records page views in the database on the IntentService worker thread. The add-page action
 * builds a bean from a page code passed as a string extra and stamps it with common parameters.
 * The detail-page action takes a ready-made bean from a bundle. Both paths store the bean through
 * StatisticsPageDao.insertPage and then pause.
 */
package me.privilin.androidassist.statistical;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.bean.StatisticsPageBean;
import me.privilin.androidassist.statistical.db.dao.StatisticsPageDao;
import me.privilin.androidassist.util.Constants;
import me.privilin.androidassist.util.Utils;

public class StatisticsService extends IntentService {
	public StatisticsService() {
		super(null);
	}

	public StatisticsService(String name) {
		super(name);
	}

	public static String ADD_PAGE_ACTION = "add_page_action";// 新增页面数据
	public static String ADD_DETAILPAGE_ACTION = "add_detailpage_action";// 新增详情页数据
	private String Tag = "StatisticsService";

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(ADD_PAGE_ACTION)) {
				// The extra key is the action name itself, so senders must put the page code under
				// ADD_PAGE_ACTION.
				String  pageCode = intent.getStringExtra(ADD_PAGE_ACTION);
				StatisticsPageBean bean = new StatisticsPageBean();
				bean.setType(Constants.TYPE_PAGE_VIEWS);
				bean.setPcode(pageCode);
				bean.setMetadata(Utils.getCommonParameters(getApplication()));
				LogUtils.log2Console(Tag, "open ="+pageCode);
				StatisticsPageDao.getInstance(getApplication()).insertPage(bean);
			}else if(action.equals(ADD_DETAILPAGE_ACTION)){
				// Read under the key "StatisticsService", the value of Tag; senders must use that
				// same key.
				Bundle b = intent.getBundleExtra(Tag);
				StatisticsPageBean bean = (StatisticsPageBean) b.getSerializable("bean");
				// This check affects logging only; the bean is inserted whether or not pcode is
				// empty.
				if(!TextUtils.isEmpty(bean.getPcode())){
					LogUtils.log2Console(Tag, "open detail="+bean.getType());
				}
				 StatisticsPageDao.getInstance(getApplication()).insertPage(bean);
			}
			try {
				// A 500 ms pause follows each non-empty action before the next queued intent is
				// processed.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
