/*
 * Lists the gift codes tied to this device in a pull-to-refresh list, keyed by the Android ID and
 * shown without any login step. initViews builds the list and an edit toggle on
 * LiBaoActivity.rightText. onShow and onPageRefresh start a LOAD_MESSAGE request while the list is
 * empty, and a pull starts REFRESH_MESSAGE. Replies arrive in handlerMessage, which branches on
 * the status code and then on msg.what to append rows, replace them or show the my-gift empty
 * text. applist feeds the adapter and each change is followed by notifyDataSetChanged, while
 * onTick counts remaining times down and posts ONTICK to redraw.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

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

public class UserBagView extends BaseContentView {

    // ********Variable********//
    private int PAGE = 1;

    /**
     * Request codes passed to requestMyGift and read back as msg.what; ONTICK is posted by onTick
     * without a response object.
     */
    private final int LOADMORE_MESSAGE = 1;

    private final int REFRESH_MESSAGE = 2;

    private final int LOAD_MESSAGE = 3;

    private final int ONTICK = 6;

    /**
     * Parity drives the edit toggle: going from 1 to 2 on the first click turns delete mode on,
     * and going to 3 turns it off.
     */
    int editClickCount = 1;

    /**
     * True only between a pull and its reply; it gates the list swap for a REFRESH_MESSAGE reply.
     */
    boolean refreshFlag = false;

    boolean loadMoreFlag = false;

    // ********Widget********//
    private LinearLayout linearLayout;
    private PullToRefreshView listView;
    private UserBagAdapter adapter;
    private ArrayList<GiftInfoBean> applist;

    public UserBagView(Context context) {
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
        listView = new PullToRefreshView(context);
        listView.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging and marks the next REFRESH_MESSAGE reply as one to apply.
                PAGE = 1;
                refreshFlag = true;
                requestNetData(REFRESH_MESSAGE);
            }

        });
        linearLayout.addView(listView);
        listView.setFocusable(false);
        applist = new ArrayList<GiftInfoBean>();
        // The adapter is built on the same applist this class fills, with false as its third
        // argument where SaveNumBoxView passes true.
        adapter = new UserBagAdapter(context, applist, false);
        listView.setAdapter(adapter);
        // 编辑
        if (LiBaoActivity.rightText != null) {
            LiBaoActivity.rightText.setText(context.getString(R.string.edit));
            LiBaoActivity.rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editClickCount++;
                    if (editClickCount % 2 == 0) {
                        adapter.setDelete(true);
                        LiBaoActivity.rightText.setText(context.getString(R.string.finish));
                    } else {
                        adapter.setDelete(false);
                        LiBaoActivity.rightText.setText(context.getString(R.string.edit));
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
        // No login check here: the first show with an empty list loads, and a filled list is left
        // as it is.
        if (applist.size() == 0) {
            requestNetData(LOAD_MESSAGE);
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
        ResponseBean responseBean = (ResponseBean) msg.obj;
        // A null msg.obj or an ONTICK message skips the status handling and only redraws the rows,
        // once initViews has created the adapter.
        if (responseBean != null && msg.what != ONTICK) {
            LogUtils.log2Console(this.getClass(), "code=" + responseBean.getStausCode());
            switch (responseBean.getStausCode()) {
                case 100: {

                    GiftInfoListBean giftInfoListBean = (GiftInfoListBean) responseBean.getData();
                    // For code 100 the data is read as a GiftInfoListBean, and its list is routed
                    // by msg.what below.
                    ArrayList<GiftInfoBean> giftList = giftInfoListBean.getListBean();
                    LogUtils.log2Console(this.getClass(), "*******msg.what=" + msg.what);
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
                            // An empty refresh shows the error layout and the my-gift text; when
                            // refreshFlag is set applist is still cleared, so the list ends empty.
                            if (0 == giftList.size()) {
                                listView.stopLoading(0);
                                listView.getLoadErrorLayout().setVisibility(View.VISIBLE);
                                listView.getLoading_noresult().setText(
                                        context.getString(R.string.my_gift_content));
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
                            // A null and an empty list both end loading at 0 with the my-gift
                            // text; otherwise the size is passed and the rows are appended.
                            if (giftList != null) {
                                LogUtils.log2Console(this.getClass(), "size()=" + giftList.size());
                                if (giftList.size() != 0) {
                                    listView.stopLoading(giftList.size());
                                    applist.addAll(giftList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    listView.stopLoading(0);
                                    listView.getLoading_noresult().setText(
                                            context.getString(R.string.my_gift_content));
                                }
                            } else {
                                listView.stopLoading(0);
                                LogUtils.log2Console(this.getClass(), "null == giftList");
                                listView.getLoading_noresult().setText(
                                        context.getString(R.string.my_gift_content));
                            }
                            listView.getPullListView().onRefreshComplete();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 101: {
                    // Codes 101 and 103 keep the current row count and show their error text,
                    // while 102 drops to 0 with the no-data text.
                    listView.stopLoading(applist.size());
                    listView.getLoading_noresult().setText(
                            context.getString(R.string.server_param_error));
                    listView.getPullListView().onRefreshComplete();
                    break;
                }
                case 102: {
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
                    // Code 104 arms the error layout so that a click restarts loading and requests
                    // LOAD_MESSAGE again.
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
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestNetData(int messageCode) {
        // The loading indicator only starts when no rows are on screen.
        if (applist.size() == 0) {
            listView.startLoading();
        }
        // Requests by Android ID and sends no user id.
        NetRequestService.requestMyGift(handler, messageCode,
                DeviceInfoUtils.getAndroidId(context), null);
    }

    @Override
    public void onPageRefresh() {
        // Reloads only from an empty list, resetting PAGE first; otherwise it just redraws.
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
        for (GiftInfoBean bean : applist) {
            String rtime = bean.getRemainedTime();
            // Example: "130" becomes "70", and "20" gives -40, clamped to "0". Empty strings are
            // skipped, and non-numeric ones make Long.parseLong throw NumberFormatException.
            if (!TextUtils.isEmpty(rtime)) {
                Long time = Long.parseLong(rtime);
                long currentTime = time - 60;
                currentTime = currentTime < 0 ? 0 : currentTime;
                bean.setRemainedTime(currentTime + "");
            }
        }
        // Posts ONTICK with no object, so handlerMessage redraws the updated times.
        handler.sendEmptyMessage(ONTICK);
    }

    public void refush() {
        // Clears the rows without notifying the adapter; the next onShow or onPageRefresh finds
        // size 0 and loads again.
        applist.clear();
    }

}
