/*
 * Turns a list of AppBean rows into two kinds of list rows: ordinary app entries and feed-stream
 * ads, chosen per row by the bean's type. getView inflates or reuses a row, fills it from the
 * bean, and sets a click handler. The handler opens a detail, web, special or gift screen; for ads
 * it first reports the click through statisticsPage. Images load through NetRequestService with
 * Volley image listeners. Each time the last position is bound, the ScrollToLastCallBack given to
 * the constructor is told, so its owner learns that the end of the list has been reached.
 */
package me.privilin.androidassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.GiftDetailActivity;
import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.R;
import me.privilin.androidassist.SpecialDetailActivity;
import me.privilin.androidassist.WebActivity;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.FeedStreamBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.db.bean.StatisticsPageBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.service.StatisticsService;
import me.privilin.androidassist.utils.CornerMark;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.SetRattingImage;
import me.privilin.androidassist.utils.Utils;

public class FeedStreamGridAdapter extends BaseAdapter {
    private static final String TAG = "FeedStreamGridAdapter";
    /**
     * Two view types, 0 for ordinary apps and 1 for feed ads, matching the two cases in getView.
     * The list only hands back a recycled row of the same type, so each type can keep its own
     * layout and holder.
     */
    private static final int VIEWTYPECOUNT = 2;

    private Context context;

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the caller's changes to this list show up on the next
     * getCount and getView.
     */
    private ArrayList<AppBean> list;

    /**
     * When true, app rows show the category text in place of the star rating; only the
     * four-argument constructor sets it.
     */
    private boolean b_gold = false;

    /**
     * Pixel size of R.dimen.item_app_height, used as both the maximum width and the maximum height
     * when requesting app icons.
     */
    private int size;

    /**
     * Must cover every value returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return VIEWTYPECOUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type picks the layout; the switches in getView cover only 0 and 1.
        return list.get(position).getType();
    }

    /**
     * Builds an adapter in the default non-gold mode; the callback is stored without a null check
     * and is called whenever the last row is bound.
     */
    public FeedStreamGridAdapter(ArrayList<AppBean> list, Context context, ScrollToLastCallBack scrollToLastCallBack) {
        super();
        this.list = list;
        this.context = context;
        mScrollToLastCallBack = scrollToLastCallBack;
        this.inflater = LayoutInflater.from(this.context);
        size = context.getResources().getDimensionPixelSize(
                R.dimen.item_app_height);
    }

