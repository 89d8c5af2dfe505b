/*
 * Binds a flat list of AppBean records to a list whose rows each show three app cells. getCount
 * turns the app count into a row count. getView reuses or inflates a three-cell row layout and
 * hands it to dealLastLine, which fills the cells through the setDataOn methods and hides the
 * unused cells of a short final row. Each cell gets its icon, rating or gold text, corner badge
 * and download button state, and opens the detail screen when tapped. When the final row of a list
 * with four or more rows is bound, the caller's callback is asked to load more.
 */
package me.privilin.androidassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.JiaoIcon;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.ManageDownUtil;
import me.privilin.androidassist.utils.SetRattingImage;
import me.privilin.androidassist.view.PullToRefreshView;

public class AppListAdapter extends SwipeAdapter {
	private Activity activity;

	/**
	 * Swipe hook required by the base class; it returns 0 for any input and changes nothing.
	 */
	@Override
	protected int removeAndInsert(int paramInt) {

		return 0;
	}

	/**
	 * Reports 0 as the swipe action for every row.
	 */
	@Override
	public int getSwipeAction(int paramInt) {
		
		return 0;
	}

	private final String TAG = "AppListAdapter";
	private ArrayList<AppBean> app_list = new ArrayList<AppBean>();
	private String pageName = "";
	private Context mContext;
	private ManageDownUtil manageDownUtil;
	
	/**
	 * When true, each cell shows the app category in the gold text view in place of the rating
	 * image; only the six-argument constructor sets it.
	 */
	boolean b_gold = false;//是否为淘金模块
	/**
	 * Called from getView without a null check, so it must be non-null whenever the final row of a
	 * list with four or more rows is bound.
	 */
	private ScrollToLastCallBack mScrollToLastCallBack = null; // 滚到到底的接口

	/**
	 * Keeps the caller's list reference itself, so items added to that list later show up in
	 * getCount; b_gold stays false with this constructor.
	 */
	public AppListAdapter(Context mContext, Activity activity,
			ArrayList<AppBean> app_list, PullToRefreshView pullToRefreshView,
			ScrollToLastCallBack mScrollToLastCallBack) {
		this.mContext = mContext;
		this.activity = activity;
		this.app_list = app_list;
		this.mListView = pullToRefreshView;
		this.mScrollToLastCallBack = mScrollToLastCallBack;
		manageDownUtil = new ManageDownUtil(mContext);
		jiaoIcon= new JiaoIcon();
	}
	/**
	 * Same as the five-argument constructor, plus the gold-mode flag.
	 */
	public AppListAdapter(Context mContext,Activity activity,
			ArrayList<AppBean> app_list, PullToRefreshView pullToRefreshView,
			ScrollToLastCallBack mScrollToLastCallBack,boolean b_gold) {
		this.mContext = mContext;
		this.app_list = app_list;
		this.activity = activity;
		this.mListView = pullToRefreshView;
		this.mScrollToLastCallBack = mScrollToLastCallBack;
		manageDownUtil = new ManageDownUtil(mContext);
		this.b_gold = b_gold;
		jiaoIcon= new JiaoIcon();
	}

	@Override
	public int getCount() {
		// Refreshing appCount here matters because dealLastLine compares cell indexes against it;
		// dealLastLine calls getCount first, so the cached value is current when it compares.
		appCount = app_list.size();
		// Rows are the app count divided by three, rounded up: 7 apps give 7 / 3 = 2 with
		// remainder 1, so 3 rows, the last holding one app.
		int line_number = appCount % COLUMNNUMS == 0 ? appCount / COLUMNNUMS
				: appCount / COLUMNNUMS + 1;
		return line_number;
	}

