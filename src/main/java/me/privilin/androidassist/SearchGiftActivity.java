/*
 * Runs a keyword search for free gifts and shows the results in a pull-to-refresh list that pages
 * through them. Typing keeps mKey and the clear icon in step with the text field. Pressing Enter
 * starts a new search at page 1, pulling down reloads page 1, and reaching the last item asks for
 * the next page. Each request goes to NetRequestService with mHandler and a message code, and the
 * handler uses that code to decide whether to replace mResultList or append to it; the adapter
 * shares that list. Touching outside the focused field, or using the keyboard's search action,
 * hides the soft keyboard.
 */
package me.privilin.androidassist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.GiftInfoListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdgiftbag.adapter.FreeGiftAdapter;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

public class SearchGiftActivity extends BaseActivity implements OnClickListener, OnKeyListener, TextWatcher, OnEditorActionListener {

	private static final String TAG = "SearchGiftActivity";

	private TextView mCancelText;

	private ImageView mSearchClearImage;

	private LinearLayout mSearchResult;

	private PullToRefreshView mPulltoRefreshView;

	private ArrayList<GiftInfoBean> mResultList;

	private FreeGiftAdapter mListAdapter;

	private EditText mEditText;

	/**
	 * Holds the current text of the search field, refreshed on every edit by afterTextChanged; it
	 * is sent as the search key and must be non-empty for a new search to start.
	 */
	private String mKey = "";

	/**
	 * Page number sent with each request. A new search or a refresh sets it to 1, and it grows by
	 * one only after a non-empty page is applied, so after the first page arrives it is 2 and the
	 * next load-more asks for page 2.
	 */
	private int mPage;

	/**
	 * Set just before a load-more request and cleared by the handler when the response arrives; a
	 * load-more response that arrives while it is false is ignored.
	 */
	private boolean loadMoreFlag;

	/**
	 * Set just before a refresh request and cleared by the handler when the response arrives; if
	 * it is already false, the response only ends the refresh animation.
	 */
	private boolean refreshFlag;

	/**
	 * The three codes are passed with each request, and the handler switches on msg.what with
	 * these values to tell which kind of request a response answers.
	 */
	private final int LOADMORE_MESSAGE = 1;

	private final int REFRESH_MESSAGE = 2;

