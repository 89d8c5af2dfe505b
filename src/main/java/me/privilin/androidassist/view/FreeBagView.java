/*
 * Shows a paged list of gifts fetched through NetRequestService, with a search box added as a list
 * header. Each request passes this view's handler, the current PAGE and searchKey. The reply comes
 * back to handlerMessage with msg.what equal to the request code, which decides whether the page
 * replaces the list (load, refresh) or is appended to it (load-more). Two lists are kept, applist
 * for the plain listing and searchlist for search results, and isSearch picks which one receives
 * data and is shown. initViews must run before the other methods, because it creates listView,
 * applist and the search header.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.FreeGiftAdapter;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.GiftInfoListBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.ui.base.BaseContentView;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.LogUtils;

public class FreeBagView extends BaseContentView implements TextWatcher,
		OnItemClickListener, OnKeyListener, OnEditorActionListener {
	/**
	 * Set in createContentView, so it refers to the most recently created FreeBagView.
	 */
	public static FreeBagView instance;
	/**
	 * The unfiltered gift list; initViews replaces it with a new empty list.
	 */
	public static ArrayList<GiftInfoBean> applist;
	private FreeGiftAdapter adapter;
	/**
	 * Page number sent with every request. It is reset to 1 on refresh, on a new search and by
	 * onPageRefresh on an empty list, and advanced in handlerMessage.
	 */
	private int PAGE = 1;
	private PullToRefreshView listView;
	/**
	 * Codes 1 to 3 are passed to NetRequestService and return as msg.what of the reply; 5 and 6
	 * are posted locally with no obj.
	 */
	private final int LOADMORE_MESSAGE = 1;
	private final int REFRESH_MESSAGE = 2;
	private final int LOAD_MESSAGE = 3;
	private final int ONTICK = 5;
	private final int ONREFUSH = 6;
	private LinearLayout linearLayout;
	private View search_error_view;
	/**
	 * When true, new data goes to searchlist and the adapter shows it instead of applist.
	 */
	private boolean isSearch = false;
	private String searchKey = "";
	private AutoCompleteTextView search_edit;
	private List<String> autoList;
	private ImageView searchClearImage;
	/**
	 * Set by the pull-to-refresh and last-item gestures so that handlerMessage applies the reply
	 * they asked for, then cleared there.
	 */
	private boolean refreshFlag = false, loadMoreFlag = false;

	public FreeBagView(Context context) {
		super(context);
	}

	public PullToRefreshView getListView() {
		return listView;
	}

	public void setListView(PullToRefreshView listView) {
		this.listView = listView;
	}

	@Override
	public void initViews(View view) {
		linearLayout = (LinearLayout) view.findViewById(R.id.linear);
		// listView must exist before initSearchView, which adds the search layout to it as a
		// header.
		listView = new PullToRefreshView(context);
		linearLayout.addView(listView);
		listView.setFocusable(false);
		applist = new ArrayList<GiftInfoBean>();
		initSearchView();
		listView.getPullListView().setOnRefreshListener(
				new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull refresh restarts at page 1; refreshFlag lets the REFRESH reply
						// rebuild the adapter.
						PAGE = 1;
						refreshFlag = true;
						listView.onRefresh();
						// Both branches send the same request; whether it is filtered depends only
						// on searchKey.
						if (!isSearch) {
							requestNetData(REFRESH_MESSAGE);
						} else {
							requestNetData(REFRESH_MESSAGE);
						}
					}
				});
		listView.getPullListView().setOnLastItemVisibleListener(
				new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The first LOADMORE reply clears this flag, so replies to repeated
						// load-more requests are dropped and do not advance PAGE.
						loadMoreFlag = true;
						requestNetData(LOADMORE_MESSAGE);
					}
				});
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		instance = this;
		return inflater.inflate(R.layout.listview, null);
	}

	public ArrayList<GiftInfoBean> searchlist;

	private void initSearchView() {
		autoList = new ArrayList<String>();
		searchlist = new ArrayList<GiftInfoBean>();
		final View view = LayoutInflater.from(context).inflate(
				R.layout.search_layout, null);
		search_edit = (AutoCompleteTextView) view
				.findViewById(R.id.search_layout_edit);
		searchClearImage = (ImageView) view
				.findViewById(R.id.search_layout_clear_img);
		search_error_view = view
				.findViewById(R.id.search_layout_loading_error);
		ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(context,
				R.layout.autoedittext_item, autoList);
		search_edit.setAdapter(autoAdapter);
		search_edit.requestFocus();
		search_edit.addTextChangedListener(this);
		search_edit.setOnKeyListener(this);
		search_edit.setOnEditorActionListener(this);
		searchClearImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search_edit.setText("");
				cancleSearch();
			}
		});
		final Button bt_search = (Button) view
				.findViewById(R.id.search_layout_bt_search);
		bt_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				start_search();
			}
		});
		// As a header, the search box scrolls with the list rows.
		listView.addHeaderView(view);
	}

	/**
	 * Takes the typed text as searchKey; empty text only shows a toast. Otherwise it enters search
	 * mode at page 1, shows loading and sends a LOAD request, and empties searchlist so the old
	 * results disappear until the reply arrives.
	 */
	private void start_search() {
		searchKey = search_edit.getText().toString();
		if (!TextUtils.isEmpty(searchKey)) {
			isSearch = true;
			PAGE = 1;
			listView.startLoadingforShowLV();
			requestNetData(LOAD_MESSAGE);
			search_error_view.setVisibility(View.GONE);
			searchlist.clear();
			// the adapter only exists once a first result has arrived
			if (adapter != null) {
				adapter.setDataList(searchlist);
				adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(context, "请输入您要搜索的内容", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clearing searchKey makes later requests unfiltered, and the adapter is pointed back at
	 * applist.
	 */
	private void cancleSearch() {
		searchKey = "";
		autoList.clear();
		isSearch = false;
		searchlist.clear();
		if (adapter != null) {
			adapter.setDataList(applist);
			adapter.notifyDataSetChanged();
		}
		searchClearImage.setVisibility(View.GONE);
		search_error_view.setVisibility(View.GONE);
	}

	@Override
	public void onShow() {
		LogUtils.log2Console(getClass(), "************onShow()");
		// Data is fetched only while applist is empty, so returning to this tab keeps the loaded
		// list.
		if (applist.size() == 0) {
			requestNetData(LOAD_MESSAGE);
		}
	}

	@Override
	public void onHidden() {

	}

	@Override
	public void handlerMessage(Message msg) {
		// A null obj marks a local ONTICK or ONREFUSH message; otherwise this is a network reply
		// whose what is the request code.
		final ResponseBean responseBean = (ResponseBean) msg.obj;
		if (responseBean == null) {
			switch (msg.what) {
			case ONTICK:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case ONREFUSH:
				// The id is of a gift removed from the search results; the same gift is then
				// removed from applist.
				checkApplist(msg.getData().getString("id"));
				break;
			default:
				break;
			}

		} else {
			// 100 carries data; 101 to 103 only show an error text, and 104 also installs a retry
			// click on the error layout.
			switch (responseBean.getStausCode()) {
			case 100:
				GiftInfoListBean giftInfoListBean = (GiftInfoListBean) responseBean
						.getData();
				ArrayList<GiftInfoBean> giftListBean = giftInfoListBean
						.getListBean();
				if (giftListBean != null && giftListBean.size() > 0
						&& (msg.what != LOADMORE_MESSAGE || loadMoreFlag)) {
					// PAGE only advances when a page came back non-empty and is not a discarded
					// load-more reply, so the next load-more asks for the following page. Example:
					// PAGE 1 returns items, PAGE becomes 2, and an empty reply leaves it at 2.
					PAGE++;
				}
				search_error_view.setVisibility(View.GONE);
				switch (msg.what) {
				case LOADMORE_MESSAGE:
					LogUtils.log2Console(getClass(), "*******LOADMORE_MESSAGE");
					// Appends only if a load-more gesture is still pending; an empty page hides
					// the footer tip and shows a toast.
					if (loadMoreFlag) {
						loadMoreFlag = false;
						if (giftListBean == null || giftListBean.size() == 0) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.no_more_data),
									Toast.LENGTH_SHORT).show();
							listView.getPullListView().setFooterTipView(
									View.GONE, null);
						} else {
							if (!isSearch) {
								applist.addAll(giftListBean);
							} else {
								searchlist.addAll(giftListBean);
							}
							adapter.notifyDataSetChanged();
						}
					}
					break;
				case REFRESH_MESSAGE:
					LogUtils.log2Console(getClass(), "*******REFRESH_MESSAGE");
					// A nonzero count switches LoadView to the content, and zero switches it to
					// its error layout.
					listView.stopLoading(giftListBean == null ? 0 : giftListBean.size());
					// An empty refresh clears both lists, so the adapter shows nothing whichever
					// list it holds.
					if (giftListBean == null || giftListBean.size() == 0) {
						searchlist.clear();
						applist.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						handleError(context.getResources().getString(
								R.string.no_data));
						break;
					}
					// A new adapter over the refreshed list is set only when the pull gesture's
					// flag is still set.
					if (refreshFlag) {
						refreshFlag = false;
						if (!isSearch) {
							applist.clear();
							applist.addAll(giftListBean);
							adapter = new FreeGiftAdapter(context, applist);
						} else {
							searchlist.clear();
							searchlist.addAll(giftListBean);
							adapter = new FreeGiftAdapter(context, searchlist);
						}
						listView.setAdapter(adapter);
					}
					listView.getPullListView().onRefreshComplete();
					break;
				// First load or new search: the page replaces the selected list, and a new adapter
				// is built over it.
				case LOAD_MESSAGE:
					LogUtils.log2Console(getClass(), "*******LOAD_MESSAGE");
					if (giftListBean == null || giftListBean.size() == 0) {
						LogUtils.log2Console(getClass(),
								"*******null == giftListBean");
						handleError(context.getResources().getString(
								R.string.no_data));
						break;
					} else {
						LogUtils.log2Console(getClass(),
								"*******null != giftListBean");
					}
					listView.stopLoading(giftListBean.size());
					if (!isSearch) {
						applist.clear();
						applist.addAll(giftListBean);
						adapter = new FreeGiftAdapter(context, applist);
					} else {
						searchlist.clear();
						searchlist.addAll(giftListBean);
						adapter = new FreeGiftAdapter(context, searchlist);
					}
					listView.setAdapter(adapter);
					listView.getPullListView().onRefreshComplete();
					break;
				default:
					break;
				}
				break;
			case 101:
				handleError(context.getResources().getString(
						R.string.server_param_error));
				break;
			case 102:
				handleError(context.getResources().getString(R.string.no_data));
				break;
			case 103:
				handleError(context.getResources().getString(
						R.string.server_failure));
				break;
			case 104:
				LogUtils.log2Console(getClass(), "*******SC_CLIENT_ERROR");
				// applist's size decides between content and error view before the error text is
				// set.
				listView.stopLoading(applist.size());
				handleError(context.getResources().getString(R.string.no_data));
				listView.getLoadErrorLayout().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View view) {
								listView.startLoading();
								// Retry repeats the load with the current PAGE and searchKey.
								requestNetData(LOAD_MESSAGE);
							}
						});
				listView.getPullListView().onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Outside search, LoadView switches to its error layout and shows message. In search,
	 * stopLoading(1) keeps the list visible and the header's search error view is shown instead,
	 * so message is not displayed.
	 */
	private void handleError(String message) {
		if (!isSearch) {
			listView.stopLoading(0);
			listView.getLoading_noresult().setText(message);
		} else {
			listView.stopLoading(1);
			search_error_view.setVisibility(View.VISIBLE);
		}
		listView.getPullListView().onRefreshComplete();
	}

	/**
	 * The full-screen loading state appears only while applist is empty; with data present the
	 * request runs behind the list. The reply arrives at handlerMessage with msg.what equal to
	 * messageCode.
	 */
	private void requestNetData(int messageCode) {
		if (applist.size() == 0) {
			listView.startLoading();
		}
		NetRequestService.requestFreeGift(handler, messageCode,
				DeviceInfoUtils.getAndroidId(context), PAGE, searchKey);
	}

	/**
	 * An empty list reloads from page 1; otherwise the adapter is only told to redraw.
	 */
	@Override
	public void onPageRefresh() {
		if (applist.size() == 0) {
			PAGE = 1;
			requestNetData(LOAD_MESSAGE);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * pos indexes the list currently shown. In search mode the gift's id is read before removal
	 * and posted as ONREFUSH, so the same gift is also removed from applist.
	 */
	public void refush(int pos) {
		if (!isSearch) {
			applist.remove(pos);
		} else {
			GiftInfoBean bean = searchlist.get(pos);
			Message msg = handler.obtainMessage();
			msg.what = ONREFUSH;
			Bundle b = new Bundle();
			b.putString("id", bean.getId());
			msg.setData(b);
			handler.sendMessageAtTime(msg, 50);
			searchlist.remove(pos);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Scans applist on a new thread and removes the first gift whose id matches, then posts ONTICK
	 * so the adapter redraws. Example: ids a, b, c with id b gives p = 1 and leaves a, c.
	 */
	private void checkApplist(final String id) {
		new Thread() {
			@Override
			public void run() {
				int p = -1;
				for (int i = 0; i < applist.size(); i++) {
					GiftInfoBean b = applist.get(i);
					if (b.getId().equals(id)) {
						p = i;
						LogUtils.log2Console("FreeBagView", "rob index " + i);
						break;
					}
				}
				if (p != -1) {
					applist.remove(p);
				}
				handler.sendEmptyMessage(ONTICK);
			}
		}.start();

	}

	/**
	 * Subtracts 60 from each applist gift's remaining time, clamping at 0 and marking it over with
	 * "1". Example: "90" becomes "30", and the next tick gives "0" with isOver "1". Empty times
	 * are skipped, and non-numeric text makes parseLong throw NumberFormatException.
	 */
	public void onTick() {
		for (GiftInfoBean bean : applist) {
			String rtime = bean.getRemainedTime();
			if (!TextUtils.isEmpty(rtime)) {
				Long time = Long.parseLong(rtime);
				long currentTime = time - 60;
				if (currentTime <= 0) {
					currentTime = 0;
					bean.setIsOver("1");
				}
				bean.setRemainedTime(currentTime + "");
			}
		}
		handler.sendEmptyMessage(ONTICK);
	}

	@Override
	public void onSwitch() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// searchKey is only taken from the text when a search starts, so typing alone does not
		// change what refresh and load-more ask for.
		String text = search_edit.getText().toString();
		LogUtils.e("FreeBagView", "text is null=" + text);
		// Emptying the box, by typing or by the clear button, leaves search mode; any text only
		// shows the clear button.
		if (TextUtils.isEmpty(text)) {
			cancleSearch();
		} else {
			searchClearImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter on key down starts the search; returning false lets the key continue to default
		// handling.
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) { // 回车
			start_search();
		}
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search action only hides the keyboard; the search itself starts from Enter or the
		// button.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			hideSoftInput(search_edit.getWindowToken());
		}
		return false;
	}

}
