/*
 * Shows the settings screen, where every row except the clear row opens another screen, and the
 * clear row runs a two-step cache clear. A click on the clear row empties cacheSize and asks
 * DataClearManager for the cache size. getCacheHandler stores the reported size and starts the
 * clear, and clearHandler toasts the result and asks for the size again. Each resume reports this
 * page to the analytics agent and to StatisticsService under page code "71".
 */
package me.privilin.androidassist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import me.privilin.androidassist.service.StatisticsService;
import me.privilin.androidassist.utils.DataClearManager;

/**
 * 设置管理界面
 */
public class SettingActivity extends StatisticsActivty implements
        View.OnClickListener {

    private ImageView download_back;

    private RelativeLayout rl_feedback;

    private RelativeLayout rl_clear;

    private RelativeLayout rl_share;

    private RelativeLayout rl_install;

    private RelativeLayout rl_aboutus;

    private RelativeLayout rl_copyright;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_manager);

        initViews();
    }

    /**
     * Binds all seven rows from setting_manager and sends each click to onClick, which dispatches
     * on the view id.
     */
    private void initViews() {
        download_back = (ImageView) findViewById(R.id.download_back);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_install = (RelativeLayout) findViewById(R.id.rl_install);
        rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
        rl_copyright = (RelativeLayout) findViewById(R.id.rl_copyright);

        download_back.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_install.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
        rl_copyright.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (v.getId()) {
            case R.id.download_back:
                finish();
                break;
            case R.id.rl_feedback:
                // Feedback builds its own intent without the new-task flag.
                Intent intent11 = new Intent(getApplication(), FeedbackActivity.class);
                startActivity(intent11);
                break;
            case R.id.rl_clear:
                // 先获取缓存大小，获取成功后再清除
                cacheSize = "";
                // Emptying cacheSize just before this is what lets getCacheHandler start a clear,
                // and the reply arrives later on getCacheHandler.
                new DataClearManager().getCacheSize(getApplicationContext(), getCacheHandler);
                break;
            case R.id.rl_install:
                intent.setClass(getApplicationContext(), InstallSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_aboutus:
                intent.setClass(getApplicationContext(), AboutusActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_copyright:
                intent.setClass(getApplicationContext(), CopyRightChoiceActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Holds the text shown in the success toast. Empty means a size request is pending and may
     * lead to a clear, and any other value makes later size replies be ignored.
     */
    private String cacheSize = "0MB";

    /**
     * On code 100 it toasts the cleared size and requests the size again. On 105 it shows a
     * failure toast.
     */
    private Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    Toast.makeText(getApplicationContext(), "成功清除缓存：" + cacheSize, Toast.LENGTH_SHORT).show();
                    new DataClearManager().getCacheSize(getApplicationContext(), getCacheHandler);
                    break;
                case 105:
                    Toast.makeText(getApplicationContext(), "清理缓存失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Clears only when cacheSize is empty. For example, a click sets cacheSize to "" and a reply
     * carrying "2MB" stores it and starts the clear. After clearHandler succeeds, the second reply
     * finds "2MB" and does nothing, so the clear never repeats.
     */
    private Handler getCacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (TextUtils.isEmpty(cacheSize)) {
                        cacheSize = (String) msg.obj;
                        new DataClearManager().clearCache(SettingActivity.this, clearHandler);
                    }
                    break;
                case 105:
                    Toast.makeText(getApplicationContext(), "获取应用缓存数据失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        // super.onResume runs StatisticsActivty's online upload before this page is reported.
        super.onResume();
        MobclickAgent.onResume(this);
        statisticsPage();
    }

    /**
     * Stores "71" as the application's current page code and sends the same code to
     * StatisticsService, using ADD_PAGE_ACTION as both the action and the extra key.
     */
    public void statisticsPage() {
        InitApplication.getInitApplication().setCurrentpPageCode("71");
        Intent intent2 = new Intent(InitApplication.getInitApplication(), StatisticsService.class);
        intent2.setAction(StatisticsService.ADD_PAGE_ACTION);
        intent2.putExtra(StatisticsService.ADD_PAGE_ACTION, "71");
        InitApplication.getInitApplication().startService(intent2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
    }
}