	private final int LOAD_MESSAGE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_gift_layout);

		// initViews must run first, because initSearchResultView adds the list into the
		// mSearchResult container that initViews looks up.
		initViews();
		initSearchResultView();

	}

	private void initSearchResultView() {
		// The list is built in code and placed in the result container, and the adapter is bound
		// to mResultList, so any change to that list followed by notifyDataSetChanged is shown.
		mPulltoRefreshView = new PullToRefreshView(this);
		mSearchResult.addView(mPulltoRefreshView);
		mPulltoRefreshView.setFocusable(false);
		mResultList = new ArrayList<GiftInfoBean>();
		mListAdapter = new FreeGiftAdapter(this, mResultList);
		mPulltoRefreshView.setAdapter(mListAdapter);
		mPulltoRefreshView.getPullListView().setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh starts again from page 1; the handler replaces the current contents
				// only if the response has items.
				mPage = 1;
				refreshFlag = true;
				requestNetData(REFRESH_MESSAGE);
			}

		});
		mPulltoRefreshView.getPullListView().setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Load-more uses the current mPage, which already points one past the last page
				// applied.
				loadMoreFlag = true;
				requestNetData(LOADMORE_MESSAGE);

			}
		});
	}

	private void initViews() {
		mEditText = (EditText) findViewById(R.id.search_edit);
		mCancelText = (TextView) findViewById(R.id.tv_search_cancel);
		mSearchClearImage = (ImageView) findViewById(R.id.searchclear_img);
		mSearchResult = (LinearLayout) findViewById(R.id.ll_search_result);
		mCancelText.setOnClickListener(this);
		mSearchClearImage.setOnClickListener(this);
		mEditText.addTextChangedListener(this);
		mEditText.setOnKeyListener(this);
		mEditText.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_cancel:
			finish();
			break;
		case R.id.searchclear_img:
			mEditText.setText("");
			break;
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN starts a search, so one key press searches once and the release does
		// not search again; returning false leaves the key to the field's normal handling.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			getSearchReslt();
		}
		return false;
	}

	private void getSearchReslt() {
		// With an empty key, a toast asks for input and nothing is sent. Otherwise the list is
		// cleared first, so requestNetData sees zero items and shows the loading view.
		if (!TextUtils.isEmpty(mKey)) {
			mResultList.clear();
			mPage = 1;
			requestNetData(LOAD_MESSAGE);
		} else {
			Toast.makeText(SearchGiftActivity.this, "请输入您要搜索的内容", Toast.LENGTH_SHORT).show();
		}
	}

	private void requestNetData(int messageCode) {
		// The loading indicator is shown only when nothing is listed yet, so a refresh or
		// load-more over existing items keeps those items visible.
		if (mResultList.size() == 0) {
			mPulltoRefreshView.startLoading();
		}
		NetRequestService.requestFreeGift(mHandler, messageCode, DeviceInfoUtils.getAndroidId(this), mPage, mKey);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * responses are applied to the views and the list on that thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ResponseBean responseBean = (ResponseBean) msg.obj;
			// Only status codes 100 and 104 are acted on; any other code leaves the list and the
			// loading state unchanged.
			switch (responseBean.getStatusCode()) {
			case 100:
				GiftInfoListBean giftInfoListBean = (GiftInfoListBean) responseBean.getData();
				ArrayList<GiftInfoBean> giftListBean = giftInfoListBean.getListBean();
				switch (msg.what) {
				case REFRESH_MESSAGE:
					LogUtils.log2Console(TAG, "*******REFRESH_MESSAGE");
					if (refreshFlag) {
						refreshFlag = false;
						// A refresh with items replaces the whole list. An empty or missing page
						// shows the no-result text in the error view and leaves mPage unchanged.
						if (giftListBean != null && giftListBean.size() > 0) {
							mPage++;
							mResultList.clear();
							mResultList.addAll(giftListBean);
							mListAdapter.notifyDataSetChanged();
						} else {
							mPulltoRefreshView.getLoading_noresult().setText(getResources().getString(R.string.search_no_result));
							mPulltoRefreshView.showErrorView();
						}
					}
					// The pull-to-refresh animation is ended whether or not the response was
					// applied.
					mPulltoRefreshView.getPullListView().onRefreshComplete();
					break;
				case LOADMORE_MESSAGE:
					LogUtils.log2Console(TAG, "*******LOADMORE_MESSAGE");
					if (loadMoreFlag) {
						loadMoreFlag = false;
						// An empty or missing page means there is nothing more. The footer is
						// hidden and mPage is not raised.
						if (giftListBean == null || giftListBean.size() == 0) {
							Toast.makeText(SearchGiftActivity.this, "已没有更多数据！", Toast.LENGTH_SHORT).show();
							mPulltoRefreshView.getPullListView().setFooterTipView(View.GONE, null);
						} else {
							mPage++;
							mResultList.addAll(giftListBean);
							mListAdapter.notifyDataSetChanged();
						}
					}
					break;
				case LOAD_MESSAGE:
					LogUtils.log2Console(TAG, "*******LOAD_MESSAGE");
					// A new search with items replaces the list and moves mPage to 2; with no
					// items it only sets the no-result text. In both cases stopLoading receives
					// the resulting item count.
					if (null != giftListBean && giftListBean.size() > 0) {
						LogUtils.log2Console(TAG, "*******null != giftListBean");
						mPage++;
						mResultList.clear();
						mResultList.addAll(giftListBean);
						mListAdapter.notifyDataSetChanged();
					} else {
						LogUtils.log2Console(TAG, "*******null == giftListBean");
						mPulltoRefreshView.getLoading_noresult().setText(getResources().getString(R.string.search_no_result));
					}
					mPulltoRefreshView.stopLoading(mResultList.size());
					break;
				}
				break;
			case 104:
				LogUtils.log2Console(TAG, "*******SC_CLIENT_ERROR");
				// For code 104, logged as a client error, loading stops and a tap on the error
				// layout repeats a LOAD_MESSAGE request with the current mPage and key. Any
				// pull-to-refresh still running is also ended.
				mPulltoRefreshView.stopLoading(mResultList.size());
				mPulltoRefreshView.getLoadErrorLayout().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPulltoRefreshView.startLoading();
						requestNetData(LOAD_MESSAGE);
					}
				});
				mPulltoRefreshView.getPullListView().onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search action only hides the keyboard; the search itself starts from the Enter key
		// in onKey. Returning false keeps the default editor handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			hideSoftInput(mEditText.getWindowToken());
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		mKey = mEditText.getText().toString();
		if (!TextUtils.isEmpty(mKey)) {
			mSearchClearImage.setVisibility(View.VISIBLE);
		} else {
			mSearchClearImage.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On each touch-down, if the focused view is an EditText and the touch lands outside it,
		// the keyboard is hidden; the event is still dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean falg = false;
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// The field's window position and size give its bounds. For example, a field at (40,
			// 100) that is 600 by 80 counts a touch as inside only when 40 < x < 640 and 100 < y <
			// 180, so a touch at y = 200 hides the keyboard. Points on the edge count as outside.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (!(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom)) {
				falg = true;
			}
		}
		return falg;
	}

	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with a "pos" extra removes that row from the results and passes the same
		// position back with result code 1, so the caller can drop the row too.
		if (data != null) {
			switch (requestCode) {
			case 0:
				int pos = data.getIntExtra("pos", -1);
				if (pos != -1) {
					mResultList.remove(pos);
					mListAdapter.notifyDataSetChanged();
					Intent intent = new Intent();
					intent.putExtra("pos", pos);
					setResult(1, intent);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
