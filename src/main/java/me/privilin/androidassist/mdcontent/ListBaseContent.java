/*
 * Keeps the download buttons of a scrolling app list in step with broadcasts about downloads,
 * installs, uninstalls, deletions and pauses. Subclasses supply the content view, the list view
 * and message handling through abstract hooks, which the constructor calls in a fixed order.
 * regist attaches seven receivers. Each receiver turns its broadcast into an AppBean keyed by
 * package name, getIndex finds the matching visible row in appList, and updateView changes that
 * row's NewBtnState. The busy flag and the index field are shared by every receiver and by
 * updateHandler. sortListViewItem separately builds list rows page by page, inserting feed items
 * at their ad positions.
 */
package me.privilin.androidassist.mdcontent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.UUID;

import me.privilin.androidassist.adapter.applist.FeedStreamListAdapter;
import me.privilin.androidassist.adapter.applist.ListItem;
import me.privilin.androidassist.adapter.applist.ViewHodler2;
import me.privilin.androidassist.adapter.applist.ViewHolder;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.FeedStreamBean;
import me.privilin.androidassist.controller.ControllHandler;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

/**
 * getIndex compares list positions directly with indexes in appList, so a row is matched only when
 * appList lines up with the app rows shown on screen.
 */
public abstract class ListBaseContent {

    protected Context context;
    private String id;
    private View view;
    protected ControllHandler handler;
    protected PullToRefreshView listView;
    protected FeedStreamListAdapter adapter;
    protected ArrayList<AppBean> appList = new ArrayList<>();
    /**
     * These codes serve as msg.what and as the flag of updateView. updateView's switch and
     * updateHandler's switch use the same numbers as literals, so changing a value here breaks the
     * mapping.
     */
    private final int DOWN = 0;
    private final int INSTALL = 1;
    private final int ERROR = 2;
    private final int OPEN = 3;
    private final int UNINSTALL = 4;
    private final int NOFILE = 5;
    private final int PAUSE = 6;

