/*
 * Drives an image carousel on an EZViewPager. setGuidPages or setGuidPages2 builds one ImageView
 * per entry and installs a shared adapter, init builds a matching row of dot indicators, and page
 * changes keep the dots and the optional left and right arrows in step. When isScroll is set, a
 * Timer posts message 111 to the handler every 5 s, and the handler advances one page, wrapping
 * back to the first. Touches and detaching from the window stop the timer; touch release or
 * reattaching restarts it.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.BigImageViewPageAdapter;
import me.privilin.androidassist.bean.ImageInfoBean;
import me.privilin.androidassist.bean.MediaBean;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.EZViewPager;

public class ViewPageImage {

    /**
     * One dot per page, built by init, indexed by page position.
     */
    private ImageView mImageViews[];
    private int mViewCount;
    /**
     * Index of the dot shown as selected by being disabled; setCurPoint uses it to re-enable the
     * old dot.
     */
    private int mCurSel;
    private Context context;

    private EZViewPager mViewPager;  //图片展示的ViewPage
    private List<View> mListViews;

    /**
     * Static, so all instances share it and each initViewPage call replaces it; the handler and
     * clearCache act on whichever adapter was set last.
     */
    public static BigImageViewPageAdapter mPageAdapter;

    private LinearLayout linearLayout;  //用来显示当前是第几个的指示器

    private View nLeft,nRigft; //向左，右滑动箭头

    private Timer timer;

    private Handler handler;

    /**
     * When false, startScroll and cancelScroll do nothing and pages never advance on their own.
     */
    boolean isScroll;

    private  List<Integer> imgList = new ArrayList<>();

    ArrayList<MediaBean> medias;

    private final String TAG = "ViewPageImage";

    /**
     * Read only by the click listeners of setGuidPages2 pages: when true and activity is set,
     * tapping a page finishes that activity.
     */
    private boolean clickClose = false;
    private Activity activity;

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

    public static BigImageViewPageAdapter getmPageAdapter() {
        return mPageAdapter;
    }

    public static void setmPageAdapter(BigImageViewPageAdapter mPageAdapter) {
        ViewPageImage.mPageAdapter = mPageAdapter;
    }



    private ImageView imageView;


    /***
     * 导航箭头
     * ***/
    public void setNavigation(View left,View right){
        nLeft = left;
        nRigft = right;
    }

    public ViewPageImage(Context context,EZViewPager mViewPager,LinearLayout linear, boolean isScroll){
        // Created with no looper argument, so it runs on the thread that built this object; the
        // Timer thread only posts message 111 here, which keeps page changes on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 111:
                        // Skips the tick before any pages exist, when there is at most one page,
                        // or while the static paging switch of EZViewPager is off.
                        if(mViewPager == null || mPageAdapter == null || mListViews == null || mPageAdapter.getCount() <= 1) {
                            break;
                        }
                        if(!EZViewPager.isPagingEnabled()){
                            break;
                        }
                        // Advances one page and wraps after the last one, e.g. with 3 pages: 0 to
                        // 1, 1 to 2, 2 back to 0.
                        if(mViewPager.getCurrentItem() < mListViews.size() - 1) {
                            setCurView(mViewPager.getCurrentItem()+1);
                        }
                        else {
                            setCurView(0);
                        }
                        // If onPageSelected has already moved the dots, the mCurSel check in
                        // setCurPoint turns this call into a no-op.
                        setCurPoint(mViewPager.getCurrentItem());
                        break;
                }
            }
        };

        this.context = context;
        this.mViewPager = mViewPager;
        linearLayout = linear;
        this.isScroll = isScroll;
        // The timer starts before any pages exist; the handler's null checks make those early
        // ticks harmless.
        startScroll();
        if (mViewPager != null) {
            // Stops the timer while the pager is off screen and restarts it with a fresh 5 s delay
            // when the pager returns.
            mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    startScroll();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    cancelScroll();
                }
            });
        }
    }

    /**
     * Pages are built before the dot row so that mViewCount is already set when init reads it;
     * nothing happens without a pager.
     */
    public void setGuidPages(ArrayList<ImageInfoBean> imgs_url){//为viewpage设置数据
        if(mViewPager != null){
            initViewPage(1,imgs_url,null);
            init();
        }
    }

    String iconUrl = null;
    public void setGuidPages2(ArrayList<MediaBean> medias){
        if(mViewPager != null){
            this.medias = medias;
            initViewPage(2,null,medias);
            init();
        }
    }

    /**
     * tag chooses the source: 1 reads imgs_url, any other value reads medias, and the unused list
     * may be null.
     */
    private void initViewPage(final int tag, final ArrayList<ImageInfoBean> imgs_url, final ArrayList<MediaBean> medias){
        mListViews = new ArrayList<>();

        if (tag == 1)
            mViewCount = imgs_url.size();
        else
            mViewCount = medias.size();
        for (int i = 0; i < mViewCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String url;
            if (tag == 1){
                final String webUrl = imgs_url.get(i).getWebUrl();
                url = imgs_url.get(i).getImgUrl();
                final String isUrl = imgs_url.get(i).getIsUrl();
                // Tapping opens webUrl in a browser unless isUrl is "0".
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isUrl.equals("0"))
                            DeviceInfoUtils.openBrowser(webUrl,context);

                    }
                });
            }else{
                url = medias.get(i).getImgUrl();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(clickClose){
                            if(activity != null){
                                activity.finish();
                            }
                        }
                    }
                });
            }

            // The URL is only stored as the view's tag; this method sets no image itself.
            imageView.setTag(url);
            mListViews.add(imageView);
        }
        mPageAdapter = new BigImageViewPageAdapter(context,mListViews);

        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the dot first, then records the position as the selection and updates the
                // arrows.
                setCurPoint(position);
                if (position > 2 && imgList.size() != 0){
                    position = position % imgList.size();
                }
                mCurSel = position;

                navigationState(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // A touch down or move stops autoplay. Touch up or cancel restarts it with a full 5 s delay.
        // Returning false lets the pager still handle the swipe.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
    				cancelScroll();
    				LogUtils.log2Console(getClass(), "ACTION_DOWN");
    			} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
    				startScroll();
    				LogUtils.log2Console(getClass(), "ACTION_UP");
    			} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
    				cancelScroll();
    			}
				return false;
			}
		});
    }

    private void init() {
        // Clears the earlier dots so that repeated setGuidPages calls do not add a second row.
        linearLayout.removeAllViews();

        mImageViews = new ImageView[mViewCount];
        for (int i = 0; i < mViewCount; i++) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(5, 5, 5, 5);
            mImageViews[i] = imageView;
            mImageViews[i].setImageResource(R.drawable.detail_round);
            imageView.setTag(i);
            linearLayout.addView(mImageViews[i]);

            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tag holds the dot's index, so tapping a dot jumps straight to that page.
                    int position = (Integer)v.getTag();
                    setCurView(position);
                }
            });
        }
        // Selection restarts at the first dot, which is marked by being disabled.
        mCurSel = 0;
        // An empty list has no dot to mark.
        if (mViewCount > 0) {
            mImageViews[mCurSel].setEnabled(false);
        }
    }

    public void setCurView(int position) {
        // Out-of-range positions are ignored, and so is every position when the list is empty.
        if (position < 0 || position >= mViewCount) {
            return;
        }
        // Passing false jumps to the page without the slide animation.
        mViewPager.setCurrentItem(position, false);
        navigationState(position);
    }

    private void navigationState(int postion){
        // The arrows hide at the ends: the left one on the first page and the right one on the
        // last. With a single page, both are hidden.
        if (postion == 0){
            if (nLeft != null){
                nLeft.setVisibility(View.INVISIBLE);
            }
        } else {
            if (nLeft != null && !nLeft.isShown()){
                nLeft.setVisibility(View.VISIBLE);
            }
        }

        if (postion == mViewCount - 1){
            if (nRigft != null){
                nRigft.setVisibility(View.INVISIBLE);
            }
        } else {
            if (nRigft != null && !nRigft.isShown()){
                nRigft.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves the selection mark between dots. For example, with mCurSel 0 and position 2, dot 0 is
     * re-enabled, dot 2 is disabled and mCurSel becomes 2. Out-of-range or unchanged positions
     * return early.
     */
    private void setCurPoint(int position) {
        if (position < 0 || position > mViewCount - 1 || mCurSel == position) {
            return;
        }

        mImageViews[mCurSel].setEnabled(true);
        mImageViews[position].setEnabled(false);
        mCurSel = position;
    }

    public int getCurPoint() {
        return mViewPager.getCurrentItem();
    }

    /**
     * A cancelled Timer cannot be scheduled again, so any running timer is cancelled and a new one
     * is created; this keeps at most one timer ticking. The first tick comes 5 s after the call,
     * then one every 5 s.
     */
    private void startScroll() {
        if(isScroll) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 111;
                    handler.sendMessage(message);
                }
            }, 5000, 5000);
        }
    }

    private void cancelScroll() {
        if(isScroll) {
            // timer is already set here, because startScroll ran in the constructor whenever
            // isScroll is true.
            timer.cancel();
        }
    }

    /**
     * Clears the cache of the shared static adapter, which belongs to whichever instance built its
     * pages last.
     */
    public void clearCache() {
        if(mPageAdapter != null) {
            mPageAdapter.clearCache();
        }
    }
}
