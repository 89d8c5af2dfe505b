/*
 * Binds AppBean entries to item_app_list rows in a swipe-capable list, showing icon, corner badge,
 * name, size, summary or download count, and either a star rating or a category label. getView
 * recycles rows through a ViewHolder stored in the view's tag and resets each field on every bind,
 * since a recycled row still shows the previous app. A row tap opens AppDetailActivity with the
 * bean, while the download button's state is handled by a NewBtnState built on each bind and
 * stored on the button's tag.
 */
package me.privilin.androidassist.adapter.applist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.ManageDownUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.util.JiaoIcon;
import me.privilin.androidassist.util.SetRattingImage;
import me.privilin.androidassist.view.xlistview.util.SwipeAdapter;

public class AppListAdapter extends SwipeAdapter
{


    ImageLoader imageLoader;

    private ArrayList<AppBean> app_list = new ArrayList<AppBean>();

    private Context mContext;

    private Activity activity;

    private String pageName = "";

    protected Thread thread1;

    boolean thread_1_flag;

    private ManageDownUtil manageDownUtil;

    /**
     * When true, rows show the app's category in the gold text view instead of the star rating;
     * only the four-argument constructor sets it.
     */
    boolean b_gold = false;

    private static final String TAG = "AppListAdapter";

    /**
     * Keeps the caller's list itself, so later changes show after notifyDataSetChanged, and
     * creates a ManageDownUtil for the given context.
     */
    public AppListAdapter(Context context, Activity activity,
            ArrayList<AppBean> list)
    {
        this.mContext = context;
        this.activity = activity;
        this.app_list = list;
        manageDownUtil = new ManageDownUtil(mContext);

    }

    /**
     * Same as the other constructor, but also sets b_gold to switch rows to the category label.
     */
    public AppListAdapter(Context context, Activity activity,
            ArrayList<AppBean> list, boolean b_gold)
    {
        super();
        mContext = context;
        app_list = list;
        this.activity = activity;
        manageDownUtil = new ManageDownUtil(mContext);
        this.b_gold = b_gold;
    }

    @Override
    public int getCount()
    {
        return app_list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return app_list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int pPosition, View pView, final ViewGroup pParent)
    {


        View view;
        ViewHolder holder;
        // A recycled view brings its ViewHolder in its tag; a new view is inflated, and its child
        // views are looked up once and cached.
        if (pView != null)
        {
            view = pView;
            holder = (ViewHolder) pView.getTag();
        } else
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_app_list, null);

