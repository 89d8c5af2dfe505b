package me.privilin.androidassist.pay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.pay.adapter.PrepaidAdapter;
import me.privilin.androidassist.pay.bean.PrepaidBean;
import me.privilin.androidassist.statistical.StatisticsActivity;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

/**
 * 充值记录
 */
public class PrepaidRecordActivity extends StatisticsActivity {

  /**
   * Top-up record list; it shares the layout with PayRecordsActivity and differs only in title and
   * adapter.
   */
  @SuppressWarnings("unused") private static final String TAG = "PrepaidRecordActivity";

  private PullToRefreshView listView;

  private TextView titleText;
  private ImageView left_img;
  PrepaidAdapter adapter;
  private ArrayList<PrepaidBean> list = new ArrayList<PrepaidBean>();
  private LinearLayout contentLayout;

  @SuppressWarnings("deprecation") @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This layout provides tab_view for the title bar and content for the list.
    setContentView(R.layout.payprepaid_activity);

    getViews();
    getData();
  }

  @SuppressWarnings("deprecation") private void getViews() {

    View view = findViewById(R.id.tab_view);
    view.setBackgroundColor(getResources().getColor(R.color.tab_black_alpha));
    titleText = (TextView) view.findViewById(R.id.title);

    titleText.setText(R.string.chongzhi);

    left_img = (ImageView) view.findViewById(R.id.left_img);
    left_img.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        finish();

      }
    });

    // The pull-to-refresh list is built in code and appended to the content container.
    contentLayout = (LinearLayout) findViewById(R.id.content);

    listView = new PullToRefreshView(this);

    contentLayout.addView(listView);

    listView.setFocusable(false);

    // The adapter is created with the list field, which starts empty.
    adapter = new PrepaidAdapter(this, list);

    listView.setAdapter(adapter);

  }

  private void getData() {}

  @Override protected void onStop() {
    super.onStop();
    // inVisiablePage runs after super.onStop on every stop, not only when the screen closes.
    inVisiablePage();
  }



}
