/*
 * Turns video entries and image URLs into a banner where each page shows two pictures side by
 * side, with a row of page-indicator dots. setGuidPages merges the inputs into ImageInfo entries,
 * videos first. initViewPage pads the URL list to an even length and builds one page per pair, and
 * init then makes one dot per page; that order matters because init reads the page count
 * initViewPage sets. Tapping a video tile opens MediaPlayActivity, while tapping a picture opens
 * LookBigImg at a computed position, or finishes the activity when clickClose is set. A Timer
 * posts a tick every five seconds to a Handler that advances the pager and dot, and touching the
 * pager pauses and resumes it.
 */
package me.privilin.androidassist.view.detailhead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.privilin.androidassist.LookBigImg;
import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.ViewPageAdapter;
import me.privilin.androidassist.bean.VideoPlayBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.play.MediaPlayActivity;
import me.privilin.androidassist.util.GetImgCalculation;
import me.privilin.androidassist.view.EZViewPager;

/**
 * 应用详情页面ViewPager轮播广告类
 */

public class AppDetailHead {
	private static final String TAG = "AppDetailHead";

	/**
	 * Type tags stored in ImageInfo; only VIDEO_TYPE changes behaviour, adding a play overlay and
	 * a video click action.
	 */
	public static final int IMAGE_TYPE = 1;
	public static final int VIDEO_TYPE = 2;

	// 定义图片ID的列表
	private List<Integer> imgList = new ArrayList<Integer>();


	private Context context;                        // 上下文
	private EZViewPager mViewPager;                    // 页卡内容
	private List<View> mListViews;                    // Tab页面列表
	/**
	 * The picture click handlers read this instead of their own page index, so it must track the
	 * visible page.
	 */
	private int mCurSel;                            // 当前页面
	/**
	 * Half the length of the padded URL list; it bounds setCurPoint, setCurView and the dot array.
	 */
	private int mViewCount;
	private LinearLayout linearLayout;                    // 显示选中状态
	/**
	 * Ends up holding only the last dot that init created.
	 */
	private ImageView imageView;
	private ImageView[] mImageViews;                // 存放图片View

	private boolean clickClose = false;        // 是否点击广告关闭应用程序
	private Activity activity;                // 是否在Activity之上
	/**
	 * Shows a short download-in-progress toast for whatever message reaches it.
	 */
	private Handler mHandler;                // 主柄对象

	/**
	 * Set once in the constructor; when false, startScroll and cancelScroll do nothing and no
	 * Timer is ever created.
	 */
	boolean isScroll;                        // 是否开启

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isClickClose() {
		return clickClose;
	}

	public void setClickClose(boolean clickClose) {
		this.clickClose = clickClose;
	}

	public static ViewPageAdapter getmPageAdapter() {
		return mPageAdapter;
	}

	public static void setmPageAdapter(ViewPageAdapter mPageAdapter) {
		AppDetailHead.mPageAdapter = mPageAdapter;
	}

	/**
	 * Static, so every instance shares it, and it holds the adapter from the latest initViewPage
	 * call; the auto-advance handler reads its page count.
	 */
	public static ViewPageAdapter mPageAdapter;
	private String File_Dir = Environment.getExternalStorageDirectory() + File.separator;

