/*
 * Shows a three-column pull-to-refresh grid of apps, topped by a header row that holds a sliding
 * banner and a paged strip of coin-app cards. Recommendation pages are requested through
 * NetRequestService with a message code. handlerMessage reads the reply status and msg.what, then
 * appends to or replaces appList and advances PAGE. The coin strip runs a separate two-step chain:
 * requestNetCoins asks goldHandler's request first, and goldHandler's follow-up request is
 * answered by getCoinsHandler, which fills unlimitedCoins and builds the pager cards.
 * createListView needs linearLayout from initViews and must run before onShow, which uses
 * unlimitedGoldView without a null check.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.HGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHGridView;

import java.util.ArrayList;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.FeedStreamGridAdapter;
import me.privilin.androidassist.adapter.ViewPageAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.GeneralListBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.service.StatisticsService;
import me.privilin.androidassist.ui.base.GridBaseContent;
import me.privilin.androidassist.utils.CornerMark;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.AdvView;
import me.privilin.androidassist.view.CoinsViewPager;
import me.privilin.androidassist.view.PullToHGridViewRefreshView;

public class SelectionView extends GridBaseContent {

	/**
	 * Log tag used by onSwitch.
	 */
	private String Tag = "SelectionView";

	/**
	 * Next page number to request. It starts at 1, is reset to 1 by pull-down refresh and by
	 * onUIRefresh on an empty list, and is incremented after each non-empty page.
	 */
	private int PAGE = 1;
	private LinearLayout linearLayout;
	private AdvView advView;
	/**
	 * Whether the banner has been filled from a reply. Pull-down clears it so the next reply's
	 * images replace the banner.
	 */
	private boolean tagHead = false;

	private PullToHGridViewRefreshView pullToScrollRefreshView;

	private final int LOADMORE_MESSAGE = 1;
	private final int REFRESH_MESSAGE = 2;
	private final int LOAD_MESSAGE = 3;
	/**
	 * True while a recommendation request is in flight, so requestNetData sends nothing new.
	 * handlerMessage clears it after every reply, and onSwitch clears it when it drops a pending
	 * first load.
	 */
	private boolean netFlag = false;
	private ViewPageAdapter viewPagerAdapter;
	private CoinsViewPager cvp;
	private UnlimitedGoldView unlimitedGoldView;
	/**
	 * True while a coin request chain is in flight. It is cleared when getCoinsHandler receives a
	 * reply, or when the show-gold request fails.
	 */
	private boolean flag = false;
	/**
	 * Guards onHidden and onSwitch so receivers are unregistered only after onShow registered
	 * them.
	 */
	private boolean isShown = false;
	
	private Activity activity;
	
	/**
	 * Set from the 1004 reply in goldHandler. createCoinViews reads it to show or hide each card's
	 * gold label.
	 */
	private boolean isShowGold = false;

	/**
	 * Set just before a refresh or load-more request. handlerMessage applies list data only when
	 * the matching flag is set and then clears it; otherwise it only ends the refresh animation.
	 */
	boolean refreshFlag = false;
	boolean loadMoreFlag = false;

	public SelectionView(Context context,Activity activity) {
		super(context);
		this.activity = activity;
	}

	/**
	 * Handles the reply to requestIsShowGold. Code 105, or 1004 with a status other than 1, falls
	 * back to requestGameModule; 1004 with status 1 calls requestCrackGame. Both send their reply
	 * to getCoinsHandler, and any other code ends the chain by clearing flag.
	 */
	private Handler goldHandler = new Handler() {
		public void handleMessage(Message msg) {
			ResponseBean responseBean = ((ResponseBean) msg.obj);
			switch (responseBean.getStausCode()) {
			case 105:
				NetRequestService.requestGameModule(getCoinsHandler,
						3, 6,
						1);
				break;
			case 1004:
				// status 1 means the gold list is shown
				int status = ((Integer) responseBean.getData()).intValue();
				isShowGold = status == 1;
				if (isShowGold) {
					NetRequestService.requestCrackGame (
							getCoinsHandler, 3,
							2,
							1);
				}else{
					NetRequestService.requestGameModule(getCoinsHandler,
							3, 6,
							1);
				}
				break;
			default:
				flag = false;
				break;
			}
		
		};
	};

	/**
	 * Clears flag first, so any reply lets requestNetCoins send again. Code 100 with LOAD_MESSAGE
	 * fills the strip; codes 101 to 104 hide it; other codes leave it as it is.
	 */
	private Handler getCoinsHandler = new Handler() {
		public void handleMessage(Message msg) {
			ResponseBean responseBean = ((ResponseBean) msg.obj);
			flag = false;
			switch (responseBean.getStausCode()) {
			case 100:
				GeneralListBean listBean = (GeneralListBean) responseBean
						.getData();
				ArrayList<AppBean> list = listBean.getApps();

				switch (msg.what) {
				case LOAD_MESSAGE:
					// An empty list returns early, and the strip stays hidden because
					// requestNetCoins hid it while unlimitedCoins was empty.
					if (list == null || list.size() == 0) {
						return;
					}
					// unlimitedCoins and views are the same collections handed to
					// UnlimitedGoldView in createListView. createCoinViews appends cards to views,
					// and a new adapter is then built over them.
					unlimitedCoins.addAll(list);
					createCoinViews();
					viewPagerAdapter = new ViewPageAdapter(views);
					cvp.setAdapter(viewPagerAdapter);
					unlimitedGoldView.setImageViews(unlimitedCoins);
					unlimitedGoldView.getView().setVisibility(View.VISIBLE);
					viewPagerAdapter.notifyDataSetChanged();
					break;

				default:
					break;
				}

				break;
			case 101:
				unlimitedGoldView.getView().setVisibility(View.INVISIBLE);
				break;

			case 104:
				unlimitedGoldView.getView().setVisibility(View.INVISIBLE);
				break;

			case 102:
				unlimitedGoldView.getView().setVisibility(View.INVISIBLE);
				break;

			case 103:
				unlimitedGoldView.getView().setVisibility(View.INVISIBLE);
				break;
			}

		};
	};

	@Override
	public void initViews(View view) {

		linearLayout = (LinearLayout) view.findViewById(R.id.linear);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {

		return inflater.inflate(R.layout.listview, null);
	}

	/**
	 * Registers the receivers, then requests coins only when none are loaded; otherwise it redraws
	 * the existing pager. It also records the page visit and restarts the banner.
	 */
	public void onShow() {

		isShown = true;
		regist();
		registerUnzip();
		unlimitedGoldView.regist();
		if (unlimitedCoins.size() == 0) {
			requestNetCoins(LOAD_MESSAGE);
		} else {
			if (viewPagerAdapter != null) {
				viewPagerAdapter.notifyDataSetChanged();
			}
		}
		statisticsPage();
		if (advView != null) {
			advView.startSliding();
		}
	}

	/**
	 * Sets the current page code to "11" on the application, then sends the same code to
	 * StatisticsService, using ADD_PAGE_ACTION as both the action and the extra key.
	 */
	public void statisticsPage() {
		InitApplication.getInitApplication().setCurrentpPageCode("11");
		Intent intentService = new Intent(InitApplication
				.getInitApplication(), StatisticsService.class);
		intentService.setAction(StatisticsService.ADD_PAGE_ACTION);
		intentService.putExtra(StatisticsService.ADD_PAGE_ACTION, "11");
		InitApplication.getInitApplication()
				.startService(intentService);
	}

	/**
	 * Hides the strip while it is empty, so it stays hidden until getCoinsHandler fills it. While
	 * flag is set, a repeated call sends nothing.
	 */
	private void requestNetCoins(int netFlag) {
		if (unlimitedCoins.size() == 0) {
			unlimitedGoldView.getView().setVisibility(View.INVISIBLE);
		}
		if (!flag) {
			NetRequestService.requestIsShowGold (goldHandler,
					16);
			flag = true;
		}
	}

	/**
	 * An empty list starts a first load from page 1. A filled list is only redrawn.
	 */
	@Override
	public void onUIRefresh() {
		if (appList.size() == 0) {
			PAGE = 1;
			requestNetData(LOAD_MESSAGE);
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Unregisters only if onShow ran, but always stops the banner.
	 */
	public void onHidden() {

		if (isShown) {
			unRegist();
			unRegisterUnzip();
			unlimitedGoldView.unRegist();
			isShown = false;
		}
		stopSliding();
	}

	public void stopSliding() {
		if (advView != null) {
			advView.stopSliding();
		}
	}

	public void handlerMessage(Message msg) {
		ResponseBean responseBean = ((ResponseBean) msg.obj);
		switch (responseBean.getStausCode()) {
		case 100:
			GeneralListBean recommedListBean = (GeneralListBean) responseBean
					.getData();
			ArrayList<AppBean> list = recommedListBean.getApps();
			switch (msg.what) {
			// PAGE advances only when the page is non-empty. An empty page shows a toast, and a
			// null list ends silently.
			case LOADMORE_MESSAGE:
				if (loadMoreFlag) {
					loadMoreFlag = false;
					if (list != null) {
						if (list.size() != 0) {
							PAGE++;
							appList.addAll(list);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(context, R.string.loadmore_no,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				pullToScrollRefreshView.getScrollView().onRefreshComplete();
				break;
			case REFRESH_MESSAGE:
				if (refreshFlag) {
					refreshFlag = false;
					// A refresh replaces the whole list. An empty reply clears the old items and
					// shows the error view.
					if (list != null && list.size() > 0) {
						// PAGE was reset to 1 before the refresh, so after a non-empty first page
						// it becomes 2 and the next load-more asks for page 2.
						PAGE++;
						appList.clear();
						appList.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						appList.clear();
						adapter.notifyDataSetChanged();
						pullToScrollRefreshView.getLoading_noresult()
								.setText("暂无内容，敬请期待");
						pullToScrollRefreshView.showErrorView();
					}
					// Refresh images replace the banner. tagHead is set here so the block after
					// the switch does not initialise the banner a second time.
					if (recommedListBean.getImgs() != null
							&& recommedListBean.getImgs().size() > 0) {
						tagHead = true;
						advView.setImgList(recommedListBean.getImgs());
						advView.initAdvView();
					}
				}
				pullToScrollRefreshView.getScrollView().onRefreshComplete();
				break;
			case LOAD_MESSAGE:
				// Data is added only if the adapter exists. Otherwise, or on an empty page, only
				// the no-result text is set.
				if (list != null && list.size() > 0 && adapter != null) {
					PAGE++;
					appList.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					pullToScrollRefreshView.getLoading_noresult()
							.setText("暂无内容，敬请期待");
				}
				LogUtils.e("LOAD_MESSAGE", "---------" + appList.size());
				// The loading view gets the number of items just received, with 0 for a null list.
				pullToScrollRefreshView.stopLoading(list == null ? 0 : list.size());
				pullToScrollRefreshView.getScrollView()
						.onRefreshComplete();
				break;
			}
			// The first reply that carries images fills the banner. tagHead keeps later pages from
			// re-initialising it.
			if ((recommedListBean.getImgs()) != null
					&& recommedListBean.getImgs().size() > 0
					&& (!tagHead)) {
				tagHead = true;
				advView.setImgList(recommedListBean.getImgs());
				advView.initAdvView();
			}

			break;
		case 101:

			// Codes 101 to 103 stop loading with the current item count and set an error text.
			pullToScrollRefreshView.stopLoading(appList.size());
			pullToScrollRefreshView.getLoading_noresult().setText(
					"服务器参数异常！");
			pullToScrollRefreshView.getScrollView().onRefreshComplete();
			break;

		case 102:

			pullToScrollRefreshView.stopLoading(appList.size());
			pullToScrollRefreshView.getLoading_noresult().setText(
					"暂无数据！");
			pullToScrollRefreshView.getScrollView().onRefreshComplete();
			break;

		case 103:
			pullToScrollRefreshView.stopLoading(appList.size());
			pullToScrollRefreshView.getLoading_noresult().setText(
					"服务器访问失败！");
			pullToScrollRefreshView.getScrollView().onRefreshComplete();
			break;

		case 104:
			Log.d("XListViewWrapper", "SC_CLIENT_ERROR");
			// When nothing has loaded yet, tapping the error layout restarts loading and requests
			// the list with LOAD_MESSAGE.
			if (appList.size() == 0) {

				pullToScrollRefreshView.getLoadErrorLayout().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								pullToScrollRefreshView.startLoading();
								requestNetData(LOAD_MESSAGE);
							}
						});
			}

			pullToScrollRefreshView.stopLoading(appList.size());
			pullToScrollRefreshView.getScrollView().onRefreshComplete();
			break;
		}
		// Cleared for every status, including unlisted ones, so the next request can go out.
		netFlag = false;
	}

	/**
	 * Shows the loading view while either the app list or the coin list is empty. At most one
	 * request is sent until handlerMessage clears netFlag.
	 */
	private void requestNetData(int messageCode) {
		if (appList.size() == 0 || unlimitedCoins.size() == 0) {
			pullToScrollRefreshView.startLoading();
		}
		if (!netFlag) {

			NetRequestService.requestRecommed(handler, messageCode,
					2, PAGE, 6);

			netFlag = true;
		}
	}

	public PullToRefreshHGridView createListView(View view) {
		// Builds the banner and the coin strip as header views before the grid, so the fields used
		// by onShow and the handlers exist.
		advView = new AdvView(context);
		View headView = advView.getView();
		advView.setAutomatically(true);
		advView.setOpenShuffling(true);

		unlimitedGoldView = new UnlimitedGoldView(context, unlimitedCoins, views);
		View headRightView = unlimitedGoldView.getView();
		cvp = unlimitedGoldView.getViewPager();

		pullToScrollRefreshView = new PullToHGridViewRefreshView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		int devider = context.getResources().getDimensionPixelSize(
				R.dimen.applist_gridview_vertical_spacing);
		int dividerW = context.getResources().getDimensionPixelSize(
				R.dimen.applist_gridview_horizontal_spacing);
		// Horizontal spacing goes on both sides, vertical spacing on top, and there is no bottom
		// margin.
		layoutParams.setMargins(dividerW, devider, dividerW, 0);
		pullToScrollRefreshView.setLayoutParams(layoutParams);
		GridView gridView = pullToScrollRefreshView.getScrollView().getGridView();
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(dividerW);
		gridView.setVerticalSpacing(devider);

		// Horizontal header row: the banner on the left and the coin strip on the right.
		ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.addView(headView);
		ll.addView(headRightView);

		pullToScrollRefreshView.getScrollView().addHeadView(ll);

		// Reaching the last item triggers the same load-more as pulling up.
		adapter = new FeedStreamGridAdapter(appList, context,
				new FeedStreamGridAdapter.ScrollToLastCallBack() {

					@Override
					public void onScrollToLast(int position) {
						loadMoreFlag = true;
						requestNetData(LOADMORE_MESSAGE);
					}
				});
		pullToScrollRefreshView.getScrollView().setAdapter(adapter);
		linearLayout.addView(pullToScrollRefreshView);

		pullToScrollRefreshView.getScrollView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<HGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HGridView> refreshView) {

						// Ignored while a request is in flight, so PAGE and the flags are not
						// reset under a pending reply.
						if (netFlag) {
							return;
						}
						tagHead = false;
						stopSliding();
						PAGE = 1;
						refreshFlag = true;
						requestNetData(REFRESH_MESSAGE);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HGridView> refreshView) {

						// The flag is set even when requestNetData sends nothing because a request
						// is already in flight.
						loadMoreFlag = true;
						requestNetData(LOADMORE_MESSAGE);

					}
				});
		
		return pullToScrollRefreshView.getScrollView();

	}
	
	private LinearLayout ll;
	
	/**
	 * Builds one card for each of the first four coin apps and appends it to views. With fewer
	 * than four coins, for example three, no card is built. Each card shows the icon through the
	 * image loader with a default drawable, the name, size, category and corner mark, and gets its
	 * download button state from NewBtnState.
	 */
	private void createCoinViews(){
		int n = 4;
		if (unlimitedCoins.size() == 0 ||  unlimitedCoins.size() < n) {
			return;
		}
		for (int i = 0 ; i < n ; i++) {
			final AppBean appBean = unlimitedCoins.get(i);
			final AppBean ab = appBean;
			View view = LayoutInflater.from(context).inflate(
					R.layout.unlimited_coin_item, null);

			ImageView iv_item_app_list_icon = (ImageView) view
					.findViewById(R.id.iv_item_app_list_icon);
			TextView tv_item_app_list_name = (TextView) view
					.findViewById(R.id.tv_item_app_list_name);
			TextView tv_item_app_list_download_num = (TextView) view
					.findViewById(R.id.tv_item_app_list_download_num);

			TextView tv_item_app_list_summery = (TextView) view
					.findViewById(R.id.tv_item_app_list_summery);
			TextView tv_item_app_list_size = (TextView) view
					.findViewById(R.id.tv_item_app_list_size);

			TextView goldView = (TextView) view
					.findViewById(R.id.gold);
			View btnView = view
					.findViewById(R.id.down_btn_view);

			ImageView jiaobiaoImg = (ImageView) view
					.findViewById(R.id.jiaobiao);

			String summary = appBean.getSummary();
			String downloadNum = appBean.getDownloadNum();
			iv_item_app_list_icon.setTag(appBean.getImgUrl());
			NetRequestService.requestImage(
					appBean.getImgUrl(),
					ImageLoader.getImageListener(
							iv_item_app_list_icon,
							R.drawable.icon_defaul,
							R.drawable.icon_defaul),0,0);
			
			tv_item_app_list_name.setText(""
					+ appBean.getName());

			// A missing or empty summary shows a fallback text, and in that case the download
			// count is left unset.
			if (summary == null || summary.equals("")) {
				tv_item_app_list_summery.setText("暂无点评");
			} else {
				tv_item_app_list_summery.setText(summary);
				tv_item_app_list_download_num.setText(downloadNum);
			}
			tv_item_app_list_size.setText(appBean.getAppSize());
			goldView.setText(appBean.getCategory());

			String jiaobiao = appBean.getJiaobiao();
			int draw = (new CornerMark()).getIcon(jiaobiao);

			// CornerMark returns 0 when there is no mark, and then the image is left unchanged.
			if (draw != 0) {
				jiaobiaoImg.setImageResource(draw);
			}
			if (isShowGold) {
				goldView.setVisibility(View.VISIBLE);
			} else {
				goldView.setVisibility(View.GONE);
			}
			NewBtnState btnState = new NewBtnState(
					context, appBean);
			btnState.setActivity(activity);
			btnView.setTag(btnState);
			btnState.setBtnState(btnView);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					// NEW_TASK lets the activity start from a plain context, which Android
					// requires when that context is not an activity.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle b = new Bundle();
					b.putSerializable("appinfo", ab);
					it.putExtras(b);
					it.setClass(context, AppDetailActivity.class);
					context.startActivity(it);
				}
			});
			views.add(view);
		}
	}
	

	/**
	 * Runs only if the view is shown. It unregisters the download and unzip receivers and stops
	 * the banner. It then drops pending first-load replies for any list that is still empty, so
	 * they do not arrive after the switch.
	 */
	@Override
	public void onSwitch() {
		if (isShown) {
			unRegistDown();
			unRegisterUnzip();
			stopSliding();
			if (unlimitedCoins.size() == 0) {
				LogUtils.log2Console(Tag, "removeMessages");
				getCoinsHandler.removeMessages(LOAD_MESSAGE);
			}
			if (appList.size() == 0) {
				LogUtils.log2Console(Tag, "removeMessages");
				if (handler.hasMessages(LOAD_MESSAGE)) {
					handler.removeMessages(LOAD_MESSAGE);
					// Cleared only when a pending message was actually removed, so requestNetData
					// can send again.
					netFlag = false;
				}
			}

		}
	}
}
