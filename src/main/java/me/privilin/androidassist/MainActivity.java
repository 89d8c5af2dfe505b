/*
 * Main screen of the app. It builds a bottom bar of five navigation buttons, each tied by its
 * button id to a content view held in ContentViewsManager, and swaps the visible content when a
 * button is clicked. onCreate starts the feedback, push, update, analytics and payment SDKs. It
 * also asks the network service for a popular search term, which comes back through handler into
 * the search bar. A broadcast receiver keeps the download-count badge current. The static instance
 * field is read by initSDK, so onCreate sets it first. Back presses go through finish(), which
 * needs a second press within 2.5 seconds unless setViewClose is true.
 */
package me.privilin.androidassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.plugin.hmandroid.HMPay;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.AppListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.ContentViewsManager;
import me.privilin.androidassist.mdcontent.classifymodule.ClassifyManage;
import me.privilin.androidassist.mdcontent.gamemodule.GameManageView;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.rankmodule.RankManageView;
import me.privilin.androidassist.mdcontent.recommend.RecommendView;
import me.privilin.androidassist.mdcontent.usermanager.UserManagerView;
import me.privilin.androidassist.mdcontent.usermanager.down.UserDownActivity;
import me.privilin.androidassist.mdsearch.SearchNewActivity;
import me.privilin.androidassist.view.NavigationButton;
import me.privilin.androidassist.manager.NavigationButtonsManager;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.shoubing.ShoubingActivity;
import me.privilin.androidassist.update.UpdateManager;
import me.privilin.androidassist.util.ShareOpenAppState;
import me.privilin.androidassist.util.ShareUtil;

/**
 * 程序的主界面
 * 
 * @ClassName MainActivity
 */
public class MainActivity extends BaseActivity {


    private static final String TAG = "MainActivity";

    /**
     * Bottom bar buttons; each button's getNavigationButtonId() is also the key under which its
     * content view is registered in contentViewsManager.
     */
    private NavigationButton nb_recommnd, nb_classify, nb_ranking, nb_game, nb_manager;

    private NavigationButtonsManager navigationButtonsManager;

    /**
     * Id of the selected tab; switchView compares against it so that clicking the current tab
     * again does nothing.
     */
    private String mCurrentButtonId;

    /**
     * Last created activity, set at the start of onCreate; initSDK hands it to the SDKs and
     * finish() uses it for the exit toast.
     */
    public static MainActivity instance;

    private ContentViewsManager contentViewsManager;

    private RecommendView mRecommendView;

    private UserManagerView mUserManagerView;

    private GameManageView mGameManagerView;

    private RankManageView mRankManagerView;

    private ClassifyManage mClassifyManager;

    /**
     * Root layout of the screen, kept statically and passed to setParent from the base class.
     */
    public static View parentView;

    private RelativeLayout searchLayout;

    private TextView editText;

    private RelativeLayout setImageView;

    /**
     * Time in ms of the back press that last showed the exit toast; it is 0 until then, so the
     * first press always shows the toast.
     */
    private long lastTime;

    /**
     * Created in initSDK and passed to UserManagerView, so initSDK must run before that view is
     * built.
     */
    private FeedbackAgent agent;

    private UpdateManager updateManager;

