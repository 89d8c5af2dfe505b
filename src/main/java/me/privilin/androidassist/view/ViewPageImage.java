/*
 * Runs an image carousel on an EZViewPager, with a row of dot indicators in a LinearLayout.
 * setGuidPages or setGuidPages2 first builds one full-size page per image, with its click action,
 * and loads each picture through NetRequestService. init() then builds one dot per page, so the
 * dot count follows mViewCount. A java.util.Timer fires every five seconds and posts message 111
 * to a Handler, which moves to the next page on the Handler's thread and wraps from the last page
 * to the first. Touching the pager or detaching it from the window stops the timer, and lifting
 * the finger or reattaching restarts it. The page adapter is held in a static field, so every
 * instance reads and replaces the same one.
 */
package me.privilin.androidassist.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.LookBigImg;
import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.ViewPageAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.ImageInfoBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.util.DeviceInfoUtils;

public class ViewPageImage {
    private Context context;
    ArrayList<String> imgs_url;
    private List<View> mListViews;
    /**
     * When false, startScroll and cancelScroll do nothing, so the pager never advances by itself.
     */
    boolean isScroll;
    private List<Integer> imgList;
    private ImageView[] mImageViews;
    private int mViewCount;
    /**
     * Index of the selected page and dot; setCurPoint, the page listener and init all write it,
     * and the type-2 image click passes it to the large-image screen.
     */
    private int mCurSel;
    private final static String TAG = "ViewPageImage";
    private int downloadState;
    private Handler mHandler;
    private EZViewPager mViewPager;
    private LinearLayout linearLayout;
    Timer timer;
    private boolean clickClose = false;//单击时是否关闭整个activity
    private Activity activity;
    /**
     * The handler field initializer runs before this body, so startScroll can already post to it.
     * Both Handlers belong to the constructing thread's Looper. The first timer starts before any
     * pages exist; its ticks do nothing until an adapter with more than one page is set.
     */
    public ViewPageImage(Context context,EZViewPager vp,LinearLayout lyt, boolean isScroll) {
        imgList = new ArrayList<Integer>();
        this.context = context;
        mViewPager = vp;
        linearLayout = lyt;
        this.isScroll = isScroll;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(context, "文件下载中...", Toast.LENGTH_SHORT).show();
            }
        };
        startScroll();
        if (mViewPager != null) {
            // Ties the timer to the pager's window attachment, so a detached pager stops receiving
            // ticks.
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
        ViewPageImage.mPageAdapter = mPageAdapter;
    }

    /**
     * Builds type-1 pages from ImageInfoBean entries and does nothing if no pager was given. Pages
     * must be built before init(), which sizes the dots from mViewCount.
     */
    public void setGuidPages(ArrayList<ImageInfoBean> imgs_url) {
        if (mViewPager != null) {
            initViewPage(1,imgs_url,null);
            init();
        }
    }

    /**
     * Builds type-2 pages from plain URLs; the list is also kept in imgs_url and handed whole to
     * the large-image screen on click.
     */
    public void setGuidPages2(ArrayList<String> imgs_url) {
        if (mViewPager != null) {
            this.imgs_url = imgs_url;
            initViewPage(2,null,imgs_url);
            init();
        }
    }

    // 初始化视图页面
    private void initViewPage(int tag, ArrayList<ImageInfoBean> imageInfos, ArrayList<String> imageUrls) {
        // Every call replaces the page views and the adapter, so calling a setGuidPages method
        // again rebuilds the carousel from scratch.
        mListViews = new ArrayList<View>();
        LayoutInflater.from(context);
        // Tag 1 reads imageInfos and ignores imageUrls; any other tag reads imageUrls, so the
        // matching list must be non-null.
        if (tag ==  1) {
            mViewCount = imageInfos.size();
        } else {
            mViewCount = imageUrls.size();
        }

        for (int i = 0; i < mViewCount; i++) {
            LinearLayout layout = new LinearLayout(context);
            ViewGroup.LayoutParams ltp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = "";
            if (tag == 1) {
                final String webUrl = imageInfos.get(i).getWebUrl();
                url = imageInfos.get(i).getImgUrl();
                final String isUrl = imageInfos.get(i).getIsUrl();
                final AppBean appBean = imageInfos.get(i).getAppBean();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An isUrl of "0" opens the app detail screen with the entry's AppBean;
                        // any other value sends webUrl to the browser helper.
                        if (isUrl.equals("0")) {
                            Intent intent = new Intent();
                            // The new-task flag lets startActivity work when context is not an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appinfo", appBean);
                            intent.putExtras(bundle);
                            intent.setClass(context, AppDetailActivity.class);
                            context.startActivity(intent);
                        } else {
                            DeviceInfoUtils.openBrowser(webUrl, context);
                        }
                    }
                });
            } else {
                url = imageUrls.get(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With clickClose set, a tap only finishes the stored activity, and does
                        // nothing if setActivity was never called.
                        if (clickClose) {
                            if (null != activity){
                                activity.finish();
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("imgList", imageUrls);
                            intent.putExtras(bundle);
                            // mCurSel tells the large-image screen which picture was tapped.
                            intent.putExtra("position", mCurSel);
                            intent.setClass(context, LookBigImg.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }
            // banner_defaul is shown while the image loads and if loading fails.
            NetRequestService.requestImage(url, ImageLoader.getImageListener(imageView, R.drawable.banner_defaul,
                    R.drawable.banner_defaul), 0,0);
            layout.addView(imageView, ltp);
            mListViews.add(layout);
        }
        // Kept in the static field, so the auto-advance handler of any instance works against this
        // adapter.
        mPageAdapter = new ViewPageAdapter(mListViews);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // setCurPoint moves the dot first, then mCurSel is rewritten from position. For
                // positions up to 2, or while imgList is empty, the value is simply position; with
                // three entries in imgList, position 7 gives 7 % 3 = 1.
                setCurPoint(position);
                int current = 0;
                if (position > 2 && imgList.size() != 0) {
                    current = position % imgList.size();
                } else {
                    current = position;
                }
                mCurSel = current;
            }
        });

        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Down and move stop auto-advance while the finger is on the pager, and up or
                // cancel restarts it. Returning false lets the ViewPager still handle the swipe.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelScroll();
                    LogUtils.log2Console(TAG, "ACTION_DOWN");
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startScroll();
                    LogUtils.log2Console(TAG, "ACTION_UP");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    LogUtils.log2Console(TAG, "ACTION_MOVE");
                    cancelScroll();
                }
                return false;
            }
        });
    }

    /**
     * Only the last dot created by init() stays in this field; every dot is reached through
     * mImageViews.
     */
    private ImageView imageView;
    private void init() {

        // Old dots are removed so that a rebuilt carousel shows exactly one dot per current page.
        linearLayout.removeAllViews();

        mImageViews = new ImageView[mViewCount];
        for (int i = 0; i < mViewCount; i++) {
            imageView = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(5, 5, 5, 5);
            mImageViews[i] = imageView;
            mImageViews[i].setImageResource(R.drawable.detail_round);
            linearLayout.addView(mImageViews[i]);
        }
        mCurSel = 0;
        // 设置选择项
        if (mViewCount > 0) {
            // The selected dot is marked by being disabled, and setCurPoint re-enables the old
            // one. With no pages there is no dot to mark.
            mImageViews[mCurSel].setEnabled(false);
        }
    }

    // mViewPager滚动到pos位置
    @SuppressWarnings("unused")
    private void setCurView(int pos) {
        // Positions outside the page range are ignored.
        if (pos < 0 || pos >= mViewCount) {
            return;
        }
        mViewPager.setCurrentItem(pos);
    }

    // 设置小点
    private void setCurPoint(int index) {
        // Ignores indexes outside 0..mViewCount-1 and a repeat of the current selection. With 3
        // pages and mCurSel 0, index 2 re-enables dot 0, disables dot 2 and stores 2.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
            return;
        }
        mImageViews[mCurSel].setEnabled(true);
        mImageViews[index].setEnabled(false);
        mCurSel = index;
    }

    private void startScroll() {
        if (isScroll) {
            // Cancelling the old timer first keeps only one timer ticking, so repeated starts from
            // touch-up and attach do not stack.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The task runs on the Timer's own thread, so it only posts a message and leaves page
            // changes to the Handler.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 111;
                    handler.sendMessage(msg);
                }
            }, 5000 // 第一次执行 milliseconds
                    ,5000);// 多长时间执行 milliseconds
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startScroll always creates a new
     * one.
     */
    private void cancelScroll() {
        if (isScroll) {
            timer.cancel();
        }
    }

    /**
     * Runs on the thread that created this object. Message 111 advances only when there are at
     * least two pages and EZViewPager reports paging as enabled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 111:
                if (mViewPager != null && mPageAdapter != null && mListViews != null
                        && mPageAdapter.getCount() > 1
                        && EZViewPager.isPagingEnabled()) {
                    // Moves to the next page, or wraps to 0 from the last: with 4 pages, item 3
                    // goes to 0. setCurPoint then moves the dot to match.
                    if (mViewPager.getCurrentItem() < mListViews.size() - 1) {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    } else {
                        mViewPager.setCurrentItem(0);
                    }
                    setCurPoint(mViewPager.getCurrentItem());
                }
            default:
                break;
            }
        }
    };
    private String File_Dir = Environment.getExternalStorageDirectory() + File.separator;
    String iconUrl = null;

    /**
     * Static, so it is shared by all instances; setmPageAdapter and getmPageAdapter reach it from
     * outside.
     */
    public static ViewPageAdapter mPageAdapter;
}
