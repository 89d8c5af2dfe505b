/*
 * Gift-bag screen that hosts a LiBaoView in the content layout and starts a repeating one-minute
 * timer, each tick of which runs the view's onTick on a new background thread. Resuming records
 * page code "101" and sends it to StatisticsService. Returning from a child screen with request
 * code 0 and a "pos" extra refreshes that gift entry and the user's bag. The title-bar right text
 * and the save-number text are static fields for use by other code.
 */
package me.privilin.androidassist;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.service.StatisticsService;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.LiBaoView;

public class LiBaoActivity extends BaseActivity {
    private TextView titleText;
    private ImageView left_img;
    private RelativeLayout contentLayout;
    /**
     * Static, so they outlive this instance; onDestroy clears them only if they still sit in this
     * window, so a newer instance's views are not wiped.
     */
    public static TextView rightText;
    public static TextView saveNumEdit;
    LiBaoView liBaoView;
    private CountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libao_activity);
        getViews();
        setParent(findViewById(R.id.main));
        initTimer();
    }

    private void getViews() {
        View view = findViewById(R.id.tab_view);
        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(R.string.freegiftbag);
        left_img = (ImageView) view.findViewById(R.id.left_img);
        rightText = (TextView) view.findViewById(R.id.right_img);
        saveNumEdit = (TextView) findViewById(R.id.save_num_edit);

        left_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        liBaoView = new LiBaoView(this);
        contentLayout.addView(liBaoView.getView());
        liBaoView.onShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statisticsPage();
    }

    /**
     * Stores "101" as the current page code in preferences, then sends the same code to
     * StatisticsService, using ADD_PAGE_ACTION as both the action and the extra key.
     */
    public void statisticsPage() {

        InitApplication.getInitApplication().setCurrentpPageCode("101");

        Intent intent = new Intent(InitApplication.getInitApplication(), StatisticsService.class);
        intent.setAction(StatisticsService.ADD_PAGE_ACTION);

        intent.putExtra(StatisticsService.ADD_PAGE_ACTION, "101");

        InitApplication.getInitApplication().startService(intent);

    }


    /**
     * 返回后按位置刷新礼包
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result skips both the refresh and the call to super.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    int pos = data.getIntExtra("pos", -1);
                    // -1 is the default for a missing "pos", so nothing is refreshed without it.
                    if (pos != -1) {
                        liBaoView.getFreeBagView().refush(pos);
                        liBaoView.refushUserBag();
                    }
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Does nothing when no timer is running; nulling the field makes later calls no-ops as well.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            LogUtils.e("倒计时", "关闭");
        }
    }

    /**
     * 启动倒计时
     */
    private void initTimer() {
        LogUtils.e("倒计时", "开启倒计时");
        stopTimer();
        // A duration of Long.MAX_VALUE means onFinish is practically never reached, and ticks come
        // every 60 000 ms until stopTimer cancels the timer.
        timer = new CountDownTimer(Long.MAX_VALUE, 1000 * 60) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Copying to a local keeps a reference for the thread even if onDestroy nulls the
                // field; once it is null, later ticks do nothing.
                final LiBaoView tickView = liBaoView;
                if (tickView == null) {
                    return;
                }
                new Thread() {
                    public void run() {
                        tickView.onTick();
                    }

                    ;
                }.start();
            }

            @Override
            public void onFinish() {

            }
        };

        timer.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before the view is released, so no new tick starts a thread after
        // destroy.
        stopTimer();

        liBaoView = null;
        View decor = getWindow().getDecorView();
        if (rightText != null && rightText.getRootView() == decor) {
            rightText = null;
        }
        if (saveNumEdit != null && saveNumEdit.getRootView() == decor) {
            saveNumEdit = null;
        }


        super.onDestroy();
    }
}
