/*
 * Shows a list of screenshot URLs two per page in an EZViewPager, with one indicator dot per page
 * in a LinearLayout. It can also advance the pages on a timer. The constructor starts the timer
 * when isScroll is true. setGuidPages then builds the pages (initViewPage) and the dots (init), in
 * that order, because init sizes the dots from the page count. Each Timer tick posts message 111
 * to handler, which moves the pager forward and updates the dots; touches cancel and restart the
 * timer. A tap finishes the activity or opens BigImgActivity at the tapped image's index.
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

import me.privilin.androidassist.BigImgActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.ViewPageAdapter;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.utils.LogUtils;

public class AppDetailHead {

    private final String TAG = "ViewPageImage";
    private EZViewPager mViewPager;
    private ImageView imageView;
    private ImageView[] mImageViews;
    private int mViewCount;
    /**
     * Index of the page whose dot is disabled; the tap handlers read it to work out which image
     * was tapped.
     */
    private int mCurSel;
    private Context context;
    private LinearLayout linearLayout;
    private List<View> mListViews;
    private Activity activity;
    /**
     * When true, a tap on either image finishes the activity instead of opening the full-size
     * viewer.
     */
    private boolean clickClose = false;//控制点击ViewPage作用，是否启动BigImgActivity
    private List<Integer> imgList = new ArrayList<Integer>();
    String iconUrl = null;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private int downloadState;
    private String File_Dir = Environment.getExternalStorageDirectory() + File.separator;

    public boolean isClickClose()
    {
        return clickClose;
    }

    public void setClickClose(boolean clickClose)
    {
        this.clickClose = clickClose;
    }

    public static ViewPageAdapter getmPageAdapter()
    {
        return mPageAdapter;
    }

    public static void setmPageAdapter(ViewPageAdapter mPageAdapter)
    {
        AppDetailHead.mPageAdapter = mPageAdapter;
    }

    /**
     * Static, so every instance shares it, and the timer handler checks whichever adapter was
     * built most recently.
     */
    public static ViewPageAdapter mPageAdapter;
    /**
     * The caller's unpadded URL list, passed as is to BigImgActivity.
     */
    ArrayList<String> imgs_url;

    boolean isScroll;

    public AppDetailHead(Context context, Activity activity,
                         EZViewPager mViewPager, LinearLayout linearLayout,
                         boolean isScroll) {
        this.context = context;
        this.activity = activity;
        this.mViewPager = mViewPager;
        this.linearLayout = linearLayout;
        this.isScroll = isScroll;
        // Shows a "file downloading" toast for any message it receives.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(context, "文件下载中...",
                        Toast.LENGTH_SHORT).show();
            }
        };
        // The handler field is initialized before this body runs, so the timer already has a
        // target; the first tick comes 5 seconds later.
        startScroll();
    }

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates this object; Timer ticks arrive on a background thread and only post here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 111:
                    // A finishing activity stops the timer instead of paging.
                    if (activity != null && activity.isFinishing()) {
                        cancelScroll();
                        break;
                    }
                    // Paging happens only with more than one page and while the static
                    // EZViewPager.isPagingEnabled() returns true.
                    if (mViewPager != null && mListViews != null && mPageAdapter != null && mPageAdapter.getCount() > 1 && EZViewPager.isPagingEnabled()) {
                        // Wraps around: with 3 pages, a current item of 2 goes back to 0.
                        if (mViewPager.getCurrentItem() < mListViews.size() - 1) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        } else {
                            mViewPager.setCurrentItem(0);
                        }
                        // Keeps the dots in step; if onPageSelected already updated them,
                        // setCurPoint ignores the unchanged index.
                        setCurPoint(mViewPager.getCurrentItem());
                    }
                    break;
            }
        }

        ;
    };
    private Handler mHandler;

    public void setGuidPages(ArrayList<String> imgs_url) {
        // Without a pager nothing is built, and imgs_url keeps its old value.
        if (mViewPager != null) {
            this.imgs_url = imgs_url;
            initViewPage(imgs_url);
            init();
        }
    }

    private void initViewPage(final ArrayList<String> imgss_url) {
        LogUtils.log2Console(getClass(), "size====" + imgss_url.size());
        mListViews = new ArrayList<View>();
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Example: 5 URLs a..e become a,b,c,d,d,e, giving 3 pages (a,b), (c,d), (d,e). A single
        // URL gives zero pages, since 1 / 2 is 0.
        ArrayList<String> imgUrl = dealList(imgss_url);
        mViewCount = imgUrl.size() / 2;
        for (int i = 0; i < mViewCount; i++) {
            View layout = mLayoutInflater.inflate(R.layout.detail_imageview_show, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.imageview);
            ImageView imageView2 = (ImageView) layout.findViewById(R.id.imageview2);
            String url = imgUrl.get(i * 2);
            String url2 = imgUrl.get(i * 2 + 1);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickClose) {
                        if (activity != null)
                            activity.finish();
                    } else {
                        int position = 0;
                        // For an odd count, the last page holds the last two original URLs, so its
                        // left image is index size-2. With 5 URLs and mCurSel 2, (5+1)/2 == 3
                        // matches and the position is 3; other pages map to mCurSel*2.
                        if (imgss_url.size() % 2 != 0) {
                            if ((imgss_url.size() + 1) / 2 == mCurSel + 1)
                                position = imgss_url.size() - 2;
                            else
                                position = mCurSel * 2;
                        } else
                            position = mCurSel * 2;
                        LogUtils.log2Console(getClass(), "position==" + position + "  mCurSel=" + mCurSel);
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle b = new Bundle();
                        // The unpadded list is sent, so the position indexes the caller's URLs,
                        // not the padded page list.
                        b.putSerializable("imgList", imgs_url);
                        intent.putExtras(b);
                        intent.putExtra("position", position);
                        intent.setClass(AppDetailHead.this.context, BigImgActivity.class);
                        AppDetailHead.this.context.startActivity(intent);
                    }
                }
            });
            imageView2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickClose) {
                        if (activity != null)
                            activity.finish();
                    } else {
                        // The right image maps to mCurSel*2+1, or on the odd-count last page to
                        // the last index, which is 4 for 5 URLs.
                        int position = 0;
                        if (imgss_url.size() % 2 != 0) {
                            // 奇数张时最后一页显示的是最后两张图片
                            if ((imgss_url.size() + 1) / 2 == mCurSel + 1)
                                position = imgss_url.size() - 1;
                            else
                                position = mCurSel * 2 + 1;
                        } else
                            position = mCurSel * 2 + 1;
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle b = new Bundle();
                        b.putSerializable("imgList", imgs_url);
                        intent.putExtras(b);
                        intent.putExtra("position", position);
                        intent.setClass(AppDetailHead.this.context, BigImgActivity.class);
                        AppDetailHead.this.context.startActivity(intent);
                    }
                }
            });


            // Volley's listener shows banner_defaul while loading and also if the load fails.
            NetRequestService.requestImage(url, ImageLoader
                    .getImageListener(imageView,
                            R.drawable.banner_defaul,
                            R.drawable.banner_defaul), 0, 0);
            NetRequestService.requestImage(url2, ImageLoader
                    .getImageListener(imageView2,
                            R.drawable.banner_defaul,
                            R.drawable.banner_defaul), 0, 0);

            mListViews.add(layout);
        }
        // Assigning the static adapter here replaces the one any other instance had set.
        mPageAdapter = new ViewPageAdapter(mListViews);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                setCurPoint(position);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // DOWN and MOVE stop the timer and UP or CANCEL starts a new one. Returning false keeps
        // the pager's own swipe handling.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelScroll();
                    LogUtils.log2Console(getClass(), "ACTION_DOWN");
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startScroll();
                    LogUtils.log2Console(getClass(), "ACTION_UP");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    LogUtils.log2Console(getClass(), "ACTION_MOVE");
                    cancelScroll();
                }
                return false;
            }
        });
    }

    /**
     * Works on a copy, so the caller's list is never changed; lists of two or fewer URLs come back
     * as they are.
     */
    private ArrayList<String> dealList(ArrayList<String> list) {
        ArrayList<String> newList = new ArrayList<String>();
        newList.addAll(list);
        if (list.size() > 2) {
            if (newList.size() % 2 != 0) {
                LogUtils.log2Console(getClass(), "是奇数" + list.size());
                String url1 = list.get(list.size() - 2);
                String url2 = list.get(list.size() - 1);
                // Removing the last entry and appending the last two repeats the second-to-last
                // URL, which makes the length even.
                newList.remove(list.size() - 1);
                newList.add(url1);
                newList.add(url2);
                LogUtils.log2Console(getClass(), "是奇数，转变后是" + list.size());
            } else
                LogUtils.log2Console(getClass(), "是偶数" + list.size());
        }
        return newList;
    }

    private void init()

    {
        // Old dots are removed first, so rebuilding the pages does not stack indicator rows.
        linearLayout.removeAllViews();
        mImageViews = new ImageView[mViewCount];
        for (int i = 0; i < mViewCount; i++) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(5, 5, 5, 5);

            mImageViews[i] = imageView;

            mImageViews[i].setImageResource(R.drawable.detail_round);

            linearLayout.addView(mImageViews[i]);
        }
        // The selection restarts at page 0 with each rebuild, and the first dot is the disabled
        // one that marks it.
        mCurSel = 0;
        if (mImageViews.length > 0)
            mImageViews[mCurSel].setEnabled(false);
    }

    /**
     * 设置显示的View
     */
    private void setCurView(int pos) {
        // Out-of-range positions are ignored.
        if (pos < 0 || pos >= mViewCount)
            return;

        mViewPager.setCurrentItem(pos);
    }

    private void setCurPoint(int index) {

        // Ignores out-of-range or unchanged indexes; with zero pages every index is rejected, so
        // the empty dot array is never touched.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index)
            return;
        mImageViews[mCurSel].setEnabled(true);
        mImageViews[index].setEnabled(false);
        mCurSel = index;

    }

    /**
     * The Timer from the latest startScroll call; cancelScroll stops only this one.
     */
    Timer timer;

    private void startScroll() {
        if (isScroll) {
            // Each call creates a fresh Timer, because a cancelled Timer cannot schedule again.
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The TimerTask runs on the Timer's background thread, so it reaches the pager
                    // only through handler.
                    Message msg = new Message();
                    msg.what = 111;
                    handler.sendMessage(msg);
                }
            }, 5000, 5000);
        }
    }

    private void cancelScroll() {
        // With isScroll false no Timer was ever created, so the guard keeps timer from being used
        // while null.
        if (isScroll)
            timer.cancel();
    }

}
