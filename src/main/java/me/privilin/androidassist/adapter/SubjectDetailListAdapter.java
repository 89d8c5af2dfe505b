/*
 * Binds a list of AppBean entries to rows showing the icon, name, rating image, corner badge,
 * summary, download count, size, official flag and a download button. getView reuses rows through
 * ViewHolder and lets setData fill them. When the last position is bound, ScrollToLastCallBack
 * receives that position. Tapping a row opens AppDetailActivity with the bean as a serializable
 * extra. setSource supplies a type that replaces a zero type on each bean as it is bound, before
 * NewBtnState is built from that bean.
 */
package me.privilin.androidassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.CornerMark;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.SetRattingImage;

public class SubjectDetailListAdapter extends BaseAdapter {
    private static final String TAG = "SubjectDetailListAdapter";
    private Context mContext;
    private Activity activity;
    private ArrayList<AppBean> app_list;
    private ScrollToLastCallBack mScrollToLastCallBack;
    /**
     * Turns a badge string into a drawable id, where 0 means no badge.
     */
    private CornerMark jiaoIcon;
    /**
     * Pixel size passed as both width and height for icon requests.
     */
    private final int size;
    /**
     * Defaults to 0 until setSource is called; it is copied only onto beans whose type is still 0.
     */
    private int source;

    public SubjectDetailListAdapter(Context mContext, Activity activity, ArrayList<AppBean> app_list, ScrollToLastCallBack mScrollToLastCallBack) {
        super();
        this.mContext = mContext;
        this.activity = activity;
        this.app_list = app_list;
        this.mScrollToLastCallBack = mScrollToLastCallBack;
        jiaoIcon = new CornerMark();
        this.size = mContext.getResources().getDimensionPixelSize(R.dimen.item_app_height);
    }

    /**
     * Affects only rows bound after this call; beans already given a type keep it, because setData
     * overwrites a type only while it is 0.
     */
    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public int getCount() {
        return app_list.size();
    }

    @Override
    public Object getItem(int position) {
        return app_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_subject_detail_list, null);
            holder.iv_item_app_list_icon = (ImageView) view.findViewById(R.id.iv_item_app_list_icon);
            holder.tv_item_app_list_name = (TextView) view.findViewById(R.id.tv_item_app_list_name);
            holder.iv_list_item_official_flag = (ImageView) view.findViewById(R.id.iv_list_item_official_flag);
            holder.iv_item_app_list_ranking = (ImageView) view.findViewById(R.id.iv_item_app_list_ranking);
            holder.tv_item_app_list_download_num = (TextView) view.findViewById(R.id.tv_item_app_list_download_num);
            holder.tv_item_app_list_summery = (TextView) view.findViewById(R.id.tv_item_app_list_summery);
            holder.tv_item_app_list_size = (TextView) view.findViewById(R.id.tv_item_app_list_size);
            holder.btnView = view.findViewById(R.id.down_btn_view);
            holder.jiaobiaoImg = (ImageView) view.findViewById(R.id.jiaobiao);
            view.setTag(holder);
        }
        setData(position, holder, view);
        // Runs each time the last row is bound, including when it is rebound on scrolling, so the
        // callback can receive the same position more than once.
        if (position == getCount() - 1) {
            mScrollToLastCallBack.onScrollToLast(position);
        }
        return view;
    }

    private void setData(int position, ViewHolder holder, View view) {
        final AppBean appBean = app_list.get(position);
        String appName = appBean.getName();
        String imgUrl = appBean.getImgUrl();
        String summary = appBean.getSummary();
        String downloadNum = appBean.getDownloadNum();
        String ranking = appBean.getRanking();
        String jiaobiao = appBean.getJiaobiao();
        String appSize = appBean.getAppSize();
        holder.iv_item_app_list_icon.setTag(imgUrl);

        // The badge is cleared when there is none, so a reused row does not keep the previous
        // app's badge.
        int draw = jiaoIcon.getIcon(jiaobiao);
        if (draw != 0) {
            holder.jiaobiaoImg.setImageResource(draw);
        } else {
            holder.jiaobiaoImg.setImageDrawable(null);
        }

        // Exceptions from setting the rating image are caught and printed, so one bad ranking
        // value does not stop the row from binding.
        if (ranking != null) {
            try {
                new SetRattingImage(mContext).setRatting(holder.iv_item_app_list_ranking, ranking);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.iv_item_app_list_ranking.setImageDrawable(null);
        }
        // A null or empty summary shows the "暂无点评" placeholder and blanks the download count.
        if (summary != null && !summary.equals("")) {
            holder.tv_item_app_list_summery.setText(summary);
            holder.tv_item_app_list_download_num.setText(downloadNum);
        } else {
            holder.tv_item_app_list_summery.setText("暂无点评");
            holder.tv_item_app_list_download_num.setText("");
        }
        holder.tv_item_app_list_name.setText(appName);
        holder.tv_item_app_list_size.setText(appSize);
        // Official apps get a name limited by an ems value from an integer resource, which leaves
        // room for the visible official flag.
        if(appBean.getIsOfficial() == 1){
        	int ems = mContext.getResources().getInteger(R.integer.subject_list_item_app_name_ems);
        	holder.tv_item_app_list_name.setMaxEms(ems);
            holder.iv_list_item_official_flag.setVisibility(View.VISIBLE);
        }else{
            holder.iv_list_item_official_flag.setVisibility(View.GONE);
        }
        LogUtils.log2Console(TAG, appName);
        // Shows icon_defaul while loading and on error, and the bitmap on success.
        NetRequestService.requestImage(imgUrl,
                ImageLoader.getImageListener(holder.iv_item_app_list_icon, R.drawable.icon_defaul, R.drawable.icon_defaul), size, size);
        // 打开点击过的应用详情的页面
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putSerializable("appinfo", appBean);
                intent.putExtras(bundle);
                intent.setClass(mContext, AppDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
        // A type of 0 is treated as unset; the bean itself is changed, so the assigned type stays
        // on it for later binds and for NewBtnState.
        if(appBean.getType() == 0){
        	appBean.setType(source);
        	LogUtils.e(TAG, source + "");
        }
        NewBtnState newBtnState = new NewBtnState(mContext, appBean);
        newBtnState.setActivity(activity);
        // The state object is stored in the tag before setBtnState applies it to the button view.
        holder.btnView.setTag(newBtnState);
        newBtnState.setBtnState(holder.btnView);
    }

    public class ViewHolder {
        public ImageView iv_item_app_list_icon;
        public TextView tv_item_app_list_name;
        public TextView tv_item_app_list_summery;
        public TextView tv_item_app_list_download_num;
        public ImageView iv_item_app_list_ranking;
        public TextView tv_item_app_list_size;
        public ImageView iv_list_item_official_flag;
        public ImageView jiaobiaoImg;
        public View btnView;
    }

    /**
     * 滚动到最后的回调接口
     */
    public interface ScrollToLastCallBack {
        void onScrollToLast(int position);
    }
}