    /**
     * Receives the reply to requestSearchAssign on the main thread and always casts msg.obj to
     * ResponseBean. Status 100 carries an AppListBean whose first entry's name becomes the search
     * hint. Status 104 is only logged, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ResponseBean respose = (ResponseBean) msg.obj;
            switch (respose.getStatusCode()) {
                case 100:
                    AppListBean listBean = (AppListBean) respose.getData();
                    ArrayList<AppBean> list = listBean.getListBean();
                    editText.setText("大家都在搜“" + list.get(0).getName() + "”");
                    LogUtils.log2Console(TAG, "大家都在搜“" + list.get(0).getName() + "”");
                    break;
                case 104:
                    LogUtils.log2Console(TAG, "requestSearchAssign 异常");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log2Console(TAG, "onCreate()");
        // Must come before initSDK, which reads instance.
        instance = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_main);
        initSDK();
        contentViewsManager = ContentViewsManager.getInstance();
        // The content manager is a singleton; rl_content is the container in which
        // changeContentView shows each tab's view.
        contentViewsManager.setContent((RelativeLayout) findViewById(R.id.rl_content));
        editText = (TextView)findViewById(R.id.search_edit);
        initShouBing();
        initSearchView();
        initNavagition();
        // All five buttons are registered so that buttonsStateChange can update their selected
        // state by id.
        navigationButtonsManager = NavigationButtonsManager.newInstance();
        navigationButtonsManager.addNavigationButton(nb_recommnd);
        navigationButtonsManager.addNavigationButton(nb_game);
        navigationButtonsManager.addNavigationButton(nb_classify);
        navigationButtonsManager.addNavigationButton(nb_manager);
        navigationButtonsManager.addNavigationButton(nb_ranking);

        mRecommendView = new RecommendView(this,this);
        contentViewsManager.addView(nb_recommnd.getNavigationButtonId(), mRecommendView);

        mGameManagerView = new GameManageView(this,this);
        contentViewsManager.addView(nb_game.getNavigationButtonId(),mGameManagerView);

        mRankManagerView = new RankManageView(this, this);
        contentViewsManager.addView(nb_ranking.getNavigationButtonId(), mRankManagerView);

        mClassifyManager = new ClassifyManage(this);
        contentViewsManager.addView(nb_classify.getNavigationButtonId(), mClassifyManager);

        // Built after initSDK because it needs the feedback agent created there.
        mUserManagerView = new UserManagerView(this,agent);
        contentViewsManager.addView(nb_manager.getNavigationButtonId(), mUserManagerView);

        // Recommend is shown first, both in the bar and in the content area, matching
        // mCurrentButtonId set below.
        navigationButtonsManager.buttonsStateChange(nb_recommnd.getNavigationButtonId());
        contentViewsManager.changeContentView(nb_recommnd.getNavigationButtonId());
        // The popular-term reply arrives later through handler above.
        NetRequestService.requestSearchAssign(handler, 0, 1);

        parentView = findViewById(R.id.main);
        setParent(parentView);
        // Has to be registered here because onDestroy unregisters it without a check.
        registerDownNum();
        // Initial badge; later changes arrive through the com.privilin.changedown broadcast.
        setDownNum();
        mCurrentButtonId = nb_recommnd.getNavigationButtonId();
        // An outside app's keyword (OutsideDataReceiver, through the splash or directly) opens its search.
        String searchKey = getIntent().getStringExtra("search_key");
        if (searchKey != null) {
            startActivity(new Intent().setClass(this, SearchNewActivity.class).putExtra("search_key", searchKey));
        }
    }
    
    /**
     * Starts the SDKs on the main thread in this order. The exception is the payment init, which
     * runs on its own thread so it does not hold up onCreate. It reads MainActivity.instance and
     * the inherited application field, so both must already be set.
     */
    private void initSDK(){
    	 agent = new FeedbackAgent(this);
		  agent.openAudioFeedback();
		  agent.openFeedbackPush();
		  PushAgent mPushAgent = PushAgent.getInstance(MainActivity.instance);
		  mPushAgent.enable();
		 
		  UmengUpdateAgent.update(MainActivity.instance);
		  UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也进行更新提醒
		  updateManager = new UpdateManager(MainActivity.instance,MainActivity.instance, application.mUpdateInfoBean);
		  updateManager.checkUpdate();
		  MobclickAgent.openActivityDurationTrack(false);
		  MobclickAgent.updateOnlineConfig(this);
        XGPushConfig.enableDebug(this, false); // 设置信鸽日志开关，第二个参数为false时关闭信鸽日志
        Context context = getApplicationContext();
        // Registers with the application context, so the push registration is not tied to this
        // activity's lifetime.
        XGPushManager.registerPush(context);
        Intent service = new Intent(context, XGPushService.class);
        startService(service);

        ShareUtil.getInstance(this).initData(this);
        new AppStateUtil(this).setAllAppPause();
        new Thread(){
        	@Override
        	public void run() {
        		HMPay.init(MainActivity.this, false, null, null, false, 1);
        	}
        }.start();
    }
    
/*
 * 初始化搜索栏
 */
    private void initSearchView() {
        searchLayout = (RelativeLayout) findViewById(R.id.search_linear);
		// Tapping the search text opens the search screen with no keyword, unlike the search_key
		// path in onCreate.
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(MainActivity.this,
						SearchNewActivity.class));
			}
		});
        setImageView = (RelativeLayout)findViewById(R.id.set_img);
        // Tapping this area opens UserDownActivity.
        setImageView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(
                        MainActivity.this,
                        UserDownActivity.class));

            }
        });
    }