	@Override
	public Object getItem(int position) {
		return app_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Number of apps, not rows; written only by getCount.
	 */
	private int appCount;
	/**
	 * Cells per row; the setDataOn methods and dealLastLine hardcode the same 3 in their index
	 * math, so all of them must change together.
	 */
	private final int COLUMNNUMS = 3;
	private PullToRefreshView mListView;
	protected Thread thread1;
	boolean thread_1_flag;
	private JiaoIcon jiaoIcon;
	ImageLoader imageLoader;

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		View view = null;
		ViewHolder holder = null;

		// A recycled row already carries its holder as a tag, so the view lookups are skipped.
		if (arg1 != null) {
			view = arg1;
			holder = (ViewHolder) arg1.getTag();
		} else {
			// Inflates without a parent; each cell's views are looked up once, kept in the holder,
			// and the holder is stored as the view's tag.
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_view,
					null);
			holder.rl_item_click_scape = (RelativeLayout) view
					.findViewById(R.id.rl_item_click_scape);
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
			holder.jiaobiaoImg= (ImageView)view.findViewById(R.id.jiaobiao);
			
			

			// 初始化2
			holder.rl_item_click_scape1 = (RelativeLayout) view
					.findViewById(R.id.rl_item_click_scape1);
			holder.iv_item_app_list_icon1 = (ImageView) view
					.findViewById(R.id.iv_item_app_list_icon1);
			holder.tv_item_app_list_name1 = (TextView) view
					.findViewById(R.id.tv_item_app_list_name1);
			holder.iv_item_app_list_ranking1 = (ImageView) view
					.findViewById(R.id.iv_item_app_list_ranking1);
			holder.tv_item_app_list_download_num1 = (TextView) view
					.findViewById(R.id.tv_item_app_list_download_num1);
			holder.tv_item_app_list_summery1 = (TextView) view
					.findViewById(R.id.tv_item_app_list_summery1);
			holder.tv_item_app_list_size1 = (TextView) view
					.findViewById(R.id.tv_item_app_list_size1);
			holder.goldView1 = (TextView) view.findViewById(R.id.gold1);
			holder.btnView1 = view.findViewById(R.id.down_btn_view1);
			holder.jiaobiaoImg1= (ImageView)view.findViewById(R.id.jiaobiao1);

			// 初始化3
			holder.rl_item_click_scape2 = (RelativeLayout) view
					.findViewById(R.id.rl_item_click_scape2);
			holder.iv_item_app_list_icon2 = (ImageView) view
					.findViewById(R.id.iv_item_app_list_icon2);
			holder.tv_item_app_list_name2 = (TextView) view
					.findViewById(R.id.tv_item_app_list_name2);
			holder.iv_item_app_list_ranking2 = (ImageView) view
					.findViewById(R.id.iv_item_app_list_ranking2);
			holder.tv_item_app_list_download_num2 = (TextView) view
					.findViewById(R.id.tv_item_app_list_download_num2);
			holder.tv_item_app_list_summery2 = (TextView) view
					.findViewById(R.id.tv_item_app_list_summery2);
			holder.tv_item_app_list_size2 = (TextView) view
					.findViewById(R.id.tv_item_app_list_size2);
			holder.goldView2 = (TextView) view.findViewById(R.id.gold2);
			holder.btnView2 = view.findViewById(R.id.down_btn_view2);
			holder.jiaobiaoImg2= (ImageView)view.findViewById(R.id.jiaobiao2);
			view.setTag(holder);
		}

		// Fills every cell of the row whether the view is new or recycled, so nothing from the row
		// it showed before is left behind.
		dealLastLine(position, holder);

		// 滚到到最后一个，并且第一行已不显示，开始请求网络数据
		if (position >= 3 && position == getCount() - 1) {
			// Reached only when the final row is bound and there are at least four rows: with 10
			// apps there are 4 rows, and binding row 3 calls back. This runs on every bind of that
			// row, so repeated calls reach the callback.
			LogUtils.e(TAG, "load more from request server");
			mScrollToLastCallBack.onScrollToLast(position);
		}

