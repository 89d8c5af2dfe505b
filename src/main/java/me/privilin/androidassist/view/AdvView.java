/*
 * Builds a rotating banner from a list of ImageInfoBean items. getView inflates the layout with a
 * MyViewPager and a PointWidget dot row. setImgList supplies the items, and initAdvView then turns
 * each item into a clickable page. The calls must come in that order, because initAdvView uses the
 * pager, the dots and the list that the first two calls set. Rotation works by posting
 * mSlidingRunnable on handler every 5 seconds; touches and startSliding/stopSliding start and stop
 * it. A tap opens an app detail screen or a web page, then reports the click to StatisticsService.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.R;
import me.privilin.androidassist.WebActivity;
import me.privilin.androidassist.adapter.SelectViewPageAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.ImageInfoBean;
import me.privilin.androidassist.db.bean.StatisticsPageBean;
import me.privilin.androidassist.service.StatisticsService;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.Utils;

/** 
 *  精选里面的轮播广播
 *  类功能描述：精选轮播
 */
public class AdvView{
	
	private boolean openShuffling = false;//是否启用轮播
	/**
	 * When true, initAdvView starts rotation at once; otherwise rotation waits for the first
	 * touch-up or an outside startSliding call.
	 */
	private boolean automatically=false;
	
	
	/**
	 * Holds one page view per imgList entry and is rebuilt in place by each initAdvView call.
	 */
	private ArrayList<View> advViews;
	private ArrayList<ImageInfoBean> imgList;
	private View parentView;
	private MyViewPager advertPage;
	private PointWidget home_adv_ponit;
	private SelectViewPageAdapter adapter;


    private Context context;

	private static final int PERIODTIME = 5000;

