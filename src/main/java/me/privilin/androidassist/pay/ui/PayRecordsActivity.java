/*
 * Lists the signed-in user's consumption records. onCreate builds the header bar and a
 * PullToRefreshView inside the content layout with a PayRecordsAdapter over list, then getData
 * sends an XfLogRequest. When the request reports, the work moves to the main looper, list is
 * cleared and refilled from the JSON "result" array, and the adapter and loading view are told.
 * list is the one object both the adapter and the callback use.
 */
package me.privilin.androidassist.pay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.os.Handler;
import android.widget.Toast;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.payPlugin.request.XfLogRequest;
import com.privilin.plugin.hmandroid.HMPay;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import me.privilin.androidassist.R;
import me.privilin.androidassist.pay.adapter.PayRecordsAdapter;
import me.privilin.androidassist.pay.bean.PayRecordsBean;
import me.privilin.androidassist.statistical.StatisticsActivity;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

/**
 * 消费记录
 */
public class PayRecordsActivity extends StatisticsActivity {
  @SuppressWarnings("unused") private static final String TAG = "PayRecordsActivity";
  private TextView titleText;
  private ImageView left_img;
  private LinearLayout contentLayout;
  /**
   * Handed to the adapter once in getViews; getData clears and refills this same object instead of
   * assigning a new one.
   */
  private ArrayList<PayRecordsBean> list = new ArrayList<PayRecordsBean>();
  private PayRecordsAdapter adapter;
  private PullToRefreshView listView;

  @SuppressWarnings("deprecation") @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.payprepaid_activity);
    // getViews must run first, since getData calls startLoading on listView and its callback uses
    // adapter.
    getViews();
    getData();
  }



  @SuppressWarnings("deprecation") private void getViews() {

    View view = findViewById(R.id.tab_view);
    view.setBackgroundColor(getResources().getColor(R.color.tab_black_alpha));
    titleText = (TextView) view.findViewById(R.id.title);

    titleText.setText(R.string.xiaofei);

    left_img = (ImageView) view.findViewById(R.id.left_img);
    left_img.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        finish();

      }
    });

	contentLayout = (LinearLayout) findViewById(R.id.content);

	// The list view is created in code and appended to the content layout.
	listView = new PullToRefreshView(this);

	contentLayout.addView(listView);

	listView.setFocusable(false);

	adapter = new PayRecordsAdapter(this, list);

	listView.setAdapter(adapter);

  }

  /**
   * Asks the pay SDK for the signed-in user's records; the rows replace the list on the main
   * thread (the request reports on its own thread).
   */
  private void getData() {
    HashMap<String, Object> params = new HashMap<String, Object>();
    // The request receives the app info and current user under these two keys.
    params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
    params.put("userInfo", HMPay.getUserInfo());
    final Handler handler = new Handler(getMainLooper());
    XfLogRequest request = new XfLogRequest(this);
    request.setListener(new KeyboardStateListener() {
      @Override public void onExcutting(AsyncTask task) {}

      @Override public void onStop(AsyncTask task) {}

      @Override public void onExcuted(AsyncTask task, final PayUtils result, boolean cancelled) {
        handler.post(new Runnable() {
          @Override public void run() {
            // On failure the loading view gets a count of 0 and the error text is toasted; list
            // keeps its previous rows.
            if (!result.finished) {
              listView.stopLoading(0);
              Toast.makeText(PayRecordsActivity.this, result.errorMessage, Toast.LENGTH_SHORT).show();
              return;
            }
            // optJSONArray gives null when "result" is missing or not an array, so the loop is
            // skipped and list ends empty.
            JSONArray rows = ((JSONObject) result.result).optJSONArray("result");
            list.clear();
            for (int i = 0; rows != null && i < rows.length(); i++) {
              JSONObject row = rows.optJSONObject(i);
              PayRecordsBean bean = new PayRecordsBean();
              // optString gives an empty string for a missing key, so beans hold "" rather than
              // null.
              bean.setSubject(row.optString("subject"));
              bean.setBody(row.optString("body"));
              bean.setOrder_money(row.optString("order_money"));
              bean.setOrderid(row.optString("orderid"));
              bean.setStatuString(row.optString("status"));
              bean.setOrder_time(row.optString("order_time"));
              list.add(bean);
            }
            adapter.notifyDataSetChanged();
            // Gets the new row count, for example 2 after a two-element array.
            listView.stopLoading(list.size());
          }
        });
      }
    });
    // Loading starts before execute so the callback's stopLoading comes after it.
    listView.startLoading();
    request.execute(params);
  }


  @Override protected void onStop() {
    super.onStop();
    inVisiablePage();
  }
}