		return view;
	}

	/**
	 * 处理ListView最后一行数据
	 * 
	 * @param position
	 *            单元格行号
	 * @param holder
	 */
	private void dealLastLine(final int position, ViewHolder holder) {
		// Only the final row can be short; every other row has all three cells filled.
		if (position == getCount() - 1) {
			// Index in app_list of this row's third cell; for row 2 it is 8, and the second cell's
			// index is 7.
			int curPositionThree = position * 3 + 2; // 从0开始的数据三个当前position行上的最后一个
			int curPositionTwo = position * 3 + 1; // 从0开始的数据两个当前position行上的最后一个
			// With 9 apps the last index is 8, so row 2 is full; with 8 apps index 7 matches the
			// next test and the third cell is hidden; with 7 apps neither matches and only the
			// first cell is filled.
			if (curPositionThree == appCount - 1) { // 最后一行为3个数据
				// 第一个数据
				setDataOnFirstView(position, holder);
				// 第二个数据
				setDataOnSecondView(position, holder);
				// 第三个数据
				setDataOnThirdView(position, holder);

			} else if (curPositionTwo == appCount - 1) { // 最后一行为2个数据

				setDataOnFirstView(position, holder);
				setDataOnSecondView(position, holder);
				// INVISIBLE rather than GONE keeps the hidden cell's space in the layout.
				holder.rl_item_click_scape2.setVisibility(View.INVISIBLE);

			} else { // 最后一行有1个数据

				setDataOnFirstView(position, holder);
				holder.rl_item_click_scape2.setVisibility(View.INVISIBLE);
				holder.rl_item_click_scape1.setVisibility(View.INVISIBLE);

			}

		} else {
			// Full row: the cells read indexes position*3 through position*3+2.
			setDataOnFirstView(position, holder);
			setDataOnSecondView(position, holder);
			setDataOnThirdView(position, holder);
		}
	}

	/**
	 * 设置第三个单元格数据
	 * 
	 * @param position
	 *            行号
	 */
	private void setDataOnThirdView(final int position, ViewHolder holder) {
		// The index must be below appCount; dealLastLine calls this only for rows that have a
		// third app.
		final AppBean appBean2 = app_list.get(position * 3 + 2);
		String imgUrl2 = appBean2.getImgUrl();
		holder.iv_item_app_list_icon2.setTag(imgUrl2);
		String summary2 = appBean2.getSummary();
		String downloadNum2 = appBean2.getDownloadNum();
		String star2 = appBean2.getRanking();
		
		String jiaobiao2 = appBean2.getJiaobiao();
		// A result of 0 means no badge; clearing the drawable then keeps a recycled view from
		// showing the previous app's badge.
		int draw2=jiaoIcon.getIcon(jiaobiao2);
		if(draw2!=0){
			holder.jiaobiaoImg2.setImageResource(draw2);	
		}else{
			holder.jiaobiaoImg2.setImageDrawable(null);
		}
		
		// Both the rating image and the gold text are set each bind, because a recycled row may
		// have been shown in the other mode's state.
		if(b_gold){
			holder.iv_item_app_list_ranking2.setVisibility(View.GONE);
			holder.goldView2.setVisibility(View.VISIBLE);
			holder.goldView2.setText(appBean2.getCategory());
		}else{
			holder.iv_item_app_list_ranking2.setVisibility(View.VISIBLE);
			holder.goldView2.setVisibility(View.GONE);
			if (star2 != null) {
				// Any exception while drawing the rating is swallowed and leaves the image as it
				// was; a null ranking also leaves it untouched.
				try {
					new SetRattingImage(mContext).setRatting(holder.iv_item_app_list_ranking2, star2);
				} catch (Exception e) {
				}
			}
		}
		
		
		// A null or empty summary shows a fixed placeholder; the download count text is written
		// only when a summary exists.
		if (summary2 == null || summary2.equals("")) {

			holder.tv_item_app_list_summery2.setText("暂无点评");
		} else {
			holder.tv_item_app_list_summery2.setText(summary2);
			holder.tv_item_app_list_download_num2.setText(downloadNum2);
		}
		// Concatenating with an empty string turns a null name into the text "null".
		holder.tv_item_app_list_name2.setText("" + appBean2.getName());
		holder.tv_item_app_list_size2.setText(appBean2.getAppSize());

		// The URL tag is set again right before the request; Volley's listener shows icon_defaul
		// until the bitmap arrives and also when the request fails.
		holder.iv_item_app_list_icon2.setTag(appBean2.getImgUrl());
		NetRequestService.requestImage(appBean2.getImgUrl(), ImageLoader
				.getImageListener(holder.iv_item_app_list_icon2,
						R.drawable.icon_defaul, R.drawable.icon_defaul),0,0);
		// The listener captures this cell's AppBean, so it is replaced on each bind to match the
		// app now shown in the recycled view.
		holder.rl_item_click_scape2
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						// NEW_TASK lets the start succeed when mContext is not an Activity, such
						// as an application context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						// The detail screen receives the whole AppBean as a Serializable under the
						// key appinfo.
						bundle.putSerializable("appinfo", appBean2);
						intent.putExtras(bundle);
						intent.setClass(mContext, AppDetailActivity.class);
						mContext.startActivity(intent);
					}
				});

		// A new button-state object per bind, given the Activity and stored as the button's tag
		// before it sets the button's state.
		NewBtnState btnState2 = new NewBtnState(mContext, appBean2);
		btnState2.setActivity(activity);
		holder.btnView2.setTag(btnState2);
		btnState2.setBtnState(holder.btnView2);
		// Undoes the INVISIBLE that dealLastLine may have set when this recycled row was last used
		// as a short final row.
		holder.rl_item_click_scape2.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置第二个单元格数据
	 * 
	 * @param position
	 *            行号
	 */
	private void setDataOnSecondView(final int position, ViewHolder holder) {
		// Second cell at index position*3+1; called for full rows and for a final row of two.
		final AppBean appBean1 = app_list.get(position * 3 + 1);
		String imgUrl1 = appBean1.getImgUrl();
		holder.iv_item_app_list_icon1.setTag(imgUrl1);
		String summary1 = appBean1.getSummary();
		String downloadNum1 = appBean1.getDownloadNum();
		String star1 = appBean1.getRanking();
		String jiaobiao1 = appBean1.getJiaobiao();
		int draw1=new JiaoIcon().getIcon(jiaobiao1);
		if(draw1!=0){
			holder.jiaobiaoImg1.setImageResource(draw1);	
		}else{
			holder.jiaobiaoImg1.setImageDrawable(null);
		}
		
		if(b_gold){
			holder.iv_item_app_list_ranking1.setVisibility(View.GONE);
			holder.goldView1.setVisibility(View.VISIBLE);
			holder.goldView1.setText(appBean1.getCategory());
		}else{
			holder.iv_item_app_list_ranking1.setVisibility(View.VISIBLE);
			holder.goldView1.setVisibility(View.GONE);
			if (star1 != null) {
				try {
					new SetRattingImage(mContext).setRatting(holder.iv_item_app_list_ranking1, star1);
				} catch (Exception e) {

				}
			}
		}
		
		
		if (summary1 == null || summary1.equals("")) {

			holder.tv_item_app_list_summery1.setText("暂无点评");
		} else {
			holder.tv_item_app_list_summery1.setText(summary1);
			holder.tv_item_app_list_download_num1.setText(downloadNum1);
		}
		holder.tv_item_app_list_name1.setText("" + appBean1.getName());
		holder.tv_item_app_list_size1.setText(appBean1.getAppSize());

		holder.iv_item_app_list_icon1.setTag(appBean1.getImgUrl());
		NetRequestService.requestImage(appBean1.getImgUrl(), ImageLoader
				.getImageListener(holder.iv_item_app_list_icon1,
						R.drawable.icon_defaul, R.drawable.icon_defaul),0,0);
		holder.rl_item_click_scape1
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putSerializable("appinfo", appBean1);
						intent.putExtras(bundle);
						intent.setClass(mContext, AppDetailActivity.class);
						mContext.startActivity(intent);
					}
				});

		NewBtnState btnState1 = new NewBtnState(mContext, appBean1);
		btnState1.setActivity(activity);
		holder.btnView1.setTag(btnState1);
		btnState1.setBtnState(holder.btnView1);
		// Restores visibility in case this recycled row was last a final row of one, where the
		// second cell was hidden.
		holder.rl_item_click_scape1.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置第一个单元格数据
	 * 
	 * @param position
	 *            行号
	 */
	private void setDataOnFirstView(final int position, final ViewHolder holder) {
		// First cell at index position*3; every row has one, so this runs for each row, including
		// a final row of one.
		final AppBean appBean = app_list.get(position * 3 + 0);
		String imgUrl = appBean.getImgUrl();
		holder.iv_item_app_list_icon.setTag(imgUrl);
		String summary = appBean.getSummary();
		String downloadNum = appBean.getDownloadNum();
		String star = appBean.getRanking();
		
		String jiaobiao = appBean.getJiaobiao();
		int draw=jiaoIcon.getIcon(jiaobiao);

		
		if(draw!=0){
			holder.jiaobiaoImg.setImageResource(draw);	
		}else{
			holder.jiaobiaoImg.setImageDrawable(null);
		}
		
		
		
		if(b_gold){
			holder.iv_item_app_list_ranking.setVisibility(View.GONE);
			holder.goldView.setVisibility(View.VISIBLE);
			holder.goldView.setText(appBean.getCategory());
		}else{
			holder.iv_item_app_list_ranking.setVisibility(View.VISIBLE);
			holder.goldView.setVisibility(View.GONE);
			if (star != null) {
				try {
					new SetRattingImage(mContext).setRatting(holder.iv_item_app_list_ranking, star);
				} catch (Exception e) {
					
				}
			}
		}
		
		
		if (summary == null || summary.equals("")) {

			holder.tv_item_app_list_summery.setText("暂无点评");
		} else {
			holder.tv_item_app_list_summery.setText(summary);
			holder.tv_item_app_list_download_num.setText(downloadNum);
		}
		holder.tv_item_app_list_name.setText("" + appBean.getName());
		holder.tv_item_app_list_size.setText(appBean.getAppSize());

		holder.iv_item_app_list_icon.setTag(appBean.getImgUrl());
		NetRequestService.requestImage(appBean.getImgUrl(), ImageLoader
				.getImageListener(holder.iv_item_app_list_icon,
						R.drawable.icon_defaul, R.drawable.icon_defaul),0,0);

		holder.rl_item_click_scape
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putSerializable("appinfo", appBean);
						intent.putExtras(bundle);
						intent.setClass(mContext, AppDetailActivity.class);
						mContext.startActivity(intent);
					}
				});
		NewBtnState btnState = new NewBtnState(mContext, appBean);
		btnState.setActivity(activity);
		holder.btnView.setTag(btnState);
		btnState.setBtnState(holder.btnView);
		// dealLastLine never hides the first cell, so this only matters if other code hides it.
		holder.rl_item_click_scape.setVisibility(View.VISIBLE);
	}

	/**
	 * 回调接口，滚到到最后一个
	 */
	public interface ScrollToLastCallBack {

		/**
		 * Receives the index of the final row being bound; the adapter keeps no flag of a load
		 * already in progress.
		 */
		public void onScrollToLast(int position);
	}

	/**
	 * Views for the three cells of one row: fields without a suffix belong to the first cell,
	 * suffix 1 to the second and suffix 2 to the third.
	 */
	public class ViewHolder {
		public ImageView iv_item_app_list_icon;
		public TextView tv_item_app_list_name;
		public ImageView iv_item_app_list_ranking;
		public TextView tv_item_app_list_download_num;
		public TextView tv_item_app_list_summery;
		public TextView tv_item_app_list_size;
		public TextView goldView;
		public ImageView iv_item_app_list_icon1;
		public TextView tv_item_app_list_name1;
		public ImageView iv_item_app_list_ranking1;
		public TextView tv_item_app_list_download_num1;
		public TextView tv_item_app_list_summery1;
		public TextView tv_item_app_list_size1;
		public TextView goldView1;
		public ImageView iv_item_app_list_icon2;
		public TextView tv_item_app_list_name2;
		public ImageView iv_item_app_list_ranking2;
		public TextView tv_item_app_list_download_num2;
		public TextView tv_item_app_list_summery2;
		public TextView tv_item_app_list_size2;
		public TextView goldView2;
		public View btnView;
		public View btnView1;
		public View btnView2;
		public RelativeLayout rl_item_click_scape;
		public RelativeLayout rl_item_click_scape1;
		public RelativeLayout rl_item_click_scape2;
		
		public ImageView jiaobiaoImg;
		public ImageView jiaobiaoImg1;
		public ImageView jiaobiaoImg2;
	}
}