	/*************************轮播开始*************************/
	private int currrentItem = 0; // 当前图片的索引号
	
	
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs AdvView; the rotation runnable runs there and moves the pager from that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

		};
	};

    public AdvView(Context context) {
        this.context = context;
    }
	
    public ArrayList<ImageInfoBean> getImgList() {
        return imgList;
    }

    /**
     * The previous list is cleared before being replaced. Passing the list already held keeps its
     * contents.
     */
    public void setImgList(ArrayList<ImageInfoBean> imgList) {
        if(this.imgList != null && this.imgList != imgList){
            this.imgList.clear();
        }
        this.imgList = imgList;
        // imgList must not be null here, since its size is logged.
        LogUtils.e("SelectionView", this.imgList.size()+"");
    }
    
    public View getView() {
        parentView = LayoutInflater.from(context).inflate(R.layout.advview, null);
        advertPage = (MyViewPager) parentView.findViewById(R.id.advertPage);
        home_adv_ponit = (PointWidget) parentView.findViewById(R.id.home_adv_ponit);
        home_adv_ponit.setPointSize(3 * 2 + 1, 3 * 2 + 1);
        home_adv_ponit.setViewPager(advertPage);
        return parentView;
    }
	//初始化广告视图
	public void initAdvView(){
	    // The same list instance is reused across repeated calls; the old page views are dropped
	    // before the new ones are built.
	    if(advViews != null){
	        advViews.clear();
	    }else{
	        advViews = new ArrayList<View>();
	    }
        for(int i=0;i<imgList.size();i++){
            advViews.add(getAdvImageView(i));
        }
        // The dot count follows the page count, even when it is zero.
        home_adv_ponit.setPointCount(advViews.size());

		// With no items no adapter is set, so the pager keeps whatever adapter it already had.
		if (advViews.size() > 0) {

			adapter = new SelectViewPageAdapter(advViews);
			advertPage.setAdapter(adapter);
			
		}
		advertPage.setOnPageChangeListener(new MyOnPageChangeListener());
		// Every event other than ACTION_UP and ACTION_CANCEL stops rotation. ACTION_UP and
		// ACTION_CANCEL restart it after a full 5
		// second period. Returning false lets the pager still handle the swipe.
		advertPage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					startSliding();
					Log.d("AdvView", "ACTION_UP");
				}
				else
				{
                    stopSliding();
				}

				return false;
			}
		});
		if(automatically){
			startSliding();
		}
	}

	
	
	/**用于创建广告ViewPage**/
	private View getAdvImageView(final int i){
        final String imgUrl = imgList.get(i).getImgUrl();

		final View v = LayoutInflater.from(context).inflate(R.layout.adv_item, null);
		
		final ImageView image = (ImageView) v.findViewById(R.id.adv_item_img);
		// The placeholder banner drawable is shown, and the image URL is kept as the view's tag.
		image.setImageDrawable(context.getResources().getDrawable(R.drawable.banner_defaul));
		image.setTag(imgUrl);
		
		// These values are captured once, when the page is built, so the listener keeps them even
		// after setImgList clears the list.
		final String webUrl = imgList.get(i).getWebUrl();
		final String isUrl = imgList.get(i).getIsUrl();
		final AppBean appBean = imgList.get(i).getAppBean();
		final String bid=imgList.get(i).getId();
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//打开网页或者应用详情
				if(isUrl.equals("0")){
					// An isUrl of "0" opens the app detail screen, with the AppBean typed 5 and
					// serialized under "appinfo"; any other value opens WebActivity with webUrl.
					// FLAG_ACTIVITY_NEW_TASK is needed because starting an activity from a context
					// that is not an Activity requires it.
					appBean.setType(5);
					Intent intent=new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle b=new Bundle();
					b.putSerializable("appinfo", appBean);
					intent.putExtras(b);
					intent.setClass(context, AppDetailActivity.class);
					context.startActivity(intent);
				}else{
					Intent intent=new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", webUrl);
					intent.setClass(context, WebActivity.class);
					intent.putExtra("source", 5);
					context.startActivity(intent);
				}
				// The click is reported after the launch, with the item's id.
				statisticsPage(bid);
			}
		});
		return v;
	}
	
	/**
	 * 首页统计
	 */
	public void statisticsPage(String id){
		Intent intent=new Intent(InitApplication.getInitApplication(), StatisticsService.class);
		intent.setAction(StatisticsService.ADD_DETAILPAGE_ACTION);
		StatisticsPageBean detailBean=new StatisticsPageBean();
		detailBean.setType(10);
		detailBean.setPcode("11");
		detailBean.setMetadata(Utils.getCommonParameters(context));
		detailBean.setAppid(id);
		Bundle b=new Bundle();
		b.putSerializable("bean", detailBean);
		// The bean travels in a Bundle under "bean", and that Bundle is stored under the extra key
		// "StatisticsService".
		intent.putExtra("StatisticsService", b);
		InitApplication.getInitApplication().startService(intent);
	}

	public boolean isAutomatically() {
		return automatically;
	}

	public void setAutomatically(boolean automatically) {
		this.automatically = automatically;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * ViewPage切换时触发
		 * position刚切换时的ViewPage位置
		 */
		@Override
		public void onPageSelected(int position) {
			// The modulo keeps the dot index inside 0..size-1; with 3 pages, a position of 4 would
			// light dot 1.
			home_adv_ponit.setPoint(position % advViews.size());
			currrentItem = position;

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	public boolean isOpenShuffling() {
		return openShuffling;
	}

	public void setOpenShuffling(boolean openShuffling) {
		this.openShuffling = openShuffling;
	}
    public void startSliding()
	{
	    LogUtils.e("SelectionView", "startSliding");
	    
	    // Rotation needs at least two images. Removing the pending runnable first leaves a single
	    // scheduled step, so repeated calls only push the next rotation back to a full 5 seconds.
	    if(imgList != null && imgList.size()>1 && handler !=null)
		{
		    handler.removeCallbacks(mSlidingRunnable);
			handler.postDelayed(mSlidingRunnable, PERIODTIME);// 每隔5秒轮播一次
		}
	}
    public void stopSliding()
	{
	    LogUtils.e("SelectionView", "stopSliding");
	    if(handler !=null)
            handler.removeCallbacks(mSlidingRunnable);
	}
	private Runnable mSlidingRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// While the pager is hidden, the step reposts itself without advancing, so rotation
			// resumes when the banner is shown again. It keeps rescheduling itself until
			// stopSliding removes it.
			if (advertPage != null && advertPage.isShown())
			{
				if (advViews.size() > 0)
				{
					// Example: with 3 pages and current item 2, 3 % 3 wraps back to page 0.
					int i = advertPage.getCurrentItem() + 1;
					advertPage.setCurrentItem(i % advViews.size());// 切换到下一张
					if (handler != null)
					{
						handler.postDelayed(mSlidingRunnable, PERIODTIME);
					}
				}
			}
			else
			{
				if (handler != null)
				{
					handler.postDelayed(mSlidingRunnable, PERIODTIME);
				}
			}
		}
	};
	
	public int getBannerListSize()
    {
        // Reports 0 before any list has been set.
        return imgList == null ? 0 : imgList.size();
    }
}
