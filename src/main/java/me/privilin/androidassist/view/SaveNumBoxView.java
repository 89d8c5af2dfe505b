/*
 * Shows the signed-in user's saved gift codes in a pull-to-refresh list, with a login prompt shown
 * in place of the list until HMPay reports a login. initViews builds the list, the prompt and the
 * edit toggle. onShow, onPageRefresh and onLoginSuccess start a LOAD_MESSAGE request only while
 * the list is empty, and a pull starts a REFRESH_MESSAGE request. Every reply comes back through
 * handlerMessage, which branches first on the response's status code and then on msg.what to
 * append rows, replace them or show an empty-state text. applist is the list this class fills and
 * clears for the adapter, and each change to it is followed by notifyDataSetChanged, while onTick
 * counts remaining times down in place and posts ONTICK so the rows are redrawn.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.plugin.hmpad.HMPay;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import me.privilin.androidassist.LiBaoActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.UserBagAdapter;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.GiftInfoListBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.ui.base.BaseContentView;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.PreferencesUtils;

/**
 * 存号岛
 */
public class SaveNumBoxView extends BaseContentView implements OnLoginListener {

    // ********Variable********//
    private int PAGE = 1;

    /**
     * Request codes handed to requestMyGift, which handlerMessage reads back from msg.what; ONTICK
     * is the only code posted without a response object, which sends it to the redraw branch.
     */
    private final int LOADMORE_MESSAGE = 1;

    private final int REFRESH_MESSAGE = 2;

    private final int LOAD_MESSAGE = 3;

    private final int ONTICK = 6;

    /**
     * Starts at 1, so the first edit click makes it 2 (even) and turns delete mode on, and the
     * second makes it 3 (odd) and turns it off again.
     */
    int editClickCount = 1;

    /**
     * Set by a pull just before its request; a REFRESH_MESSAGE reply replaces the list only while
     * this is true, and clears it.
     */
    boolean refreshFlag = false;

    /**
     * Gates a LOADMORE_MESSAGE reply so its rows are appended once, after which the flag is
     * cleared.
     */
    boolean loadMoreFlag = false;

    // ********Widget********//
    private LinearLayout linearLayout;
    private View loginHintPage;
    private PullToRefreshView listView;
    private UserBagAdapter adapter;
    private ArrayList<GiftInfoBean> applist;

    public SaveNumBoxView(Context context) {
        super(context);
    }

    public PullToRefreshView getListView() {
        return listView;
    }

    public void setListView(PullToRefreshView listView) {
        this.listView = listView;
    }

