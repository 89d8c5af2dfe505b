/*
 * Search screen content that runs a search from the search button, the Enter key, a tapped hot
 * word or an outside caller via setSearchContent. Each of these paths hands the key and a source
 * code to the embedded AppListView, calls its onLoad and switches to the result list with
 * setShow(LIST_SHOW). setShow toggles between the hot-word panel and the result list, and the
 * result list's unzip registration is undone when the user navigates back or the view is closed.
 * Suggestion responses arrive on searchHandler and refill the auto-complete adapter. initViews
 * must run before any other method here touches the widgets.
 */
package me.privilin.androidassist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.bean.StringListBean;
import me.privilin.androidassist.manager.ContentViewsManager;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.ui.base.ListBaseContent;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.PullToRefreshView;

/**
 * Acts as its own listener for the search box's text, key and editor events and for clicks in the
 * hot-word grid.
 */
public class SearchView extends ListBaseContent implements
		TextWatcher,AdapterView.OnItemClickListener,  View.OnKeyListener, TextView.OnEditorActionListener{
	private AutoCompleteTextView search_edit;
	/**
	 * Backing list for the suggestion adapter; each status-100 response clears it and refills it
	 * in place.
	 */
	private List<String> autoList_bat = new ArrayList<String>();
	private ArrayAdapter<String> autoAdapter;
	private ImageView searchClearImage;
	private ImageView detail_back;
	private TextView tv_search_title;
	private Button bt_search;
	private AppListView appListView;
	private HotKeyView hotKeyView;

	private GridView gridView;
	/**
	 * Same list HotKeyView fills for its grid, so a grid click position indexes straight into it.
	 */
	private ArrayList<AppBean> hotWord_list;

	// display states for setShow
	private final static int HOT_SHOW = 1;

	/**
	 * Hides both the hot panel and the result list.
	 */
	private final static int AUTO_SHOW = 2;
	private final static int LIST_SHOW = 3;

	private LinearLayout searchListLinear;
	private LinearLayout hotLinear;

	private ContentViewsManager contentViewsManager;
	private RelativeLayout rl_content;


	/**
	 * Passed to AppListView.setSource: "1" for searches started inside this view, "2" for searches
	 * passed in through setSearchContent.
	 */
	private String defSource ="1";
	private String laucherSource ="2";
	public SearchView(Context context) {
		super(context);

	}

	@Override
	public void initViews(View v) {
		initAutoText(v);
		detail_back = (ImageView) v.findViewById(R.id.detail_back);
		tv_search_title = (TextView) v.findViewById(R.id.tv_search_title);
		bt_search = (Button) v.findViewById(R.id.bt_search);

		searchListLinear = (LinearLayout) v.findViewById(R.id.result_applist_linear);
		hotLinear= (LinearLayout) v.findViewById(R.id.search_hot_linear);
		appListView = new AppListView(context,1001);
		hotKeyView=new HotKeyView(context);

		// Each child view's root is added to its container, and setShow flips only the containers'
		// visibility.
		searchListLinear.addView(appListView.getView());
		hotLinear.addView(hotKeyView.getView());

		// Grid clicks are routed to onItemClick below.
		gridView=hotKeyView.getSearch_hot_gridView();


		gridView.setOnItemClickListener(this);
		hotWord_list=hotKeyView.getHotWord_list();
		// The screen opens on the hot-word panel.
		setShow(HOT_SHOW);

		detail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back restores the manager's current content view in place of this screen and
				// unregisters the unzip hook added by LIST_SHOW.
				contentViewsManager = ContentViewsManager.getInstance();
				rl_content = contentViewsManager.getContent();
				rl_content.removeAllViews();
				appListView.unRegistUnzip();
				rl_content.addView(contentViewsManager.getCurrentContentView().getView());

			}
		});

		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_search_title.setVisibility(View.GONE);
				String key = search_edit.getText().toString();

				// toString never returns null here, so the empty check is what sends a blank box
				// to the toast.
				if (key != null && !key.equals("")) {
					appListView.setSearch_key(key);
					appListView.setSource(defSource);
					appListView.onLoad();
					setShow(LIST_SHOW);

				} else {
					Toast.makeText(context,context.getString(R.string.
							search_info), Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Does nothing until initViews has set search_edit; otherwise it fills the box and searches
	 * with the launcher source.
	 */
	public void setSearchContent(String content) {
		if(search_edit!=null){
			tv_search_title.setVisibility(View.GONE);
			search_edit.setText(content);
			// Leaves the caret after the inserted text so further typing appends to it.
			moveCursorToTextEnd(search_edit);
			String key = content;
			
			if (key != null && !key.equals("")) {
				appListView.setSearch_key(key);
				appListView.setSource(laucherSource);
				appListView.onLoad();
				setShow(LIST_SHOW);

			} else {
				Toast.makeText(context,context.getString(R.string.
						search_info), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void moveCursorToTextEnd(TextView textView) {
		CharSequence text = textView.getText();
		// Selection works only on Spannable text; an EditText's Editable normally satisfies this.
		if (text instanceof Spannable) {
			Spannable spannableText = (Spannable) text;
			Selection.setSelection(spannableText, text.length());
		}
	}
	/**
	 * Switches between the hot-word panel, the auto-complete state and the result list.
	 */
	private void setShow(int type) {
		switch (type) {
		case HOT_SHOW:
			searchListLinear.setVisibility(View.GONE);
			hotKeyView.visible();
			hotLinear.setVisibility(View.VISIBLE);
			break;
		case AUTO_SHOW:
			searchListLinear.setVisibility(View.GONE);
			hotLinear.setVisibility(View.GONE);
			break;
		case LIST_SHOW:
			searchListLinear.setVisibility(View.VISIBLE);
			hotLinear.setVisibility(View.GONE);
			// Entering the list both refreshes it and registers the unzip hook, which the back
			// button and onCloseSearchView unregister.
			appListView.onShow();
			appListView.registUnzip();
			break;
		default:
			break;
		}
	}

	private void initAutoText(View v) {
		search_edit = (AutoCompleteTextView) v.findViewById(R.id.search_edit);
		searchClearImage = (ImageView) v.findViewById(R.id.searchclear_img);
		search_edit.requestFocus();

		search_edit.addTextChangedListener(this);
		search_edit.setOnKeyListener(this);
		search_edit.setOnEditorActionListener(this);
		searchClearImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also fires afterTextChanged, which hides this clear icon
				// again.
				search_edit.setText("");
				setShow(HOT_SHOW);
			}
		});

	}

	private boolean b = true;
	/**
	 * True while a suggestion request is outstanding; searchHandler resets it on status 100 or
	 * 104.
	 */
	private boolean isPost = false;

	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message is expected to carry a ResponseBean in obj; other status codes are
			// ignored.
			ResponseBean responseBean = (ResponseBean) msg.obj;
			int stateCode = responseBean.getStausCode();
			switch (stateCode) {
			case 100:
				isPost = false;
				StringListBean listBean = (StringListBean) responseBean.getData();
				ArrayList<String> beans = listBean.getListBean();
				if (beans != null) {
					autoList_bat.clear();
					autoList_bat.addAll(beans);
					// A new adapter is built over the same list on each response, so search_edit
					// always shows the latest suggestions.
					autoAdapter = new ArrayAdapter<String>(context,
							R.layout.autoedittext_item, autoList_bat);
					search_edit.setAdapter(autoAdapter);
					autoAdapter.notifyDataSetChanged();

				}

				isPost = false;
				break;
			case 104:
				isPost = false;

				break;

			default:
				break;
			}
		}

	};

	@Override
	public void afterTextChanged(Editable s) {
		// The clear icon is shown only while the box holds text.
		if (search_edit.getText().toString().equals("")) {
			searchClearImage.setVisibility(View.GONE);
		} else {
			searchClearImage.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The request carries the search box's current text; the reply comes back on searchHandler.
	 */
	public void getAutoCompDataFromFTP(String packageName) {

		isPost = true;
		NetRequestService.requestSearchKey(searchHandler, 0,
				search_edit.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.search_view,null);
		return view;
	}

	@Override
	public PullToRefreshView createListView(View view) {
		// No pull-to-refresh list of its own; results live inside appListView.
		return null;
	}

	@Override
	public void onSwitch() {

	}

	@Override
	public void onShow() {
	}

	@Override
	public void onUIRefresh() {

	}

	@Override
	public void handlerMessage(Message msg) {

	}

	@Override
	public void onHidden() {
		// Hiding this content runs the base class's unRegist.
		unRegist();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacts only to ACTION_DOWN, so one Enter press runs one search rather than two (down and
		// up); returning false lets the key event continue to other handlers.
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			tv_search_title.setVisibility(View.GONE);
			String key = search_edit.getText().toString();
			if (key != null && !key.equals("")) {
				appListView.setSearch_key(key);
				appListView.setSource(defSource);
				appListView.onLoad();
				setShow(LIST_SHOW);
			} else {
				Toast.makeText(context, context.getString(R.string.search_info),
						Toast.LENGTH_SHORT).show();
			}

		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A hot word with a non-empty image URL opens its detail screen with the AppBean as
		// "appinfo"; one with a null or empty URL is run as a keyword search with its name.
		String imageUrl=hotWord_list.get(position).getImgUrl();
		Intent intent=new Intent();
		if(imageUrl!=null&&!imageUrl.equals("")){
			Bundle bundle=new Bundle();
			bundle.putSerializable("appinfo", hotWord_list.get(position));
			intent.putExtras(bundle);
			intent.setClass(context, AppDetailActivity.class);
			context.startActivity(intent);
		}else {
			appListView.setSearch_key(hotWord_list.get(position).getName());
			appListView.setSource(defSource);
			appListView.onLoad();
			setShow(LIST_SHOW);
			b = false;
			// The name is set after the load starts; this shows the clear icon through
			// afterTextChanged.
			search_edit.setText(hotWord_list.get(position).getName());
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search action only hides the keyboard; returning false keeps the default editor
		// action handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			hideSoftInput(search_edit.getWindowToken());
		}
		return false;
	}

	/**
	 * Hides the soft keyboard attached to the given window token.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves open a keyboard that was forced open.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * @return true if v is an EditText and the event lies outside its bounds.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Bounds come from window coordinates and the tests are strict, so an edge counts as
		// outside: for left 10 and width 100, right is 110, and x = 110 returns true.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0],
			top = leftTop[1],
			bottom = top + v.getHeight(),
			right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * An IllegalArgumentException from hiding the list or unregistering its unzip hook is caught
	 * and logged, so closing never throws it.
	 */
	public void onCloseSearchView() {
		try {
			if(appListView != null){
				appListView.onHidden();
			}

			appListView.unRegistUnzip();
		} catch (IllegalArgumentException e) {
			LogUtils.log2Console("SearchView", "unRegistDown IllegalArgumentException");
		}
	}

}
