/*
 * Shows the apps of one topic as a paged pull-to-refresh list. Each request goes through
 * requestNetData, which sends the topic id from specialListBean and the current PAGE to
 * NetRequestService.requestSpecialDetail. The message code is passed along with the request and
 * comes back as msg.what, so handlerMessage knows whether the reply is a first load, a pull-down
 * refresh or a load-more. refreshFlag and loadMoreFlag decide whether a reply's items are applied.
 * netTask lets only one request run at a time. The first load reply also builds a header from the
 * topic's summary and image.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.SubjectDetailListAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.bean.SpecialDetailBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.ui.base.ListBaseContent;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.PullToRefreshView;

public class SubjectDetialView extends ListBaseContent {
	private Activity activity;
	/**
	 * Next page to request. It starts at 1, goes up by one after each reply that adds items, and
	 * is reset to 1 by pull-down refresh, onLoad and an empty reload in onUIRefresh.
	 */
	private int PAGE = 1;
	/**
	 * These codes go out with each request and return as msg.what, which lets handlerMessage pick
	 * the branch for the reply.
	 */
	private final int LOADMORE_MESSAGE = 1;// 加载更多
	private final int REFRESH_MESSAGE = 2;// 刷新
	private final int LOAD_MESSAGE = 3;// 加载
	private SpecialListBean specialListBean;
	private ImageView iv_head;
	private TextView tv_summary, tv_title;
	/**
	 * In this class these two values are only stored and returned by their accessors; requests
	 * take the id from specialListBean instead.
	 */
	private String search_key = "", specialId = "0";
	// 网络请求任务是否执行
	private boolean netTask = false;
	private LinearLayout linearLayout;
	/**
	 * Handed to the adapter, which calls it when the last row is reached; it starts a load-more
	 * just like a pull-up.
	 */
	private SubjectDetailListAdapter.ScrollToLastCallBack scrollToLastCallBack;

	/**
	 * 下拉刷新标识
	 */
	boolean refreshFlag = false;
	/**
	 * 上拉刷新标志
	 */
	boolean loadMoreFlag = false;

	public SubjectDetialView(Context context, Activity activity,
			SpecialListBean specialListBean, TextView titles, int source) {
		super(context);
		this.activity = activity;
		// The adapter wraps the inherited appList, so the handler changes rows by changing that
		// list and then calling notifyDataSetChanged.
		adapter = new SubjectDetailListAdapter(context, activity, appList,
				scrollToLastCallBack);
		listView.setAdapter(adapter);
		this.specialListBean = specialListBean;
		this.tv_title = titles;
		LogUtils.e("SubjectDetialView", source + "");
		if (adapter != null)
			adapter.setSource(source);
	}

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

	@Override
	public void initViews(View v) {
		// createListView adds the list into this container, so it depends on linearLayout having
		// been set here.
		linearLayout = (LinearLayout) v.findViewById(R.id.linear);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.listview, null);
	}

	@Override
	public PullToRefreshView createListView(View view) {
		listView = new PullToRefreshView(context);
		linearLayout.addView(listView);
		listView.setFocusable(false);
		// The callback is created before the adapter below because the adapter receives the
		// field's current value; if the order were swapped, it would get no callback.
		scrollToLastCallBack = new SubjectDetailListAdapter.ScrollToLastCallBack() {

			@Override
			public void onScrollToLast(int pos) {
				loadMoreFlag = true;
				requestNetData(LOADMORE_MESSAGE);

			}
		};
		adapter = new SubjectDetailListAdapter(context, activity, appList,
				scrollToLastCallBack);
		listView.setAdapter(adapter);
		pullToRefreshGridViewListener();
		return listView;
	}

	private void pullToRefreshGridViewListener() {
		listView.getPullListView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down is ignored while a request is pending. Without this check,
						// PAGE would be reset and refreshFlag set even though requestNetData would
						// send nothing.
						if (netTask) {
							return;
						}
						PAGE = 1;
						refreshFlag = true;
						requestNetData(REFRESH_MESSAGE);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The flag marks the coming LOADMORE reply as wanted; handlerMessage
						// clears it when the reply arrives.
						loadMoreFlag = true;
						requestNetData(LOADMORE_MESSAGE);
					}
				});
	}

	@Override
	public void onShow() {
		// These registrations are paired with the unregistrations in onHidden, so they are active
		// only while the view is shown.
		regist();
		registerUnzip();
		// The list is fetched only when no items are held yet; otherwise the existing rows are
		// just redrawn.
		if (appList.size() == 0) {
			requestNetData(LOAD_MESSAGE);
		} else
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onHidden() {
		unRegist();
		unRegisterUnzip();
	}

	/**
	 * iv_head is null until this runs, so handlerMessage uses it as a "header built" marker. The
	 * image loads asynchronously and shows the default drawable while loading and on error. The
	 * title goes into the TextView supplied by the constructor, not into the header.
	 */
	private void initHead(SpecialDetailBean bean) {
		View switcher_jx_container = LayoutInflater.from(context).inflate(
				R.layout.specialdetail_head, null);
		iv_head = (ImageView) switcher_jx_container
				.findViewById(R.id.imageView1);
		tv_summary = (TextView) switcher_jx_container
				.findViewById(R.id.textView1);
		tv_summary.setText(bean.getSpecial_summary());
		tv_title.setText(bean.getSpecialTitle());
		if (bean.getImg() != null) {
			NetRequestService.requestImage(bean.getImg(), ImageLoader
					.getImageListener(iv_head, R.drawable.subject_detail_defaul,
							R.drawable.subject_detail_defaul), 0, 0);
		}
		listView.addHeaderView(switcher_jx_container);
	}

	@Override
	public void handlerMessage(Message msg) {
		// Status 100 carries a SpecialDetailBean whose list is one page of apps. Status 104 only
		// stops the loading indicators and keeps the current rows. Any other status only clears
		// netTask.
		ResponseBean responseBean = (ResponseBean) msg.obj;
		switch (responseBean.getStausCode()) {
		case 100:
			SpecialDetailBean beans = (SpecialDetailBean) responseBean
					.getData();
			ArrayList<AppBean> list = beans.getList();
			switch (msg.what) {
			case LOADMORE_MESSAGE:
				// The reply is applied only if a load-more asked for it, and clearing the flag
				// makes sure it is applied once. A null list changes nothing. An empty list shows
				// a toast and leaves PAGE unchanged. Example: with PAGE 3, a reply of 10 apps
				// appends all 10 and PAGE becomes 4.
				if (loadMoreFlag) {
					loadMoreFlag = false;
					if (list != null) {
						if (list.size() == 0) {
							Toast.makeText(context, R.string.loadmore_no,
									Toast.LENGTH_SHORT).show();
						} else {
							PAGE++;
							appList.addAll(list);
							adapter.notifyDataSetChanged();
						}

					}
				}
				// These two steps run even when the flag was not set, so the pull indicator always
				// stops and later requests are allowed again.
				listView.getPullListView().onRefreshComplete();
				netTask = false;
				break;
			case REFRESH_MESSAGE:
				if (refreshFlag) {
					refreshFlag = false;
					// An empty refresh clears the current items and shows the no-data view.
					if (list != null && list.size() > 0) {
						// A refresh had reset PAGE to 1, so a non-empty reply moves it to 2 and
						// the next load-more asks for page 2.
						PAGE++;
						appList.clear();
						appList.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						appList.clear();
						adapter.notifyDataSetChanged();
						listView.getLoading_noresult().setText(
								context.getResources()
										.getString(R.string.no_data));
						listView.showErrorView();
					}
				}
				listView.getPullListView().onRefreshComplete();
				netTask = false;
				break;
			case LOAD_MESSAGE:
				// On the first load, items are appended and PAGE advances. An empty reply only
				// sets the no-data text, and stopLoading then receives a count of 0.
				if (list != null && list.size() > 0) {
					PAGE++;
					appList.addAll(list);

					adapter.notifyDataSetChanged();
				} else {
					listView.getLoading_noresult().setText(
							context.getResources().getString(R.string.no_data));
				}
				// The header is built once, from the first such reply, whether or not it had items.
				if (iv_head == null)
					initHead(beans);
				listView.getPullListView().onRefreshComplete();
				listView.stopLoading(appList.size());
				netTask = false;
				break;

			default:
				netTask = false;
				break;
			}
			break;

		// The loading state ends with the current item count, so rows already shown stay visible.
		case 104:
			listView.getPullListView().onRefreshComplete();
			listView.stopLoading(appList.size());
			netTask = false;
			break;
		default:
			netTask = false;
			break;
		}

	}

	/**
	 * Nothing is requested here. Setting refreshFlag means the next REFRESH_MESSAGE reply will be
	 * applied onto the emptied list, starting again from page 1.
	 */
	public void onLoad() {
		appList.clear();
		adapter.notifyDataSetChanged();
		PAGE = 1;
		refreshFlag = true;
	}

	/**
	 * While a request is pending, calls are dropped, so any flag set by the caller stays set until
	 * a later reply clears it. The spinner is shown only when the list is empty, so rows stay
	 * visible during refresh and load-more. The topic id is parsed with Integer.parseInt, which
	 * throws NumberFormatException for a non-numeric id.
	 */
	private void requestNetData(int messageCode) {
		if (!netTask) {
			netTask = true;
			if (appList.size() == 0)
				listView.startLoading();

			NetRequestService.requestSpecialDetail(handler, messageCode,
					Integer.parseInt(specialListBean.getId()), PAGE);
		}
	}

	@Override
	public void onUIRefresh() {
		LogUtils.log2Console(getClass(), "onUIRefresh*appList.size()="
				+ appList.size());
		// With no items, the first page is loaded again; otherwise the current rows are only
		// redrawn.
		if (appList.size() == 0) {
			PAGE = 1;
			requestNetData(LOAD_MESSAGE);
		} else {
			LogUtils.log2Console(getClass(), "notifyDataSetChanged");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSwitch() {
	}
}