    protected LayoutInflater inflater;
    private static final String TAG = "ListBaseContent";
    /**
     * Handles the all-bytes-downloaded broadcast. It builds a fresh AppBean from the extras with
     * current bytes set equal to total bytes, so the row shows a complete download. It then posts
     * the bean as INSTALL through updateHandler rather than updating the view directly.
     */
    private BroadcastReceiver downloadedReceiver = new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "下载完成");
            String packag = intent.getStringExtra("pkg");
            String url = intent.getStringExtra("url");
            int totalSize = intent.getIntExtra("totalSize", 0);
            String size = intent.getStringExtra("bytes");
            String name = intent.getStringExtra("name");
            AppBean appbean = new AppBean();
            appbean.setDownloadUrl(url);
            appbean.setTotalBytes(totalSize);
            appbean.setCurrentBytes(totalSize);
            appbean.setPackageName(packag);
            appbean.setBytes(size);
            appbean.setName(name);
            Message msg = updateHandler.obtainMessage();
            msg.what = INSTALL;
            msg.obj = appbean;
            updateHandler.sendMessage(msg);
        }
    };


    /**
     * firstTime is set on the first progress broadcast and then moved to lastTime each time a
     * known package reports progress. lastTime holds the time of the latest progress broadcast.
     */
    long firstTime = 0;
    long lastTime = 0;

    boolean firstReceiver = false;
    /**
     * Handles progress broadcasts. Only packages that DownloadingList already tracks are updated:
     * the stored bean is changed in place and then posted as DOWN, so the row redraws with its
     * byte counts. Broadcasts for unknown packages are only logged.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressWarnings({"unchecked", "deprecation"})
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "***********接收到下载的广播*********"
                    + intent.getStringExtra("pkg"));
            if (firstTime == 0) {
                firstTime = System.currentTimeMillis();
            }
            lastTime = System.currentTimeMillis();
            // currentSize defaults to -1 and totalSize to 0 when their extras are absent.
            int currentSize = intent.getIntExtra("currentSize", -1);
            String packag = intent.getStringExtra("pkg");
            String url = intent.getStringExtra("url");
            int totalSize = intent.getIntExtra("totalSize", 0);
            String bytes = intent.getStringExtra("bytes");

            AppBean nAppBean = DownloadingList.getInstance(context)
                    .getDownBeanByPkg(packag);
            if (nAppBean != null) {
                LogUtils.log2Console(TAG, "***********接收到下载的广播*********!=null");
                nAppBean.setTotalBytes(totalSize);
                nAppBean.setCurrentBytes(currentSize);
                nAppBean.setBytes(bytes);
                nAppBean.setDownloadUrl(url);


                firstTime = lastTime;

                Message msg = updateHandler.obtainMessage();
                msg.obj = nAppBean;
                msg.what = DOWN;
                updateHandler.sendMessage(msg);
            } else {
                LogUtils.log2Console(TAG, "***********接收到下载的广播==null"
                        + DownloadingList.getInstance(context).getDownBeanByPkg(
                        packag));
            }
        }
    };
    /**
     * Shared by getIndex, updateHandler and all receivers. index holds the last row found, or -1
     * when there is none. busy makes any update that arrives while another is running return
     * without doing anything.
     */
    int index = -1;
    boolean busy = false;

    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that creates this object. Only the DOWN, INSTALL and OPEN codes reach updateView; any other
     * code falls into default and is ignored.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // With no rows loaded there is nothing to match, so the message is dropped.
            if (appList == null || appList.size() <= 0) {
                return;
            }
            AppBean appBean = (AppBean) msg.obj;

            //检测是否可更新
            if (busy) {
                // A message arriving while busy is dropped, not retried.
                return;
            }
            busy = true;

            // getIndex stores its result in the index field, which the next line reads instead of
            // the return value.
            getIndex(appBean);
            if (index > -1) {
                switch (msg.what) {
                    case 0:
                        updateView(index, appBean, 0);
                        break;
                    case 1:
                        updateView(index, appBean, 1);
                        break;
                    case 3:
                        updateView(index, appBean, 3);
                        break;

                    default:
                        break;
                }
            }
            busy = false;
        }

        ;
    };


    /**
     * Handles the retry/failure broadcast. A bean holding only package and URL is matched against
     * the visible rows, and the row is set to the error style directly in onReceive, bypassing
     * updateHandler. The broadcast is ignored while busy is set.
     */
    private BroadcastReceiver downloadFailed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "****接收到下载失败的广播****");

            String url = intent.getStringExtra("url");
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();

            appBean.setPackageName(pkg);
            appBean.setDownloadUrl(url);

            if (!busy) {
                LogUtils.log2Console(TAG, "接收到下载失败的广播****!b" + intent.getStringExtra("name"));

                busy = true;

                index = getIndex(appBean);
                LogUtils.log2Console(TAG, "接收到下载失败的广播****indx=" + index);

                if (index > -1) {
                    LogUtils.log2Console(TAG, "执行更新");
                    updateView(index, appBean, ERROR);
                }

                busy = false;
            }
        }
    };

    /**
     * Handles the installed broadcast by switching the matching visible row to the open state; the
     * broadcast is ignored while busy.
     */
    private BroadcastReceiver openReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "接收到下载安装的广播****");

            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);

            if (!busy) {
                busy = true;

                index = getIndex(appBean);
                if (index > -1) {
                    updateView(index, appBean, OPEN);
                }

                busy = false;
            }
        }
    };
    /**
     * Handles the uninstalled broadcast. If DownloadManager still has a task for the package, the
     * row gets the downloaded style (INSTALL); otherwise it gets the plain download state
     * (NOFILE).
     */
    private BroadcastReceiver unInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "接收到卸载完成的广播****");

            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);

            if (!busy) {
                LogUtils.log2Console(TAG, "接收到卸载完成的广播****!b");
                busy = true;

                index = getIndex(appBean);

                LogUtils.log2Console(TAG, "接收到卸载完成的广播****indx=" + index);

                if (index > -1) {

                    boolean isExist = DownloadManager.getInstance(context)
                            .isTaskExist(appBean.getPackageName());
                    if (isExist) {
                        updateView(index, appBean, INSTALL);
                    } else {
                        updateView(index, appBean, NOFILE);
                    }

                }

                busy = false;
            }
        }
    };

    /**
     * Handles the deleted-file broadcast. The row is reset to the download state only when
     * AppStateUtil reports the package as not installed, so an installed app keeps its current
     * button.
     */
    private BroadcastReceiver noFileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "接收到删除完成的广播****");
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);
            if (!busy) {
                LogUtils.log2Console(TAG, "接收到删除完成的广播****!b");
                busy = true;

                index = getIndex(appBean);

                LogUtils.log2Console(TAG, "接收到删除完成的广播****indx=" + index + "  pkg=" + appBean.getPackageName());
                if (index > -1) {
                    LogUtils.log2Console(TAG, "index>-1 文件是否安装" + new AppStateUtil(context).isApkInstall(pkg));

                    if (!(new AppStateUtil(context).isApkInstall(pkg))) {
                        updateView(index, appBean, NOFILE);
                    }
                } else {
                    LogUtils.log2Console(TAG, "index!>-1");
                }
                busy = false;
            }
        }
    };

    /**
     * Handles the pause broadcast by setting the matching visible row to the pause state; the
     * broadcast is ignored while busy.
     */
    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);
            if (!busy) {
                busy = true;
                index = getIndex(appBean);

                if (index > -1) {
                    updateView(index, appBean, PAUSE);
                }
                busy = false;
            }
        }
    };


    /**
     * Order matters here. createContentView runs first, before subclass field initializers have
     * run, so it can rely only on its inflater argument. initViews and createListView then receive
     * the non-null view. A null view throws RuntimeException, but only after handler has been
     * built.
     */
    public ListBaseContent(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        id = UUID.randomUUID().toString();
        view = createContentView(inflater);
        // handler runs on the main looper and forwards every message to the subclass's
        // handlerMessage.
        handler = new ControllHandler(context.getMainLooper()) {
            @Override
            public void dealWithMessage(Message msg) {
                ListBaseContent.this.handlerMessage(msg);
            }
        };
        if (view == null) {
            throw new RuntimeException("view is null");
        }
        initViews(view);
        listView = createListView(view);
    }

    /**
     * 获取id
     */
    public String getId() {
        return id;
    }

    public View getView() {
        return view;
    }

    /**
     * Called from the constructor after createContentView, with the view that method returned.
     */
    public abstract void initViews(View view);

    public abstract View createContentView(LayoutInflater inflater);

    /**
     * Its result becomes listView, which getIndex and updateView dereference whenever a broadcast
     * arrives.
     */
    public abstract PullToRefreshView createListView(View view);

    public abstract void handlerMessage(Message msg);

    public abstract void onUIRefresh();

    public abstract void onShow();

    public abstract void onSwitch();

    /**
     * Redraws one row in place without notifying the adapter. The index counts appList items, so
     * the child is found by adding the header count and subtracting the first visible position.
     * For example, index 5 with first visible 4 and one header gives child 2. Rows off screen have
     * no child and are skipped.
     */
    private void updateView(int index, AppBean bean, int flag) {
        int visiblePos = listView.getListView().getFirstVisiblePosition();
        if (index > -1) {
            View view = listView.getListView().getChildAt(index - visiblePos
                    + listView.getListView().getHeaderViewsCount());

            if (view != null) {
                ViewHolder holder1 = null;
                ViewHodler2 holder2 = null;
                // The tag is cast to ViewHolder first; if that cast throws, the row is read as a
                // ViewHodler2 instead.
                try {
                    holder1 = (ViewHolder) view.getTag();
                } catch (Exception e) {
                    holder2 = (ViewHodler2) view.getTag();
                }

                NewBtnState state = null;
                // Every case except pause checks that the button's own bean has the same package
                // before changing it, since the row view may already show another app.
                switch (flag) {
                    case 0://down
                        int totalPoints = bean.getTotalBytes();
                        int currentPoints = bean.getCurrentBytes();
                        String bytes = bean.getBytes();

                        if (holder1 != null) {
                            state = (NewBtnState) holder1.btnView.getTag();
                        } else {
                            state = (NewBtnState) holder2.btn_item_feed
                                    .getTag();
                        }

                        if (state.getAppBean().getPackageName()
                                .equals(bean.getPackageName())) {
                            // Progress uses the byte counts from the broadcast plus the app size
                            // stored in the bean.
                            state.setDownloadingStyle(currentPoints,
                                    totalPoints, bytes, bean.getAppSize());
                        }

                        break;
                    case 1://install
                        totalPoints = bean.getTotalBytes();
                        currentPoints = bean.getCurrentBytes();

                        if (holder1 != null) {
                            state = (NewBtnState) holder1.btnView.getTag();
                        } else {
                            state = (NewBtnState) holder2.btn_item_feed
                                    .getTag();
                        }

                        LogUtils.log2Console(TAG, "***********安装"
                                + state.getAppBean().getPackageName()
                                + "---"
                                + bean.getPackageName());
                        if (state.getAppBean().getPackageName()
                                .equals(bean.getPackageName())) {
                            state.setDownloadedStyle(currentPoints, totalPoints, bean.getAppSize());
                        }

                        break;
                    case 2://error
                        LogUtils.log2Console(TAG, "***********失败");
                        if (holder1 != null) {
                            state = (NewBtnState) holder1.btnView.getTag();
                        } else {
                            state = (NewBtnState) holder2.btn_item_feed
                                    .getTag();
                        }

                        if (state.getAppBean().getPackageName()
                                .equals(bean.getPackageName())) {
                            state.setDownError();
                        }
                        break;
                    case 3://open
                        if (holder1 != null) {
                            state = (NewBtnState) holder1.btnView.getTag();
                        } else {
                            state = (NewBtnState) holder2.btn_item_feed
                                    .getTag();
                        }

                        if (state.getAppBean().getPackageName()
                                .equals(bean.getPackageName())) {
                            state.setOPenState();
                        }
                        break;

                    // Uninstalled and nofile both end in the plain download state.
                    case 4://uninstalled
                        if (holder1 != null) {
                            state = (NewBtnState) holder1.btnView.getTag();
                        } else {
                            state = (NewBtnState) holder2.btn_item_feed
                                    .getTag();
                        }

                        if (state.getAppBean().getPackageName()
                                .equals(bean.getPackageName())) {

                            state.setDownState();

                        }
                        break;

                    case 5://nofile

                        LogUtils.log2Console(TAG, "nofile 更新");
                        if (holder1 != null) {
                            state = (NewBtnState) holder1.btnView.getTag();
                        } else {
                            state = (NewBtnState) holder2.btn_item_feed
                                    .getTag();
                        }

                        if (state.getAppBean().getPackageName()
                                .equals(bean.getPackageName())) {
                            state.setDownState();
                        }
                        break;

                    case 6://pause
                        if (holder1 != null) {
                            state = (NewBtnState) holder1.btnView.getTag();
                        } else {
                            state = (NewBtnState) holder2.btn_item_feed
                                    .getTag();
                        }
                        // Sets both the button display and the stored state to
                        // AppStateUtil.PAUSE_STATE, without the package comparison the other cases
                        // make.
                        state.setDownBtnShow(AppStateUtil.PAUSE_STATE);
                        state.setState(AppStateUtil.PAUSE_STATE);
                        break;
                    default:

                        break;
                }

            } else {
                LogUtils.log2Console(TAG, "view1 == null");
            }
        } else {
            LogUtils.log2Console(TAG, "1index - visiblePos !!!> -1");
        }
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so these six calls need a prior regist. The progress receiver is removed last,
     * through unRegistDown.
     */
    protected void unRegist() {
        context.unregisterReceiver(downloadedReceiver);
        context.unregisterReceiver(downloadFailed);
        context.unregisterReceiver(openReceiver);
        context.unregisterReceiver(unInstallReceiver);
        context.unregisterReceiver(noFileReceiver);
        context.unregisterReceiver(pauseReceiver);
        unRegistDown();
    }

    /**
     * Can be called on its own to stop progress updates; the catch means a repeated call only
     * prints a stack trace.
     */
    protected void unRegistDown() {
        LogUtils.log2Console(TAG, "unRegistDown");

        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers seven receivers on the context, one per action string; unRegist removes all seven.
     */
    protected void regist() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
        context.registerReceiver(receiver, filter);


        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("android.intent.action.ALLBYTES_DOWNLOADED");
        context.registerReceiver(downloadedReceiver, filter1);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.intent.action.RETRY_DOWNLOAD");
        context.registerReceiver(downloadFailed, filter2);

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("android.intent.action.OPEN_INSTALLED");
        context.registerReceiver(openReceiver, filter3);

        IntentFilter filter4 = new IntentFilter();
        filter4.addAction("android.intent.action.APP_UNINSTALLED");
        context.registerReceiver(unInstallReceiver, filter4);

        IntentFilter filter5 = new IntentFilter();
        filter5.addAction("android.intent.action.APP_DELETED");
        context.registerReceiver(noFileReceiver, filter5);

        IntentFilter filter6 = new IntentFilter();
        filter6.addAction("com.downloading.pause");
        context.registerReceiver(pauseReceiver, filter6);
    }

    /**
     * Only positions between the first and last visible rows are searched, so a package that is
     * off screen is never matched. With first 4, last 12 and 1 header, start becomes 3 and i runs 3
     * to 11. The i < size check keeps the scan inside appList when the visible range reaches past
     * it.
     */
    private int getIndex(AppBean appBean) {
        // The field is reset first, so a search with no match leaves -1 for callers that read
        // index instead of the return value.
        index = -1;
        int start = listView.getListView().getFirstVisiblePosition();
        int end = listView.getListView().getLastVisiblePosition();
        int headerCount = listView.getListView().getHeaderViewsCount();
        if (start > headerCount - 1) {
            start -= headerCount;
        }
        LogUtils.log2Console(TAG, "headerCount=" + headerCount);
        for (int i = start; i <= end - headerCount; i++) {
            if (i < appList.size()) {
                if (appList.get(i).getPackageName()
                        .equals(appBean.getPackageName())) {

                    index = i;
                    break;
                }
            }
        }
        LogUtils.log2Console(TAG, "需要更新：第  " + index + " 行");
        return index;
    }

    /**
     * Removes every pending message and callback from handler, since a null token matches all of
     * them. updateHandler and the receivers are not affected.
     */
    public void onHidden() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Appends rows to viewItemList. Each AppBean becomes a type 0 item, and a feed item becomes a
     * type 1 item placed just before the app whose 1-based position across all pages equals its ad
     * position. For example, with appBeanCount 10, five apps in this page and ad position 13, the
     * relative position is 3. The ad therefore goes before the third app of this page, and
     * appBeanCount ends at 15.
     */
    public void sortListViewItem(final ArrayList<FeedStreamBean> feedBeanList, ArrayList<AppBean> appBeanList, ArrayList<ListItem> viewItemList) {
        if (feedBeanList != null && feedBeanList.size() > 0) {
            ArrayList<FeedStreamBean> tempFeedStreamBeanList = new ArrayList<FeedStreamBean>();
            for (FeedStreamBean feedStreamBean : feedBeanList) {
                // Keeps only ads whose position falls in this page: relative position above 0 and
                // at most the page size.
                if (feedStreamBean.getAdPosition() - appBeanCount <= appBeanList.size() && feedStreamBean.getAdPosition() - appBeanCount > 0) {
                    tempFeedStreamBeanList.add(feedStreamBean);
                }
            }
            // Sorts the ads by position from high to low; findIndexBean returns the first match in
            // this order.
            Collections.sort(tempFeedStreamBeanList, new Comparator<FeedStreamBean>() {
                @Override
                public int compare(FeedStreamBean first, FeedStreamBean second) {

                    if (first.getAdPosition() > second.getAdPosition()) {
                        return -1;
                    }
                    return 1;

                }
            });

            int totalNum = appBeanList.size();
            for (int i = 0; i < totalNum; i++) {
                FeedStreamBean feedStreamBean = findIndexBean(i + 1, tempFeedStreamBeanList);
                if (feedStreamBean != null) {
                    ListItem item = new ListItem();
                    item.type = 1;
                    item.data = feedStreamBean;
                    item.packageName = feedStreamBean.getAppBean().getPackageName();
                    viewItemList.add(item);
                }
                ListItem item = new ListItem();
                item.type = 0;
                item.data = appBeanList.get(i);
                item.packageName = appBeanList.get(i).getPackageName();
                viewItemList.add(item);
            }
        } else {
            // Without feed items, every app becomes a type 0 row in its original order.
            for (AppBean appBean : appBeanList) {
                ListItem item = new ListItem();
                item.type = 0;
                item.data = appBean;
                item.packageName = appBean.getPackageName();
                viewItemList.add(item);
            }

        }
        // Counted after placement, so findIndexBean above used the total from earlier pages.
        appBeanCount += appBeanList.size();
    }

    /**
     * Linear search for the ad whose position minus appBeanCount equals the given 1-based index;
     * null means no ad belongs at that slot.
     */
    private FeedStreamBean findIndexBean(int index, ArrayList<FeedStreamBean> tempFeedStreamBeanList) {
        Iterator<FeedStreamBean> iterator = tempFeedStreamBeanList.iterator();
        while (iterator.hasNext()) {
            FeedStreamBean bean = iterator.next();
            if (index == (bean.getAdPosition() - appBeanCount)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Total apps placed by sortListViewItem since the last clearAppBeanCount. Clear it before
     * rebuilding a list from its first page, or ad positions will be offset.
     */
    private int appBeanCount;
    public void clearAppBeanCount(){
        appBeanCount = 0;
    }

}
