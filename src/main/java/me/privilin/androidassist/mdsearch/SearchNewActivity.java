/*
 * Search screen that switches between a hot-keyword panel (HotKeyView) and a result list
 * (AppListView). Each text change sends a suggestion request through NetRequestService, and
 * searchHandler refills the dropdown list when the reply arrives. The search button, the Enter
 * key, a keyword entry in the hot grid and a "search_key" intent extra all run a search through
 * getSearchReslt, which loads the list and shows it. The flags isPost and allowAutoComplete decide
 * whether a text change may send a new suggestion request. A touch outside the focused EditText
 * hides the soft keyboard.
 */
package me.privilin.androidassist.mdsearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.applistview.AppListView;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.StringListBean;
import me.privilin.androidassist.mdsearch.impl.HotKeyView;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;

public class SearchNewActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnKeyListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Display modes taken by setShow; each decides which of the hot panel and the result list is
     * visible.
     */
    private static final int HOT_SHOW = 1;
    private static final int AUTO_SHOW = 2;
    private static final int LIST_SHOW = 3;

    private LinearLayout searchListLinear;
    private ImageView backImg, searchClearImage;
    private LinearLayout hotLinear;
    private GridView gridView;
    private Button searchButton;
    private AutoCompleteTextView autoText;
    private HotKeyView hotKeyView;
    private AppListView appListView;
    private ArrayAdapter<String> autoAdapter;
    private ArrayList<AppBean> hotWord_list;
    /**
     * Set when a suggestion request is sent and cleared by searchHandler on status 100 or 104;
     * while set, afterTextChanged sends no further request.
     */
    private boolean isPost = false;
    /**
     * Backing list of the suggestion adapter; it is cleared and refilled in place, never replaced.
     */
    private List<String> autoList = new ArrayList<String>();

    /**
     * One-shot switch: set to false just before text is filled in by code, so the afterTextChanged
     * that setText fires skips the suggestion request.
     */
    private boolean allowAutoComplete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_new_activity);
        this.parentActivity = this;
        // Views must exist before the "search_key" branch below, because getSearchReslt reads
        // autoText and drives appListView.
        getView();
        setParent(findViewById(R.id.main));
        String searchKey = getIntent().getStringExtra("search_key");
        if (searchKey != null) {
            // Without this, setText would fire a suggestion request and pop up the dropdown over
            // the results being loaded.
            allowAutoComplete = false;
            autoText.setText(searchKey);
            getSearchReslt();
        }
    }

    private void getView() {
        initAutoText();
        searchListLinear = (LinearLayout) findViewById(R.id.result_applist_linear);
        hotLinear = (LinearLayout) findViewById(R.id.search_hot_linear);
        appListView = new AppListView(this, this, 1001);
        hotKeyView = new HotKeyView(this);
        searchListLinear.addView(appListView.getView());
        hotLinear.addView(hotKeyView.getView());
        // onItemClick indexes this list by grid position, so it must be the same list instance
        // that the hot grid's adapter displays.
        gridView = hotKeyView.getSearch_hot_gridView();
        gridView.setOnItemClickListener(this);
        hotWord_list = hotKeyView.getHotWord_list();
        // The screen opens on the hot keyword panel; the result list stays hidden until a search
        // runs.
        setShow(HOT_SHOW);
    }

    private void initAutoText() {
        View search_linear = findViewById(R.id.search_linear);
        searchButton = (Button) search_linear.findViewById(R.id.search_btn);
        backImg = (ImageView) search_linear
                .findViewById(R.id.finishBtn);
        backImg.setOnClickListener(this);
        autoText = (AutoCompleteTextView) search_linear
                .findViewById(R.id.search_edit);
        autoAdapter = new ArrayAdapter<String>(this,
                R.layout.autoedittext_item, autoList);
        autoText.setAdapter(autoAdapter);
        searchClearImage = (ImageView) search_linear
                .findViewById(R.id.searchclear_img);
        searchClearImage.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        autoText.addTextChangedListener(this);
        autoText.setOnKeyListener(this);
        autoText.setOnEditorActionListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon is made visible on every change, including when the text becomes empty.
        searchClearImage.setVisibility(View.VISIBLE);
        String search_text = autoText.getText().toString();
        // Empty text sends no request and leaves allowAutoComplete unchanged. For example, the
        // clear button's setText("") ends here.
        if (null == search_text || search_text.equals("")) {
            return;
        }
        if (!isPost && allowAutoComplete) {
            getAutoCompDataFromFTP(search_text);
        }
        // The reset happens after every non-empty change, so a suppression set before setText
        // covers exactly one change.
        allowAutoComplete = true;
    }

    /**
     * Marks a request as in flight, then asks for suggestions for the field's current text. The
     * reply is delivered to searchHandler.
     */
    public void getAutoCompDataFromFTP(String keyword) {
        isPost = true;
        NetRequestService.requestSearchKey(searchHandler, 0, autoText.getText().toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finishBtn) {
            this.finish();
        } else if (v.getId() == R.id.searchclear_img) {
            // The clear button empties the field, drops the old suggestions and returns to the hot
            // panel. The empty text makes afterTextChanged return early, so no request is sent.
            autoText.setText("");
            autoList.clear();
            setShow(HOT_SHOW);
        } else if (v.getId() == R.id.search_btn) {
            getSearchReslt();
        }
    }

    private void setShow(int flag) {
        switch (flag) {
            case HOT_SHOW:
                searchListLinear.setVisibility(View.GONE);
                // Showing the hot panel also calls visible(), which records the hot-search page
                // code for statistics.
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
                // The result list is told it is being shown each time LIST_SHOW is chosen, not
                // only on the first search.
                appListView.onShow();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is checked, so one Enter press searches once rather than once on down
        // and again on up.
        if (KeyEvent.KEYCODE_ENTER == keyCode
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            getSearchReslt();
        }
        // Returning false leaves the key to the view's default handling as well.
        return false;
    }

    private void getSearchReslt() {
        String key = autoText.getText().toString();
        // An empty query shows a toast and leaves the current panel and list as they are.
        if (key == null || key.equals("")) {
            Toast.makeText(SearchNewActivity.this, "请输入您要搜索的内容",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The key is set before onLoad so that the load uses the new query.
        appListView.setSearch_key(key);
        appListView.onLoad();
        setShow(LIST_SHOW);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Entries without an image URL are treated as plain keywords and searched in place.
        // Entries with one are opened in AppDetailActivity, passed as the serializable "appinfo"
        // extra.
        String imageUrl = hotWord_list.get(position).getImgUrl();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (imageUrl == null || imageUrl.equals("")) {
            // Suppresses the suggestion request that the following setText would trigger, since a
            // search starts straight away.
            allowAutoComplete = false;
            autoText.setText(hotWord_list.get(position).getName());
            getSearchReslt();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("appinfo", hotWord_list.get(position));
            intent.putExtras(bundle);
            intent.setClass(SearchNewActivity.this,
                    AppDetailActivity.class);
            startActivity(intent);
        }

    }

    private Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseBean responseBean = (ResponseBean) msg.obj;
            // 100 fills the suggestions and 104 only clears isPost; any other code changes
            // nothing.
            switch (responseBean.getStatusCode()) {
                case 100:
                    isPost = false;
                    StringListBean listBean = (StringListBean) responseBean
                            .getData();
                    ArrayList<String> beans = listBean.getListBean();
                    if (beans != null) {
                        autoList.clear();
                        autoList.addAll(beans);
                        // A fresh adapter over autoList is set on each reply, so the dropdown is
                        // rebuilt from the new entries.
                        autoAdapter = new ArrayAdapter<String>(SearchNewActivity.this, R.layout.autoedittext_item, autoList);
                        autoText.setAdapter(autoAdapter);
                        autoAdapter.notifyDataSetChanged();
                    }
                    isPost = false;
                    break;
                case 104:
                    isPost = false;
                    break;
            }
        }
    };

    public void onResume() {
        super.onResume();
        Log.d("SearchNewActivity", "*********onResume");
        // Refreshes the result list's UI on every return to this screen, then reports the resume
        // to MobclickAgent, paired with the report in onPause.
        appListView.onUIRefresh();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The IME search action only hides the keyboard; returning false keeps default
            // handling and does not start a search here.
            hideSoftInput(autoText.getWindowToken());
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a late suggestion reply from touching the views of a
        // destroyed activity.
        searchHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN, and the event is always passed on to super, so the
        // touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 屏幕内点击区域不是输入栏，返回
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts; with no focus or another kind of view, the keyboard is
        // left alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds come from the view's window position plus its size. Example: an EditText at
            // (20,100) sized 300x50 gives left 20, right 320, top 100, bottom 150. A touch at
            // (200,400) is outside and returns true. The strict comparisons mean a touch exactly
            // on an edge also counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留焦点
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // A null token means no window is attached, so there is nothing to hide from.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
