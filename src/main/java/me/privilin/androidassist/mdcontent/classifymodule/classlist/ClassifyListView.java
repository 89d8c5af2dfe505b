/*
 * One category list page; its code picks whether game (request type 1) or software (request type
 * 2) categories are fetched. initViews wraps a PullToRefreshView around an adapter that shares the
 * list field and adds a header with two image slots. onShow fetches only while the list is empty.
 * The response comes back through handlerMessage: msg.obj carries the ResponseBean and msg.what
 * carries the message code given to the request. On status 100 with LOAD_MESSAGE, the list is
 * replaced and the header images are filled from the first two recommended apps; the error
 * statuses stop the loading view and show a message.
 */
package me.privilin.androidassist.mdcontent.classifymodule.classlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.MainActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.NewClassiftAdapter;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.ClassifyBean;
import me.privilin.androidassist.bean.ClassifyViewBean;
import me.privilin.androidassist.bean.ImageInfoBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdbestgold.GoldCoinsActivity;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.mdgiftbag.LiBaoActivity;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.util.GetImgCalculation;
import me.privilin.androidassist.view.EZViewPager;
import me.privilin.androidassist.view.ViewPageImage;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

public class ClassifyListView extends BaseContentView implements
		View.OnClickListener{

	private static final String TAG = "ClassifyListView";
	private LinearLayout linearLayout;
	private PullToRefreshView listView;
	private LinearLayout bannerLinear,dian_layout;
	private EZViewPager viewPager;
	private LinearLayout jxlbLinear;


	private NewClassiftAdapter adapter;
	private ArrayList<ClassifyBean> list;
	/**
	 * Incremented on every status-100 response and set to 1 by onPageRefresh.
	 */
	private int PAGE = 0;
	private boolean tagHead = false;
	private int code = 0;

	/**
	 * Passed as the message code of the request and returned in msg.what; on a successful
	 * response, only LOAD_MESSAGE updates the list.
	 */
	private final int LOADMORE_MESSAGE = 1;
	private final int REFRESH_MESSAGE = 2;
	private final int LOAD_MESSAGE = 3;


	public ClassifyListView(Context context,int code) {
		super(context);
		// The code decides the request type, the page statistics code and the adapter's mode.
		this.code = code;

	}

	public EZViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(EZViewPager viewPager) {
		this.viewPager = viewPager;
	}


	@Override
	public void initViews(View view) {
		linearLayout = (LinearLayout) view.findViewById(R.id.linear);
		listView = new PullToRefreshView(context);
		linearLayout.addView(listView);
		listView.setFocusable(false);
		listView.getListView().setDividerHeight(0);
		listView.setClickable(false);
		listView.removeListFoot();
		listView.getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.getListView().setCacheColorHint(Color.TRANSPARENT);
		listView.removeListRefreashHeader();
		// The adapter holds this same list instance, so later clear/addAll followed by
		// notifyDataSetChanged updates the rows.
		list = new ArrayList<ClassifyBean>();
		adapter = new NewClassiftAdapter(context, list, code);
		initHead(listView);
		listView.setAdapter(adapter);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.listview, null);
	}

	@Override
	public void onShow() {
		
		// Only the first show, or a show after an empty result, hits the network; every show
		// updates the page statistics.
		if(list.size() == 0){
			requestNetData(LOAD_MESSAGE);
		}
		statisticsPage();
	}
	
	
	/**页面统计**/
	private void statisticsPage(){
		// GAME_CODE reports page code 41 and RANK_CODE 42, as strings; any other code leaves the
		// current page code unchanged.
		int pageCode = -1;
		switch (code) {
		case ClassifyListCode.GAME_CODE:
			pageCode = 41;
			break;
		case ClassifyListCode.RANK_CODE:
			pageCode = 42;
			break;
		default:
			break;
		}
		if(pageCode != -1){
			InitApplication.getInitApplication().setCurrentPageCode(pageCode +"");
		}
	}

	@Override
	public void onHidden() {

	}

	@Override
	public void handlerMessage(Message msg) {

		// Statuses 101–104 are failures that end loading; only 104 sets up a retry.
		ResponseBean response = (ResponseBean) msg.obj;
		switch (response.getStatusCode()) {
			case 103:
				listView.stopLoading(list.size());
				listView.getLoading_noresult().setText("服务器访问失败！");
				listView.getPullListView().onRefreshComplete();
				break;
			case 102:
				listView.stopLoading(list.size());
				listView.getLoading_noresult().setText("暂无数据！");
				listView.getPullListView().onRefreshComplete();
				break;
			case 101:
				listView.stopLoading(list.size());
				listView.getLoading_noresult().setText("服务器参数异常！");
				listView.getPullListView().onRefreshComplete();
				break;
			case 104:
				listView.stopLoading(list.size());
				// Tapping the error layout restarts the loading view and requests the first load
				// again.
				listView.getLoadErrorLayout().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								listView.startLoading();
								requestNetData(LOAD_MESSAGE);
							}
						});
				listView.getPullListView().onRefreshComplete();
				break;
			case 100:
				ClassifyViewBean classiftViewBean = (ClassifyViewBean) response.getData();
				ArrayList<ClassifyBean> listclass = classiftViewBean.getClassifyInfos();
				// list is created in initViews, so after that PAGE goes up on every successful
				// response, whatever msg.what is.
				if(list != null){
					PAGE++;
				}
				switch (msg.what) {
					case LOAD_MESSAGE:
						if (listclass != null) {
							list.clear();
							list.addAll(listclass);
							adapter.notifyDataSetChanged();
							// Recommended images are keyed by app id, and the entry for the first
							// recommended app must exist. The second is optional: if there is only
							// one app, get(1) throws, url2 stays null and addHead skips the second
							// image.
							HashMap<String,ImageInfoBean> hashMap = classiftViewBean.getRecommendImages();
							ArrayList<AppBean> appList = classiftViewBean.getRecommendApps();
							if(appList!=null &&  appList.size() >0){
								String url1 = hashMap.get(appList.get(0).getId()).getImgUrl();
								 final AppBean appBean1 = hashMap.get(appList.get(0).getId()).getAppBean();
								String url2 = null;
								AppBean appBean2 = null;
								try {
									url2 = hashMap.get(appList.get(1).getId()).getImgUrl();
									 appBean2 = hashMap.get(appList.get(1).getId()).getAppBean();
								}catch (Exception e){
									url2 = null;
								}
								addHead(listView, url1,url2,appBean1,appBean2);

							}
						}

						// Runs even when no category list came back, so loading always ends on a
						// successful response.
						listView.stopLoading(list.size());
						listView.getPullListView().onRefreshComplete();
						for (int i=0;i<list.size();i++){
							// Each category's getChilds must be non-null here.
							LogUtils.log2Console(TAG,"name="+ list.get(i).getName()+"  child" +list.get(i).getChilds().size());
						}

						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 通过网络下载数据
	 */
	private void requestNetData(int messageCode) {
		// The full loading view is shown only when nothing is listed yet.
		if (list.size() == 0)
			listView.startLoading();

		switch (code) {
			case ClassifyListCode.GAME_CODE:
				// The request type sent to the server is 1 for GAME_CODE and 2 for RANK_CODE; any
				// other code sends no request.
				NetRequestService.requestClassify(handler,messageCode,1);//1 为游戏
				break;
			case ClassifyListCode.RANK_CODE:
				NetRequestService.requestClassify(handler,messageCode,2);//2 为软件
				break;

			default:
				break;
		}
	}



	/**
	 * Builds a header with its banner hidden until addBanner, and sends taps on the two shortcut
	 * images to onClick.
	 */
	private void addTop(PullToRefreshView listViewWrapper) {
		View headerView = LayoutInflater.from(context).inflate(R.layout.detail_gallery, null);
		bannerLinear = (LinearLayout) headerView.findViewById(R.id.banner_linear);
		viewPager =  (EZViewPager)bannerLinear.findViewById(R.id.viewpager);
		jxlbLinear = (LinearLayout) headerView.findViewById(R.id.jxlb_linear);
		dian_layout = (LinearLayout) headerView.findViewById(R.id.llayout);

		bannerLinear.setVisibility(View.GONE);
		listViewWrapper.addHeaderView(headerView);
		headerView.findViewById(R.id.wuxian_img).setOnClickListener(this);
		headerView.findViewById(R.id.libao_img).setOnClickListener(this);

	}

	private void addBanner(ArrayList<ImageInfoBean> imgs_url) {

		// Shows the banner at a height of 150 scaled by GetImgCalculation, and gives the pager the
		// inner list view before ViewPageImage fills the pages and the dot indicators.
		bannerLinear.setVisibility(View.VISIBLE);
		bannerLinear.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,(int)(150*new GetImgCalculation().getCalculation(context, MainActivity.instance))));
		viewPager = (EZViewPager) bannerLinear.findViewById(R.id.viewpager);
		viewPager.setListView(listView.getListView());
		new ViewPageImage(context,viewPager,dian_layout,false).setGuidPages(imgs_url);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The new-task flag lets startActivity work when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (v.getId() == R.id.wuxian_img) {
			intent.setClass(context, GoldCoinsActivity.class);
			context.startActivity(intent);
		} else if (v.getId() == R.id.libao_img) {
			intent.setClass(context, LiBaoActivity.class);
			context.startActivity(intent);
		}
	}

	private ImageView headImg1,headImg2;
	/**
	 * Must run before addHead, because it sets headImg1 and headImg2; it logs the header height,
	 * 80 scaled by GetImgCalculation.
	 */
	private void initHead(PullToRefreshView listViewWrapper) {
		View headerView = inflater.inflate( R.layout.gameclassift_head, null);
		headImg1 = (ImageView)headerView.findViewById(R.id.imageView1);
		headImg2 = (ImageView)headerView.findViewById(R.id.imageView2);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,(int)(80*new GetImgCalculation().getCalculation(context, MainActivity.instance)));
		LogUtils.log2Console(TAG," height="+(int)(80*new GetImgCalculation().getCalculation(context, MainActivity.instance)));

		listViewWrapper.addHeaderView(headerView);
	}

	/**
	 * Tags each image with its URL and loads it through a Volley ImageListener, using
	 * banner_defaul as both the default and the error image. A tap opens AppDetailActivity with
	 * the app under "appinfo". The second image gets a load and a click handler only when url2 is
	 * non-null.
	 */
	private void addHead(PullToRefreshView listViewWrapper,String url1 , String url2, final AppBean appBean1, final AppBean appBean2) {
		LogUtils.log2Console(TAG,"*****addHead");
		headImg1.setTag(url1);
		headImg2.setTag(url2);
		NetRequestService.requestImage(
				url1,
				ImageLoader.getImageListener(headImg1,
						R.drawable.banner_defaul, R.drawable.banner_defaul), 0, 0);
		headImg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putSerializable("appinfo",appBean1);
				intent.putExtras(bundle);
				intent.setClass(context, AppDetailActivity.class);
				context.startActivity(intent);
			}
		});
		if(url2 != null){
		NetRequestService.requestImage(
				url2,
				ImageLoader.getImageListener(headImg2,
						R.drawable.banner_defaul, R.drawable.banner_defaul), 0, 0);
		headImg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putSerializable("appinfo",appBean2);
				intent.putExtras(bundle);
				intent.setClass(context, AppDetailActivity.class);
				context.startActivity(intent);
			}
		});}
	}



	@Override
	public void onPageRefresh() {
		// Refetches only while nothing is listed, and sets PAGE back to 1 first.
		if (list.size() == 0) {
			PAGE = 1;
			requestNetData(LOAD_MESSAGE);
		}
	}


	@Override
	public void onSwitch() {
	}


}