/*
 * 初始化底部导航
 */
    private void initNavagition() {
        // All five buttons get the same behaviour: isSelectAgain is ignored, and switchView
        // decides by comparing ids.
        nb_recommnd = (NavigationButton) findViewById(R.id.nb_recommnd);
        nb_game = (NavigationButton) findViewById(R.id.nb_game);
        nb_classify = (NavigationButton) findViewById(R.id.nb_classify);
        nb_ranking = (NavigationButton) findViewById(R.id.nb_ranking);
        nb_manager = (NavigationButton) findViewById(R.id.nb_manager);
        nb_recommnd.setButtonOnClickListener(new NavigationButton.NavigationButtonOnClickListener() {
            @Override
            public void onClick(boolean isSelectAgain, String buttonId) {
                switchView(buttonId);

            }
        });
        nb_game.setButtonOnClickListener(new NavigationButton.NavigationButtonOnClickListener() {
            @Override
            public void onClick(boolean isSelectAgain, String buttonId) {
                switchView(buttonId);

            }
        });
        nb_classify.setButtonOnClickListener(new NavigationButton.NavigationButtonOnClickListener() {
            @Override
            public void onClick(boolean isSelectAgain, String buttonId) {
                switchView(buttonId);

            }
        });
        nb_manager.setButtonOnClickListener(new NavigationButton.NavigationButtonOnClickListener() {
            @Override
            public void onClick(boolean isSelectAgain, String buttonId) {
                switchView(buttonId);

            }
        });
        nb_ranking.setButtonOnClickListener(new NavigationButton.NavigationButtonOnClickListener() {
            @Override
            public void onClick(boolean isSelectAgain, String buttonId) {
                switchView(buttonId);

            }
        });
    }

    /**
     * @Description: 切换Tab上按钮
     * @param id
     */
    private void switchView(String id) {
        // Only a different id changes anything. For example, clicking game while recommend is
        // shown updates mCurrentButtonId, then the bar, then the content. Clicking recommend again
        // leaves all three as they are.
        if (!mCurrentButtonId.equals(id)) {
            // 改变底部按钮状态
            mCurrentButtonId = id;
            navigationButtonsManager.buttonsStateChange(id);
            // 改变主窗口显示
            contentViewsManager.changeContentView(id);
        }
    }

    @Override
    protected void onStop() {
        LogUtils.log2Console(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onStart() {
        LogUtils.log2Console(TAG, "onStart()");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        LogUtils.log2Console(TAG, "onDestroy()");
        // Pairs with registerDownNum in onCreate. onHidden is then called on three of the five
        // views; ClassifyManage and UserManagerView do not get it.
        unregisterReceiver(changeReceiver);
	    mRecommendView.onHidden();
	    mGameManagerView.onHidden();
	    mRankManagerView.onHidden();
	    exitUpload();
	    // Clears the user id held by the application's controller once the main screen is
	    // destroyed.
	    InitApplication.getInitApplication().getController().doClearUid();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        LogUtils.log2Console(TAG, "onResume()");
        super.onResume();
        mUserManagerView.setIsClick(true);
        // 友盟统计
        MobclickAgent.onPageStart("MainA");
        // Refreshes whichever tab is showing each time the activity returns to the front, not only
        // on first display.
        contentViewsManager.getCurrentContentView().onPageRefresh();
        MobclickAgent.onResume(this);
        // 信鸽的接口
        XGPushManager.onActivityStarted(this);
        HMPay.onResume(this);

    }

    @Override
    protected void onPause() {
        LogUtils.log2Console(TAG, "onPause()");
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("MainA");
        MobclickAgent.onPause(this);
        // 信鸽的回调
        XGPushManager.onActivityStoped(this);
        HMPay.onPause();

    }

    public boolean isSetViewClose() {
        return setViewClose;
    }

    public void setSetViewClose(boolean setViewClose) {
        this.setViewClose = setViewClose;
    }

    /**
     * Turns a back press into a confirmation. With setViewClose false, the first press only
     * records the time and shows a toast, and a second press within 2500 ms really finishes. For
     * example, presses at t=0 and t=2000 exit, while presses at t=0 and t=3000 each show the
     * toast. With setViewClose true, the saved open state is set to false and the activity
     * finishes at once.
     */
    @Override
    public void finish() {
        if (!setViewClose) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime < 2500) {
                super.finish();
            } else {
                lastTime = currentTime;
                Toast.makeText(instance, "再按一次，退出应用~~", Toast.LENGTH_SHORT).show();
            }
        } else {
            LogUtils.log2Console(TAG, "***************finish***false");
            ShareOpenAppState.saveOpenState(this, false);
            super.finish();
        }
    }

	/**
	 * 启动首兵界面
	 */
	private void initShouBing() {
		// The entry is made visible in code, then opens ShoubingActivity when tapped.
		LinearLayout shoubing = (LinearLayout)findViewById(R.id.shoubing);
		shoubing.setVisibility(View.VISIBLE);
		shoubing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ShoubingActivity.class);
				startActivity(intent);
			}
		});
	}




	/**
	 * When true, finish() skips the double-press check; it is changed only through
	 * setSetViewClose.
	 */
	private boolean setViewClose = false;

	/**
	 * 注册下载广播
	 */
	private void registerDownNum() {
		// Listens for the com.privilin.changedown action, whose arrival makes the badge recount.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privilin.changedown");
		registerReceiver(changeReceiver, filter);
	}

	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {

		// Ignores the intent's contents; every broadcast simply recounts the downloading list.
		public void onReceive(Context context, Intent intent) {
			setDownNum();
		}
	};

	/**
	 * 设置下载数目
	 */
	private void setDownNum() {
		// Shows either the plain download icon (count 0) or the number badge, never both.
		ImageView downImageView = (ImageView) findViewById(R.id.down_img);
		TextView down_num = (TextView) findViewById(R.id.down_num);
		// The count comes from the DownloadingList singleton at call time.
		int num = DownloadingList.getInstance(this).getList().size();
		LogUtils.log2Console(TAG,"num="+num);
		if (num == 0){
			down_num.setVisibility(View.INVISIBLE);
			downImageView.setVisibility(View.VISIBLE);
		}
		else{
			downImageView.setVisibility(View.INVISIBLE);
			down_num.setVisibility(View.VISIBLE);
			// Display is capped at two digits: 5 shows "5", while 99 or 150 both show "99".
			if (num < 99)
				down_num.setText(num + "");
			else
				down_num.setText("99");
		}
	}
}
