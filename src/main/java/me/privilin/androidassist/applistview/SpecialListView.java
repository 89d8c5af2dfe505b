/*
 * Shows one special: a header with image and summary, a title written into a TextView owned by the
 * caller, and the special's apps below. Pull modes are disabled and the footer removed, and each
 * request asks NetRequestService for the whole special by id, so PAGE is reset but never sent.
 * Once a load succeeds, netTask stays set and later calls to requestNetData send nothing until
 * onLoad clears it. A successful reply replaces the rows and fills the header.
 */
package me.privilin.androidassist.applistview;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.SpecialDetailActivity;
import me.privilin.androidassist.adapter.applist.FeedStreamListAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.SpecialDetailBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.ListBaseContent;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.util.GetImgCalculation;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

public class SpecialListView extends ListBaseContent {

	private static final String TAG = "SpecialListView";

	private int PAGE = 1;
	private final int LOADMORE_MESSAGE = 1, REFRESH_MESSAGE = 2,
			LOAD_MESSAGE = 3;
	private SpecialListBean specialListBean;
	private LinearLayout linearLayout;
	private String search_key = "";
	private Activity activity;
	private ImageView headImageView;
	private TextView summeryTextView;
	private TextView textView;
	private String specialId = "0";
	private boolean netTask = false;

	public SpecialListBean getSpecialListBean() {
		return specialListBean;
	}

	public void setSpecialListBean(SpecialListBean specialListBean) {
		this.specialListBean = specialListBean;
	}

	public String getSpecialId() {
		return specialId;
	}

	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}

	public String getSearch_key() {
		return search_key;
	}

	public void setSearch_key(String search_key) {
		this.search_key = search_key;
	}

	/**
	 * specialListBean must have a numeric id, since requestNetData parses it. textView is the
	 * caller's title view that receives the special's title.
	 */
	public SpecialListView(Context context, Activity activity,
			SpecialListBean specialListBean, TextView textView, int source) {
		super(context);
		adapter = new FeedStreamListAdapter(appList, context, source);
		this.specialListBean = specialListBean;
		listView.setAdapter(adapter);
		this.textView = textView;
	}

	@Override
	public void initViews(View view) {
		linearLayout = (LinearLayout) view.findViewById(R.id.linear);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.listview, null);
	}

	boolean refreshFlag = false;
	boolean loadMoreFlag = false;

	@Override
	public PullToRefreshView createListView(View view) {
		listView = new PullToRefreshView(context);
		linearLayout.addView(listView);
		listView.setFocusable(false);
		appList = new ArrayList<AppBean>();
		listView.removeListFoot();
		listView.getPullListView().setMode(PullToRefreshBase.Mode.DISABLED);
		listView.getPullListView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
						PAGE = 1;
						refreshFlag = true;
						requestNetData(REFRESH_MESSAGE);
					}
				});
		listView.getPullListView().setOnLastItemVisibleListener(
				new com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						loadMoreFlag = true;
						requestNetData(LOADMORE_MESSAGE);
					}
				});
		return listView;
	}

	@Override
	public void onShow() {
		regist();

		if (appList.size() == 0) {
			requestNetData(LOAD_MESSAGE);
		} else
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onHidden() {
		unRegist();
	}

	/**
	 * Inflates a new header for each call. The image height is 158 scaled by the factor
	 * GetImgCalculation returns for SpecialDetailActivity.instance, and the header is added to the
	 * list.
	 */
	private void initHead(SpecialDetailBean bean) {
		View switcher_jx_container = LayoutInflater.from(context).inflate(
				R.layout.specialdetail_head, null);
		headImageView = (ImageView) switcher_jx_container
				.findViewById(R.id.imageView1);
		headImageView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (158.0 * new GetImgCalculation()
								.getCalculation(context,
										SpecialDetailActivity.instance))));
		summeryTextView = (TextView) switcher_jx_container
				.findViewById(R.id.textView1);
		summeryTextView.setText(bean.getSpecial_summary());
		textView.setText(bean.getSpecialTitle());

		listView.addHeaderView(switcher_jx_container);
	}

	/**
	 * The default special image is shown while loading and if the request fails.
	 */
	private void loadImage(ImageView imageView, String imageUrl) {

		NetRequestService
				.requestImage(
						imageUrl,
						ImageLoader.getImageListener(imageView,
								R.drawable.special_detail_default,
								R.drawable.special_detail_default), 0, 0);
	}

	@Override
	public void handlerMessage(Message msg) {
		ResponseBean responseBean = (ResponseBean) msg.obj;
		// A failed request may be sent again; a loaded special (one page) is not fetched again.
		if (responseBean.getStatusCode() != 100)
			netTask = false;
		switch (responseBean.getStatusCode()) {
		case 100: {
			SpecialDetailBean beans = (SpecialDetailBean) responseBean
					.getData();
			ArrayList<AppBean> list = beans.getList();
			// An empty list shows the no-data text and leaves any earlier rows in place; the
			// header is still built.
			if (list == null || list.size() <= 0) {
				listView.getLoading_noresult().setText(
						context.getResources().getString(R.string.no_data));
			} else {
				appList.clear();
				appList.addAll(list);
			}
			initHead(beans);
			// The header image is requested only when the reply has an image URL; otherwise the
			// image view keeps its layout default.
			if (!TextUtils.isEmpty(beans.getImg())) {
				loadImage(headImageView, beans.getImg());
			}
			summeryTextView.setText(beans.getSpecial_summary());
			adapter.notifyDataSetChanged();
			listView.getPullListView().onRefreshComplete();
			listView.stopLoading(appList.size());
		}
			break;
		// Other failure statuses only clear netTask, so the loading state stays on screen.
		case 104:
			listView.getPullListView().onRefreshComplete();
			listView.stopLoading(appList.size());
			break;
		}
	}

	/**
	 * Sends no request itself; it only resets state so that the next onShow or onUIRefresh,
	 * finding the list empty, loads again.
	 */
	public void onLoad() {
		appList.clear();
		PAGE = 1;
		refreshFlag = true;
		netTask = false;
	}

	private void requestNetData(int messageCode) {
		Log.d(TAG, "requestNetData");
		// netTask is cleared when a request fails or onLoad clears the list, so only one request is
		// in flight at a time.
		if (!netTask) {
			netTask = true;
			if (appList.size() == 0)
				listView.startLoading();
			Log.d(TAG, "id==" + specialListBean.getId());
			// Integer.parseInt throws NumberFormatException for a non-numeric id. That happens
			// after netTask is set, so further requests are blocked until onLoad.
			NetRequestService.requestSpecialDetail(handler, messageCode,
					Integer.parseInt(specialListBean.getId()));
		}
	}

	@Override
	public void onUIRefresh() {
		LogUtils.log2Console(TAG, "onUIRefresh*appList.size()=" + appList.size());
		// An empty list triggers a load, which does nothing if a load has already succeeded and
		// onLoad has not run since.
		if (appList.size() == 0) {
			PAGE = 1;
			requestNetData(LOAD_MESSAGE);
		} else {
			 LogUtils.log2Console(TAG, "notifyDataSetChanged");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSwitch() {
	}
}