    public UserBagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(UserBagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void initViews(View view) {
        linearLayout = (LinearLayout) view.findViewById(R.id.linear);
        // The list is created in code and added to the layout's linear container, followed by the
        // login prompt, so both share one parent and visibility decides which one shows.
        listView = new PullToRefreshView(context);
        listView.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull resets paging, marks the coming reply as a user refresh and asks for the
                // whole list again under REFRESH_MESSAGE.
                PAGE = 1;
                refreshFlag = true;
                requestNetData(REFRESH_MESSAGE);
            }

        });
        linearLayout.addView(listView);
        loginHintPage = inflater.inflate(R.layout.login_hint_view, null);
        linearLayout.addView(loginHintPage);
        Button nLoginButton = (Button) loginHintPage.findViewById(R.id.login_button);
        nLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HMPay.login(context, SaveNumBoxView.this);
            }
        });
        // Exactly one of list and prompt is visible; onLoginSuccess later flips them without
        // rebuilding either view.
        if (HMPay.isLogined()) {
            listView.setVisibility(View.VISIBLE);
            loginHintPage.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            loginHintPage.setVisibility(View.VISIBLE);
        }
        listView.setFocusable(false);
        applist = new ArrayList<GiftInfoBean>();
        // applist is handed to the adapter here, and it is this list that later addAll and clear
        // calls change before each notifyDataSetChanged.
        adapter = new UserBagAdapter(context, applist, true);
        listView.setAdapter(adapter);
        // 编辑
        if (LiBaoActivity.saveNumEdit != null) {
            LiBaoActivity.saveNumEdit.setText(context.getString(R.string.edit));
            LiBaoActivity.saveNumEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editClickCount++;
                    if (editClickCount % 2 == 0) {
                        adapter.setDelete(true);
                        LiBaoActivity.saveNumEdit.setText(context.getString(R.string.finish));
                    } else {
                        adapter.setDelete(false);
                        LiBaoActivity.saveNumEdit.setText(context.getString(R.string.edit));
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.listview, null);
    }

    @Override
    public void onShow() {
        // Before login nothing is requested; after login an empty list triggers the first load and
        // a filled one is only redrawn.
        if (HMPay.isLogined()) {
            if (applist.size() == 0) {
                requestNetData(LOAD_MESSAGE);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onSwitch() {
    }

    @Override
    public void handlerMessage(Message msg) {
        // msg.obj is cast without a check, so every message posted to this handler must carry a
        // ResponseBean or nothing; a null object or an ONTICK message falls through to the else
        // branch and only redraws.
        ResponseBean responseBean = (ResponseBean) msg.obj;
        if (responseBean != null && msg.what != ONTICK) {
            LogUtils.log2Console(this.getClass(), "code=" + responseBean.getStausCode());
            switch (responseBean.getStausCode()) {
                // Code 100 is the only status whose data is read; codes 101 to 104 end the loading
                // state and show a fixed message instead.
                case 100: {

                    GiftInfoListBean giftInfoListBean = (GiftInfoListBean) responseBean.getData();
                    // Null data ends loading with the no-gift text and completes the pull
                    // indicator before returning.
                    if (null == giftInfoListBean) {
                        listView.stopLoading(0);
                        listView.getLoading_noresult().setText(
                                context.getString(R.string.save_num_box_no_gift));
                        if (msg.what == REFRESH_MESSAGE) {
                            refreshFlag = false;
                        }
                        listView.getPullListView().onRefreshComplete();
                        return;
                    }
                    ArrayList<GiftInfoBean> giftList = giftInfoListBean.getListBean();
                    LogUtils.log2Console(this.getClass(), "*******msg.what=" + msg.what);
                    // msg.what tells which request this reply answers: the same list is appended
                    // for load-more and first load but swapped in whole for a refresh.
                    switch (msg.what) {
                        case LOADMORE_MESSAGE:// load more 上拉加载
                            LogUtils.log2Console(this.getClass(), "*******LOADMORE_MESSAGE");
                            if (loadMoreFlag) {
                                loadMoreFlag = false;
                                if (giftList.size() == 0) {
                                    Toast.makeText(context,
                                            context.getString(R.string.no_more_data),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    applist.addAll(giftList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            listView.getPullListView().onRefreshComplete();
                            break;
                        case REFRESH_MESSAGE:// refresh 下拉刷新
                            // An empty refresh shows the error layout with the no-gift text, yet
                            // applist is still cleared below when refreshFlag is set, so old rows
                            // disappear as well.
                            if (0 == giftList.size()) {
                                listView.stopLoading(0);
                                listView.getLoadErrorLayout().setVisibility(View.VISIBLE);
                                listView.getLoading_noresult().setText(
                                        context.getString(R.string.save_num_box_no_gift));
                            }
                            LogUtils.log2Console(this.getClass(), "*******REFRESH_MESSAGE");
                            if (refreshFlag) {
                                refreshFlag = false;
                                applist.clear();
                                applist.addAll(giftList);
                                adapter.notifyDataSetChanged();
                            }
                            listView.getPullListView().onRefreshComplete();
                            break;
                        case LOAD_MESSAGE:// 重新进入
                            LogUtils.log2Console(this.getClass(), "*******LOAD_MESSAGE");
                            // A null and an empty list both end loading with a count of 0 and the
                            // no-gift text; a non-empty list passes its size and its rows are
                            // appended.
                            if (giftList != null) {
                                LogUtils.log2Console(this.getClass(), "size()=" + giftList.size());
                                if (giftList.size() != 0) {
                                    listView.stopLoading(giftList.size());
                                    applist.addAll(giftList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    listView.stopLoading(0);
                                    listView.getLoading_noresult().setText(
                                            context.getString(R.string.save_num_box_no_gift));
                                }
                            } else {
                                listView.stopLoading(0);
                                LogUtils.log2Console(this.getClass(), "null == giftList");
                                listView.getLoading_noresult().setText(
                                        context.getString(R.string.save_num_box_no_gift));
                            }
                            listView.getPullListView().onRefreshComplete();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 101: {
                    // Codes 101 and 103 pass the current row count, so existing rows stay on
                    // screen next to the error text.
                    listView.stopLoading(applist.size());
                    listView.getLoading_noresult().setText(
                            context.getString(R.string.server_param_error));
                    listView.getPullListView().onRefreshComplete();
                    break;
                }
                case 102: {
                    // Code 102 ends loading with 0 rows and the no-data text.
                    listView.stopLoading(0);
                    listView.getLoading_noresult().setText(context.getString(R.string.no_data));
                    listView.getPullListView().onRefreshComplete();
                    break;
                }
                case 103: {
                    listView.stopLoading(applist.size());
                    listView.getLoading_noresult().setText(
                            context.getString(R.string.server_failure));
                    listView.getPullListView().onRefreshComplete();
                    break;
                }
                case 104: {
                    // Code 104 also makes the error layout clickable: a click restarts the loading
                    // indicator and asks for the list again under LOAD_MESSAGE, whatever applist
                    // already holds.
                    listView.stopLoading(applist.size());
                    // Load again 加载失败点击重新加载
                    listView.getLoadErrorLayout().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            listView.startLoading();
                            requestNetData(LOAD_MESSAGE);
                        }

                    });
                    listView.getPullListView().onRefreshComplete();
                    listView.stopLoading(0);
                    listView.getLoading_noresult().setText(context.getString(R.string.no_data));
                    listView.getPullListView().onRefreshComplete();
                    break;
                }
                default:
                    break;
            }
        } else {
            // adapter stays null until initViews has run.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestNetData(int messageCode) {
        // The loading indicator only starts when there are no rows, so a refresh over existing
        // data keeps them visible.
        if (applist.size() == 0) {
            listView.startLoading();
        }
        // Sends the device id and the uid saved at login, or "0" when none was saved, together
        // with the code that handlerMessage will see as msg.what.
        NetRequestService.requestMyGift(handler, messageCode, DeviceInfoUtils.getDId(),
                PreferencesUtils.getValue(context, "uid", "0"));
    }

    @Override
    public void onPageRefresh() {
        // Same empty-list rule as onShow but without the login check; PAGE is reset before the
        // load.
        if (applist.size() == 0) {
            PAGE = 1;
            requestNetData(LOAD_MESSAGE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts every remaining time down by 60, not below 0, then posts ONTICK.
     * */
    public void onTick() {
        // Empty or null times are skipped, and a non-numeric string makes Long.parseLong throw
        // NumberFormatException. Example: "90" becomes "30", and "45" gives -15, clamped to "0".
        for (GiftInfoBean bean : applist) {
            String rtime = bean.getRemainedTime();
            if (!TextUtils.isEmpty(rtime)) {
                Long time = Long.parseLong(rtime);
                long currentTime = time - 60;
                currentTime = currentTime < 0 ? 0 : currentTime;
                bean.setRemainedTime(currentTime + "");
            }
        }
        // The ONTICK message carries no object, so handlerMessage takes its redraw branch and the
        // new times appear.
        handler.sendEmptyMessage(ONTICK);
    }

    @Override
    public void onLoginFailed(ZHErrorInfo errorInfo) {
    }

    @Override
    public void onLoginSuccess(ZHPayUserInfo pUserInfo) {
        // The user id is stored under "uid" first so that the request below sends it.
        PreferencesUtils.setValue(context, "uid", pUserInfo.getUserId());
        loginHintPage.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The edit button is shown; after that the first load runs if the list is still empty,
        // otherwise the rows are redrawn.
        LiBaoActivity.saveNumEdit.setVisibility(View.VISIBLE);// 编辑按钮
        if (applist.size() == 0) {
            requestNetData(LOAD_MESSAGE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void refush() {
        // Only empties applist and does not notify the adapter; the next onShow or onPageRefresh
        // then sees size 0 and loads again.
        applist.clear();
    }

    @Override
    public void onLogOut() {

    }

}