    /**
     * Same as the three-argument constructor, except that b_gold chooses category display over
     * star ratings.
     */
    public FeedStreamGridAdapter(ArrayList<AppBean> list, Context context, ScrollToLastCallBack scrollToLastCallBack, boolean b_gold) {
        super();
        this.list = list;
        this.context = context;
        mScrollToLastCallBack = scrollToLastCallBack;
        this.inflater = LayoutInflater.from(this.context);
        this.b_gold = b_gold;
        size = context.getResources().getDimensionPixelSize(
                R.dimen.item_app_height);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position itself serves as the id, so ids change when rows are inserted or removed.
     */
    public long getItemId(int itemId) {
        return itemId;
    }

    /**
     * A recycled view is reused only for the same view type, so its tag is the ViewHolder built
     * for that layout. Holder fields that the ad layout never sets stay null and are read only in
     * the app branch.
     */
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        final int type = getItemViewType(pos);
        ViewHolder holder = null;
        if (view == null) {
            switch (type) {
                case 0:// 普通应用
                    holder = new ViewHolder();
                    // Inflated without a parent, so the root layout parameters from the XML are
                    // not applied against the list.
                    view = inflater.inflate(R.layout.item_app_list, null);
                    holder.icon = (ImageView) view
                            .findViewById(R.id.iv_item_app_list_icon);// 列表应用icon
                    holder.tv_item_app_list_name = (TextView) view
                            .findViewById(R.id.tv_item_app_list_name);// 列表应用名称
                    holder.iv_list_item_official_flag = (ImageView) view
                            .findViewById(R.id.iv_list_item_official_flag);// 官方应用标志
                    holder.iv_item_app_list_ranking = (ImageView) view
                            .findViewById(R.id.iv_item_app_list_ranking);// 列表应用星级
                    holder.tv_item_app_list_download_num = (TextView) view
                            .findViewById(R.id.tv_item_app_list_download_num);// 下载次数
                    holder.summery = (TextView) view
                            .findViewById(R.id.tv_item_app_list_summery);//软件简介
                    holder.tv_item_app_list_size = (TextView) view
                            .findViewById(R.id.tv_item_app_list_size);// 软件大小、
                    holder.goldView = (TextView) view.findViewById(R.id.gold);// 分类
                    holder.btnView = view
                            .findViewById(R.id.down_btn_view);
                    holder.jiaobiaoImg = (ImageView) view.findViewById(R.id.jiaobiao);// 角标
                    view.setTag(holder);
                    break;
                case 1:// 广告
                    holder = new ViewHolder();
                    view = inflater.inflate(R.layout.item_ad_feedstream, null);
                    holder.summery = (TextView) view.findViewById(R.id.item_ad_feed_tv);
                    holder.icon = (ImageView) view.findViewById(R.id.item_ad_feed_iv);
                    holder.btnView = view.findViewById(R.id.item_ad_feed_download_btn);
                    view.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AppBean appBean = list.get(pos);
        switch (type) {
            case 0:
                String imgUrl = appBean.getImgUrl();
                holder.icon.setTag(imgUrl);
                String summary = appBean.getSummary();
                String downloadNum = appBean.getDownloadNum();
                String star = appBean.getRanking();
                String jiaobiao = appBean.getJiaobiao();

                holder.jiaobiaoImg.setTag(imgUrl);
                CornerMark cornerMark = new CornerMark();
                // getIcon maps the corner-mark string to a drawable resource id, with 0 meaning no
                // mark. In that case the view is hidden and its old bitmap is cleared, so a
                // recycled row does not keep another app's mark.
                int draw = cornerMark.getIcon(jiaobiao);
                if (draw != 0) {
                    holder.jiaobiaoImg.setImageResource(draw);
                    holder.jiaobiaoImg.setVisibility(View.VISIBLE);
                } else {
                    holder.jiaobiaoImg.setImageBitmap(null);
                    holder.jiaobiaoImg.setVisibility(View.GONE);
                }

			/* 金币模式下显示分类，否则显示星级 */
                if (b_gold) {
                    holder.iv_item_app_list_ranking.setVisibility(View.GONE);
                    holder.goldView.setVisibility(View.VISIBLE);
                    holder.goldView.setText(appBean.getCategory());
                } else {
                    holder.iv_item_app_list_ranking.setVisibility(View.VISIBLE);
                    holder.goldView.setVisibility(View.GONE);
                    // Clearing first means a row whose rating is null, or fails to apply, shows no
                    // stars rather than the stars left from the recycled view.
                    holder.iv_item_app_list_ranking.setImageDrawable(null);
                    if (star != null) {
                        // Exceptions from building or applying the rating are ignored, leaving the
                        // cleared image.
                        try {
                            SetRattingImage scaleImage = new SetRattingImage(
                                    context);
                            scaleImage.setRatting(holder.iv_item_app_list_ranking,
                                    star);
                        } catch (Exception e) {
                        }
                    }
                }

			/* 设置软件简介 */
                if (summary != null && !summary.equals("")) {
                    holder.summery.setText(summary);
                    holder.tv_item_app_list_download_num.setVisibility(View.VISIBLE);
                    holder.tv_item_app_list_download_num.setText(downloadNum);
                } else {
                    holder.summery.setText(downloadNum);
                    holder.tv_item_app_list_download_num.setVisibility(View.GONE);
                }
                // Concatenating with "" turns a null name into the text "null" rather than passing
                // null to setText.
                holder.tv_item_app_list_name.setText("" + appBean.getName());
                if (appBean.getIsOfficial() == 1) {// 判断是否是官方应用
                    // Official apps take their name width from R.integer.list_item_app_name_ems,
                    // while others are fixed at 10 ems. Both branches set it because the row may
                    // be recycled from the other kind.
                    int ems = context.getResources().getInteger(
                            R.integer.list_item_app_name_ems);
                    holder.tv_item_app_list_name.setMaxEms(ems);
                    holder.iv_list_item_official_flag.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_item_app_list_name.setMaxEms(10);
                    holder.iv_list_item_official_flag.setVisibility(View.GONE);
                }
                holder.tv_item_app_list_size.setText(appBean.getAppSize());
                holder.icon.setTag(appBean.getImgUrl());
                // Volley's stock image listener shows icon_defaul while loading and on error; size
                // caps both decoded dimensions.
                NetRequestService.requestImage(appBean.getImgUrl(),
                        ImageLoader.getImageListener(holder.icon,
                                R.drawable.icon_defaul,
                                R.drawable.icon_defaul), size, size);

                // on item click
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到应用详情页
                        Intent intent = new Intent();
                        // NEW_TASK lets startActivity work even when context is not an Activity,
                        // as Android requires for non-Activity contexts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        // The whole AppBean goes to AppDetailActivity under "appinfo".
                        bundle.putSerializable("appinfo", appBean);
                        intent.putExtras(bundle);
                        intent.setClass(context, AppDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
                // A new NewBtnState is built for this bean on every bind and stored as the
                // button's tag, replacing the one from the row's previous bean, before it sets up
                // the button view.
                NewBtnState btnState = new NewBtnState(context, appBean);
                holder.btnView.setTag(btnState);
                btnState.setBtnState(holder.btnView);
                break;
            case 1:
                // Ad data lives in a nested FeedStreamBean, read without a null check, so every
                // type-1 bean must carry one.
                final FeedStreamBean feedStreamBean = appBean.getFeedStreamBean();

                // Ad type "1" hides the summary and the button's parent row and removes the
                // background. "2" shows the summary on feed_item_color without a button. "3" shows
                // both and binds a NewBtnState as app rows do. Any other value leaves the recycled
                // row's earlier visibility and background as they were.
                String typeId = feedStreamBean.getAdType();
                if ("1".equals(typeId)) {
                    holder.summery.setVisibility(View.GONE);
                    ((LinearLayout) holder.btnView.getParent()).setVisibility(View.GONE);
                    ((LinearLayout) holder.summery.getParent()).setBackgroundResource(0);

                } else if ("2".equals(typeId)) {
                    holder.summery.setVisibility(View.VISIBLE);
                    ((LinearLayout) holder.btnView.getParent()).setVisibility(View.GONE);
                    ((LinearLayout) holder.summery.getParent()).setBackgroundResource(R.color.feed_item_color);
                    holder.summery.setText(feedStreamBean.getAdSummary());
                } else if ("3".equals(typeId)) {
                    holder.summery.setVisibility(View.VISIBLE);
                    ((LinearLayout) holder.btnView.getParent()).setVisibility(View.VISIBLE);
                    ((LinearLayout) holder.summery.getParent()).setBackgroundResource(R.color.feed_item_color);
                    holder.summery.setText(feedStreamBean.getAdSummary());
                    NewBtnState btnState2 = new NewBtnState(context, appBean);
                    holder.btnView.setTag(btnState2);
                    btnState2.setBtnState(holder.btnView);
                }
                String adImageUrl = feedStreamBean.getAdImg();
                // A non-empty ad image is requested with 0, 0, which Volley treats as no size
                // limit. Otherwise the default feed image is set directly, so a recycled row does
                // not keep another ad's picture.
                if (!TextUtils.isEmpty(adImageUrl)) {
                    holder.icon.setTag(adImageUrl);
                    NetRequestService.requestImage(adImageUrl,
                            ImageLoader.getImageListener(holder.icon,
                                    R.drawable.feed_item_defaul,
                                    R.drawable.feed_item_defaul), 0, 0);
                } else {
                    holder.icon.setTag(adImageUrl);
                    holder.icon.setImageResource(R.drawable.feed_item_defaul);
                }
                // Parsed while binding, not on click, so getOpenType must hold a decimal integer
                // string or parseInt throws NumberFormatException here.
                final int openType = Integer.parseInt(feedStreamBean
                        .getOpenType());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is reported before navigation for every openType; values with
                        // no matching case only record the click.
                        statisticsPage(feedStreamBean.getId());
                        switch (openType) {
                            // Opens a special page whose SpecialListBean carries only the id taken
                            // from getOpData, with flag true and source 1.
                            case 1:
                                LogUtils.log2Console(TAG, "openData="
                                        + feedStreamBean.getOpData());
                                Intent intent = new Intent();
                                intent.setClass(context,
                                        SpecialDetailActivity.class);
                                SpecialListBean speci = new SpecialListBean();
                                speci.setId(feedStreamBean.getOpData());

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("specialbean", speci);
                                intent.putExtras(bundle);
                                intent.putExtra("flag", true);
                                // 推广页来源
                                intent.putExtra("source", 1);

                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            // Passes the whole AppBean, as a click on an ordinary app row does.
                            case 2:
                                // 跳转到应用详情页
                                Intent intent_app = new Intent();
                                intent_app.setClass(context, AppDetailActivity.class);
                                Bundle bundle_app = new Bundle();
                                bundle_app.putSerializable("appinfo", appBean);
                                intent_app.putExtras(bundle_app);
                                intent_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent_app);
                                break;
                            // getOpData is used as the URL for WebActivity.
                            case 3:
                                // 跳转到web页面
                                Intent intent_web = new Intent();
                                intent_web.setClass(context, WebActivity.class);
                                intent_web.putExtra("source", 1);
                                intent_web.putExtra("url", feedStreamBean.getOpData());
                                intent_web.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent_web);
                                break;
                            // getOpData is the gift id; pos is the adapter position captured when
                            // this row was bound.
                            case 4:
                                Intent intent_gift = new Intent();
                                intent_gift.setClass(context, GiftDetailActivity.class);
                                intent_gift.putExtra("gift_id", feedStreamBean.getOpData());
                                intent_gift.putExtra("flag", true);

                                intent_gift.putExtra("pos", pos);
                                intent_gift.putExtra("source", 1);
                                intent_gift.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent_gift);
                                break;
                        }
                    }
                });
            default:
                break;
        }

        // Runs on every bind of the final position, including rebinds while scrolling back and
        // forth, so the callback can fire more than once for the same pos; with 20 rows, each bind
        // of row 19 calls onScrollToLast(19).
        if (pos == getCount() - 1) {
            mScrollToLastCallBack.onScrollToLast(pos);
        }

        return view;
    }

    /**
     * Caches child views found once per inflated row so later binds skip findViewById; ad rows
     * fill only summery, icon and btnView.
     */
    public class ViewHolder {
        public ImageView icon;// 列表应用icon
        public TextView summery; //应用简介、 广告简介
        public TextView tv_item_app_list_download_num;// 列表应用下载次数
        public TextView tv_item_app_list_name;// 列表应用名称
        public ImageView iv_list_item_official_flag;// 官方应用标志
        public ImageView iv_item_app_list_ranking;// 列表应用星级
        public TextView tv_item_app_list_size;// 软件大小、
        public TextView goldView;// 分类
        public View btnView; //下载按钮
        public ImageView jiaobiaoImg; //角标imageview
    }

    /**
     * Set by both constructors and called without a null check when the last row is bound.
     */
    private ScrollToLastCallBack mScrollToLastCallBack;

    /**
     * Implemented by the adapter's owner to hear that position getCount() - 1 has been bound.
     */
    public interface ScrollToLastCallBack {
        public void onScrollToLast(int pos);
    }

    /**
     * 上报信息流点击统计
     */
    public void statisticsPage(String id) {
        // The intent targets StatisticsService with ADD_DETAILPAGE_ACTION and carries the bean in
        // a Bundle under the extra key "StatisticsService".
        Intent intent = new Intent(InitApplication.getInitApplication(), StatisticsService.class);
        intent.setAction(StatisticsService.ADD_DETAILPAGE_ACTION);
        StatisticsPageBean bean = new StatisticsPageBean();
        // A type-7 record holding the common parameters from Utils, the feed item's id stored as
        // appid, and the current page code.
        bean.setType(7);
        bean.setMetadata(Utils.getCommonParameters(context));
        bean.setAppid(id);
        bean.setPcode(InitApplication.getInitApplication().getCurrentpPageCode());
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtra("StatisticsService", bundle);
        InitApplication.getInitApplication().startService(intent);
    }

}