            holder.iv_item_app_list_icon = (ImageView) view
                    .findViewById(R.id.iv_item_app_list_icon);
            holder.tv_item_app_list_name = (TextView) view
                    .findViewById(R.id.tv_item_app_list_name);
            holder.iv_item_app_list_ranking = (ImageView) view
                    .findViewById(R.id.iv_item_app_list_ranking);
            holder.tv_item_app_list_download_num = (TextView) view
                    .findViewById(R.id.tv_item_app_list_download_num);
            holder.tv_item_app_list_summery = (TextView) view
                    .findViewById(R.id.tv_item_app_list_summery);
            holder.tv_item_app_list_size = (TextView) view
                    .findViewById(R.id.tv_item_app_list_size);
            holder.goldView = (TextView) view.findViewById(R.id.gold);
            holder.btnView = view.findViewById(R.id.down_btn_view);
            holder.jiaobiaoImg = (ImageView) view.findViewById(R.id.jiaobiao);
            view.setTag(holder);
        }


        final AppBean appBean = app_list.get(pPosition);

        LogUtils.log2Console(TAG, "name=" + appBean.getName() + "  size=" + appBean.getDownloadNum());
        // The id must parse as a decimal int, or Integer.parseInt throws NumberFormatException and
        // the row is not bound.
        final int id = Integer.parseInt(appBean.getId());
        final String url = appBean.getDownloadUrl();

        String imgUrl = appBean.getImgUrl();

        // 设置图标路径
        holder.iv_item_app_list_icon.setTag(imgUrl);

        final String mPackageName = appBean.getPackageName();

        final String summary = appBean.getSummary();

        final String downloadNum = appBean.getDownloadNum();

        final String star = appBean.getRanking();
        String jiaobiao = appBean.getJiaobiao();

        holder.jiaobiaoImg.setTag(imgUrl);
        LogUtils.log2Console(TAG, "********imgUrl=" + holder.jiaobiaoImg.getTag());
        // getIcon maps the badge value to a drawable id, with 0 meaning none; setting resource 0
        // clears any badge a recycled row still shows.
        int draw = new JiaoIcon().getIcon(jiaobiao);
        if (draw != 0)
        {
            holder.jiaobiaoImg.setImageResource(draw);
        } else
        {
            holder.jiaobiaoImg.setImageResource(0);
        }

        // Both modes set the visibility of both views on every bind, so a recycled row never shows
        // the rating and the category together.
        if (b_gold)
        {
            holder.iv_item_app_list_ranking.setVisibility(View.GONE);
            holder.goldView.setVisibility(View.VISIBLE);
            holder.goldView.setText(appBean.getCategory());
        } else
        {
            holder.iv_item_app_list_ranking.setVisibility(View.VISIBLE);
            holder.goldView.setVisibility(View.GONE);

            /** star **/
            LogUtils.log2Console(TAG, "name=" + appBean.getName() + " star=" + star);
            // The rating is drawn only when a ranking string exists; any exception from
            // SetRattingImage is caught so the rest of the row still binds.
            if (star != null)
                try
                {

                    new SetRattingImage(mContext).setRatting(
                            holder.iv_item_app_list_ranking, star);


                } catch (Exception e)
                {

                }
        }

        // A null or empty summary moves the download count into the summary line and hides the
        // separate count; otherwise the count view is made visible again, which a recycled row
        // that had it hidden needs.
        if (summary == null || summary.equals(""))
        {

            // 没有简述时显示下载次数
            holder.tv_item_app_list_summery.setText(downloadNum);

            // 隐藏下载次数
            holder.tv_item_app_list_download_num
                    .setVisibility(View.GONE);

        } else
        {
            // 设置简述
            holder.tv_item_app_list_summery.setText(summary);

            // 设置下载次数
            holder.tv_item_app_list_download_num.setText(downloadNum);
            holder.tv_item_app_list_download_num.setVisibility(View.VISIBLE);
        }

        // 设置名字
        holder.tv_item_app_list_name.setText(appBean.getName() + "");

        holder.tv_item_app_list_size.setText(appBean.getAppSize());

        holder.iv_item_app_list_icon.setTag(appBean.getImgUrl());

        NetRequestService.requestImage(appBean.getImgUrl(),
                ImageLoader.getImageListener(holder.iv_item_app_list_icon,
                        R.drawable.icon_default, R.drawable.icon_default), 0, 0);


        // 设置item监听
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putSerializable("appinfo", appBean);
                intent.putExtras(bundle);
                intent.setClass(mContext, AppDetailActivity.class);
                mContext.startActivity(intent);
            }
        });

        int progress = appBean.getProgress();
        AppStateUtil util = new AppStateUtil(mContext);
        int state = util.getFileExist(appBean.getPackageName());
        // A new NewBtnState is made for this bean on each bind and stored in the button's tag,
        // replacing the one from the row's previous app, then applied to the button view.
        NewBtnState newBtnState = new NewBtnState(mContext, appBean);
        holder.btnView.setTag(newBtnState);
        newBtnState.setBtnState(holder.btnView);

        return view;
    }


    /**
     * Both swipe hooks return 0 for every position.
     */
    @Override
    protected int removeAndInsert(int pPosition)
    {
        return 0;
    }

    @Override
    public int getSwipeAction(int pPosition)
    {
        return 0;
    }

}