	/**
	 * Field initialisers, including the auto-advance handler, run before this body, so the
	 * startScroll call at the end already has a Handler to post to. If the pager is still empty at
	 * the first tick, the handler's null and count checks skip it.
	 */
	public AppDetailHead(Context context, Activity activity, EZViewPager viewPager, LinearLayout linearLayout, boolean isScroll) {
		this.context = context;
		this.activity = activity;
		this.mViewPager = viewPager;
		this.linearLayout = linearLayout;
		this.isScroll = isScroll;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(context, "文件下载中...", Toast.LENGTH_SHORT).show();
			}
		};

		startScroll();
	}

	/**
	 * 设置滑动广告需要显示的内容
	 *
	 */
	public void setGuidPages(ArrayList<String> imgs_url, ArrayList<VideoPlayBean> imgs_vedio) {
		// Videos go in before pictures, so the page order is all videos, then all pictures;
		// picture entries get an empty id because only videos need one.
		List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();

		// Without a pager nothing is built, and the caller's lists are left as they were.
		if (mViewPager != null) {
			if (imgs_vedio != null && imgs_vedio.size() > 0) {
				for (VideoPlayBean vedioBean : imgs_vedio) {
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.setType(VIDEO_TYPE);
					imageInfo.setImgUrl(vedioBean.getImgUrl());
					imageInfo.setId(vedioBean.getVideoId());
					imageInfoList.add(imageInfo);
				}
			}

			if (imgs_url != null) {
				for (String file : imgs_url) {
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.setType(IMAGE_TYPE);
					imageInfo.setImgUrl(file);
					imageInfo.setId("");
					imageInfoList.add(imageInfo);
				}
			}

			// The caller's lists are emptied after copying, so passing the same lists again yields
			// an empty banner.
			if (imgs_url != null) {
				imgs_url.clear();
			}

			if (imgs_vedio != null) {
				imgs_vedio.clear();
			}

			// 首页广告加载
			initViewPage(imageInfoList);
			// 首页广告显示滑动图片数量
			init();
		}
	}

	/**
	 * 加载广告数据，显示在Viewpage控件当中
	 * 首页轮训图片
	 *
	 */
	private void initViewPage(final List<ImageInfo> imageInfoList) {
		// Rebuilds the page list from scratch on each call. For five entries [a,b,c,d,e], imgUrl
		// is [a,b,c,d,d,e], mViewCount is 3, and page i shows imgUrl entries 2i and 2i+1, so the
		// last page shows d and e.
		mListViews = new ArrayList<View>();
		final ArrayList<String> imgUrl = dealList(imageInfoList);
		mViewCount = imgUrl.size() / 2;
		for (int num = 0; num < mViewCount; num++) {

			final int i = num;
			final LinearLayout layout = new LinearLayout(context);
			ViewGroup.LayoutParams ltp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			final LinearLayout layout_img = new LinearLayout(context);
			// Both tiles get a width scaled by GetImgCalculation and a weight of 1, so they share
			// the row; the second has a 5-pixel left gap.
			LinearLayout.LayoutParams ltp_img = new LinearLayout.LayoutParams((int) (380.0 * new GetImgCalculation().getCalculation(context, activity)), android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
			LinearLayout.LayoutParams ltp_img2 = new LinearLayout.LayoutParams((int) (380.0 * new GetImgCalculation().getCalculation(context, activity)), android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
			ltp_img2.setMargins(5, 0, 0, 0);
			layout_img.setOrientation(LinearLayout.HORIZONTAL);


			FrameLayout fl_1 = new FrameLayout(context);
			FrameLayout.LayoutParams fl_1_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			FrameLayout fl_2 = new FrameLayout(context);
			FrameLayout.LayoutParams fl_2_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			final ImageView imageView = new ImageView(context);
			final ImageView imageView2 = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			fl_1.addView(imageView, fl_1_params);
			fl_2.addView(imageView2, fl_2_params);
			layout_img.addView(fl_1, ltp_img);
			layout_img.addView(fl_2, ltp_img2);

			String url = imgUrl.get(i * 2);
			String url2 = imgUrl.get(i * 2 + 1);

			// imgUrl can be one entry longer than imageInfoList, so the last page of an odd list
			// maps back to the last two entries, and the index is bounds-checked before reading the type.
			final int idx = (i * 2 + 1 >= imageInfoList.size()) ? imageInfoList.size() - 2 : i * 2;
			// A video entry gets a play overlay stacked in the same FrameLayout, and tapping its
			// picture opens MediaPlayActivity with that entry's id.
			if (idx < imageInfoList.size() && imageInfoList.get(idx) != null && imageInfoList.get(idx).getType() == VIDEO_TYPE) {
				ImageView iv_video_1 = new ImageView(context);
				iv_video_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv_video_1.setImageResource(R.drawable.video_front);
				fl_1.addView(iv_video_1, fl_1_params);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, MediaPlayActivity.class);
						// NEW_TASK is needed because context may not be an Activity, and starting
						// an activity from a non-Activity context requires it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("videoId", imageInfoList.get(idx).getId());
						context.startActivity(intent);
					}
				});
			} else {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断是否点击广告关闭整个程序
						if (clickClose) {
							if (activity != null) {
								activity.finish();
							}
						} else {
							// Maps the current page to an index in imgUrl: normally 2 * mCurSel,
							// but on the last page of an odd list it uses size - 2. With five
							// entries and mCurSel 2, that gives 3, which is d in the padded list.
							int position;
							if ((imageInfoList.size() % 2) != 0) {//是奇数时，
								if (((imageInfoList.size() + 1) / 2) == mCurSel + 1) {
									position = imageInfoList.size() - 2;
								} else {
									position = mCurSel * 2;
								}
							} else {
								position = mCurSel * 2;
							}
							LogUtils.log2Console(TAG, "position==" + position + "  mCurSel=" + mCurSel);
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle bundle = new Bundle();
							// The padded list is passed whole, so LookBigImg reads the position
							// against it, duplicates included.
							bundle.putSerializable("imgList", imgUrl);
							intent.putExtras(bundle);
							intent.putExtra("position", position);
							intent.setClass(context, LookBigImg.class);
							context.startActivity(intent);
						}
					}
				});
			}

			// The right tile uses idx + 1, bounds-checked the same way as the left.
			if (idx + 1 < imageInfoList.size() && imageInfoList.get(idx + 1) != null && imageInfoList.get(idx + 1).getType() == VIDEO_TYPE) {
				ImageView iv_video_2 = new ImageView(context);
				iv_video_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv_video_2.setImageResource(R.drawable.video_front);
				fl_2.addView(iv_video_2, fl_2_params);
				imageView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, MediaPlayActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("videoId", imageInfoList.get(idx + 1).getId());
						context.startActivity(intent);
					}
				});
			} else {
				imageView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断是否点击广告关闭整个程序
						if (clickClose) {
							if (activity != null) {
								activity.finish();
							}
						} else {
							// Same mapping for the right tile, normally 2 * mCurSel + 1; with five
							// entries and mCurSel 2, it gives 5, which is e in the padded list.
							int position;
							if ((imageInfoList.size() % 2) != 0) {//是奇数时，
								if (((imageInfoList.size() - 1) / 2) == mCurSel + 1) {
									position = imageInfoList.size() - 2;
								} else {
									position = mCurSel * 2 + 1;
								}
							} else {
								position = mCurSel * 2 + 1;
							}
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle bundle = new Bundle();
							bundle.putSerializable("imgList", imgUrl);
							intent.putExtras(bundle);
							intent.putExtra("position", position);
							intent.setClass(context, LookBigImg.class);
							context.startActivity(intent);
						}
					}
				});
			}

			// The same drawable is passed as default and error image, so detail_default shows
			// while loading and stays if the request fails.
			NetRequestService.requestImage(url, ImageLoader.getImageListener(imageView, R.drawable.detail_default, R.drawable.detail_default), 0, 0);
			NetRequestService.requestImage(url2, ImageLoader.getImageListener(imageView2, R.drawable.detail_default, R.drawable.detail_default), 0, 0);

			layout.addView(layout_img, ltp);

			mListViews.add(layout);

		}

		// Also replaces the static adapter that any earlier call or instance set.
		mPageAdapter = new ViewPageAdapter(mListViews);
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * 此方法在页面被选中时调用
			 * 更新图片游标的小点
			 * position：新的页面的位置
			 */
			@Override
			public void onPageSelected(int position) {
				// Keeps the dots and mCurSel in step with swipes as well as with automatic
				// advances.
				setCurPoint(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Auto-scroll pauses while a finger is down or moving and restarts on release or cancel.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					cancelScroll();
					LogUtils.log2Console(TAG, "ACTION_DOWN");
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Each release creates a new Timer, because a cancelled Timer cannot be
					// scheduled again.
					startScroll();
					LogUtils.log2Console(TAG, "ACTION_UP");
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					LogUtils.log2Console(TAG, "ACTION_MOVE");
					cancelScroll();
				}

				// Returning false leaves the event to the ViewPager so swiping still works; the
				// repeated cancel on each MOVE is harmless because later calls to Timer.cancel
				// have no effect.
				return false;
			}
		});
	}

	/**
	 * Returns the URLs in entry order, padded to an even length when there are more than two
	 * entries and the count is odd: the last URL is removed and the last two are appended, so
	 * [a,b,c] becomes [a,b,b,c]. Lists of up to two entries come back unchanged.
	 */
	private ArrayList<String> dealList(List<ImageInfo> imageInfoList) {
		ArrayList<String> newList = new ArrayList<String>();
		for (ImageInfo entry : imageInfoList) {
			newList.add(entry.getImgUrl());
		}
		if (imageInfoList.size() > 2) {
			if ((newList.size() % 2) != 0) {
				LogUtils.log2Console(TAG, "是奇数" + imageInfoList.size());
				String url1 = imageInfoList.get(imageInfoList.size() - 2).getImgUrl();
				String url2 = imageInfoList.get(imageInfoList.size() - 1).getImgUrl();
				// Removal is by index, the last one, since newList still has the same length as
				// imageInfoList here.
				newList.remove(imageInfoList.size() - 1);//不改变原有集合
				newList.add(url1);
				newList.add(url2);
				LogUtils.log2Console(TAG, "是奇数，转变后是" + imageInfoList.size());
			} else {
				LogUtils.log2Console(TAG, "是偶数" + imageInfoList.size());
			}
		}

		return newList;
	}

	/**
	 * One banner entry: its type tag, picture URL and, for videos, the id passed to
	 * MediaPlayActivity.
	 */
	private final class ImageInfo {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		private int type;
		private String imgUrl;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}

    /**
	 * 首页广告图片数量
	 */
	private void init() {
		// 清空内部布局
		linearLayout.removeAllViews();
		// 创建新的布局
		mImageViews = new ImageView[mViewCount];
		// 遍历显示视图
		for (int i = 0; i < mViewCount; i++) {
			// Every dot starts enabled; the disabled state marks the selected page.
			imageView = new ImageView(context);
			// 设置layout属性
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置图片缩放样式
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 设置边框
			imageView.setPadding(5, 5, 5, 5);
			// 添加视图
			mImageViews[i] = imageView;
			mImageViews[i].setImageResource(R.drawable.detail_round);
			linearLayout.addView(mImageViews[i]);
		}

		// Selection resets to the first page; the length check covers the case of zero pages.
		mCurSel = 0;
		if (mImageViews.length > 0) {
			mImageViews[mCurSel].setEnabled(false);
		}
	}

	/**
	 * 组件切换
	 */
	private void setCurView(int pos) {
		// Ignores positions outside 0 to mViewCount - 1 instead of passing them to the pager.
		if (pos < 0 || pos >= mViewCount) {
			return;
		}
		mViewPager.setCurrentItem(pos);
	}

	/**
	 * 点击的时候改变颜色
	 */
	private void setCurPoint(int index) {
		// Rejects out-of-range indexes and the one already selected, then moves the disabled state
		// from the old dot to the new one; init must have run so mImageViews covers every page.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[index].setEnabled(false);
		mCurSel = index;
	}

    /**
     *  图片自动轮播Handler
     */
	Timer timer;

	/**
	 * Created with the looper of the thread that builds this object, so the pager can be changed
	 * here even though the timer thread sends the messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the hosting activity is finishing, the timer is stopped and the tick is
			// dropped.
			if (activity != null && activity.isFinishing()) {
				cancelScroll();
				return;
			}
			// Handles only what 111 from startScroll, and only with at least two pages and paging
			// enabled. Pages advance one at a time and wrap from the last to 0; with three pages
			// the order is 0, 1, 2, 0.
			if (msg.what == 111 && mViewPager != null && mListViews != null && mPageAdapter != null && mPageAdapter.getCount() > 1 && EZViewPager.isPagingEnabled()) {
				if (mViewPager.getCurrentItem() < mListViews.size() - 1) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				} else {
					mViewPager.setCurrentItem(0);
				}
				// onPageSelected may already have moved the dot, and the equality check in
				// setCurPoint makes this second call do nothing.
				setCurPoint(mViewPager.getCurrentItem());
			}
		}
	};

    /**
     *  图片开始
     */
	private void startScroll() {
		// First tick after 5000 ms, then every 5000 ms; the TimerTask runs on the Timer's own
		// thread, so it only posts a message.
		if (isScroll) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 111;
					handler.sendMessage(msg);
				}
			}, 5000, 5000);
		}
	}

    /**
     *  图片停止
     */
	private void cancelScroll() {
		// Guarded by isScroll because timer is only assigned when scrolling is on.
		if (isScroll) {
			timer.cancel();
		}
	}
}
