/*
 * Builds a looping ad banner from a list of ImageInfoBean entries, with dot indicators and three
 * shortcut buttons. getView() inflates the layout and binds the pager, dots and shortcuts. It must
 * run before initAdvView(), which reads those fields to build the pages. The pages wrap the images
 * with a copy of the last image in front and a copy of the first behind. The page listener jumps
 * from either copy to the matching real page without animation, so swiping looks endless.
 * Automatic sliding is a Runnable that reposts itself on a Handler every five seconds; a touch
 * stops it and lifting the finger restarts it.
 */
package me.privilin.androidassist.view.advview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.WebActivity;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.ImageInfoBean;
import me.privilin.androidassist.mdbestgold.GoldCoinsActivity;
import me.privilin.androidassist.mdcontent.recommend.special.SpecialActivity;
import me.privilin.androidassist.mdgiftbag.LiBaoActivity;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.view.EZViewPager;

public class AdvView implements View.OnClickListener {
    // 滚动图片,图片滚动时间5s
    private static final int PERIODTIME = 5000;
    private MyPagerAdapter adapter;
    private Context context;
    private EZViewPager advertPage;
    private PointWidget home_adv_ponit;
    private ArrayList<View> advViews;
    private View parentView;
    private ArrayList<ImageInfoBean> imgList = new ArrayList<>();
    private ScheduledExecutorService scheduledExecutorService;
    private View specialView;
    private View giftBagView;
    private View goldLayout;
    private boolean openShuffling = false;
    /**
     * When true, initAdvView starts sliding at its end.
     */
    private boolean automatically = false;
    /**
     * Last selected pager position; ViewpagerTask also steps it and handler applies it.
     */
    private int currrentItem = 0;

    /**
     * Created on the thread that builds this object. Each message moves the pager to currrentItem
     * as ViewpagerTask computed it, and the same Handler also runs mSlidingRunnable.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            advertPage.setCurrentItem(currrentItem);
            System.out.println((currrentItem % advViews.size()) + ";;;;;;;;;;;");
        }
    };

    public ArrayList<ImageInfoBean> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<ImageInfoBean> imgList) {
        // The previously held list is cleared in place, so a caller still holding it sees it
        // emptied. Passing the same list again keeps its contents.
        if (this.imgList != null && this.imgList != imgList){
            this.imgList.clear();
        }
        this.imgList = imgList;
    }

    /**
     * Keeps the given list reference, which getAdvImageView later reads by index.
     */
    public AdvView(Context context, ArrayList<ImageInfoBean> imgList) {
        this.context = context;
        this.imgList = imgList;
    }

    public View getView() {
        // Inflated with no parent, so the caller must add the returned view to its own layout.
        parentView = LayoutInflater.from(context).inflate(R.layout.advview,
                null);
        this.advertPage = (EZViewPager) parentView
                .findViewById(R.id.advertPage);
        home_adv_ponit = (PointWidget) parentView
                .findViewById(R.id.home_adv_ponit);
        specialView = parentView.findViewById(R.id.zhuanji_img);
        giftBagView = parentView.findViewById(R.id.libao_img);
        goldLayout = parentView.findViewById(R.id.wuxian_img);
        specialView.setOnClickListener(this);
        giftBagView.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        // 小点设置
        home_adv_ponit.setPointPadding(1, 0, 0, 0);
        // 小点大小设置
        home_adv_ponit.setPointSize(8, 8);
        return parentView;
    }

    /**
     * Rebuilds the page list in place: advViews is reused, and the adapter reads it directly. With
     * images A, B and C, the pages are C, A, B, C, A, five in all, and the pager opens at 1, the
     * real A. A single image gives A, A, A, and an empty list gives no pages and no adapter.
     */
    public void initAdvView() {
        if (advViews != null) {
            advViews.clear();
        } else {
            advViews = new ArrayList<>();
        }
        for (int i = 0; i < imgList.size(); i++) {
            if (i == 0) {// 如果是第一张
                // 将最后一张放在第一张前面
                advViews.add(getAdvImageView(imgList.size() - 1));
            }
            advViews.add(getAdvImageView(i));
            if (i == imgList.size() - 1) {
                // 将第一张放在第imgList.size()+1位;最后一张的后面
                advViews.add(getAdvImageView(0));
            }
        }

        // The dot count ends up targeting advViews.size() - 2, one dot per real image: 3 for the
        // five-page example.
        home_adv_ponit.setPointCount(advViews.size()); // 设置小圆点个数
        if (home_adv_ponit.getPointLenth() != advViews.size() - 2) {
            home_adv_ponit.setPointCount(advViews.size() - 2); // 设置小圆点个数
        }
        if (advViews.size() > 0) {
            adapter = new MyPagerAdapter(advViews);
            advertPage.setAdapter(adapter);// 设置滚动视图的适配器信息
            advertPage.setCurrentItem(1);// 设置滚动视图第一次加载的当前项默认为索引1的位置
        }

        advertPage.setOnPageChangeListener(new MyOnPageChangeListener());
        advertPage.setOnClickListener(this);
        advertPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Up and cancel restart sliding; every other action, down and move included, stops
                // it. Returning false leaves the swipe to the pager.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startSliding();
                    Log.d("AdvView","ACTION_UP");
                } else {
                    stopSliding();
                }
                return false;
            }
        });
        // Sliding starts here only if setAutomatically(true) was called beforehand.
        if (automatically) {
            startSliding();
        }
    }

    /**
     * The returned ImageView may still have the inflated adv_item layout as its parent;
     * MyPagerAdapter detaches it from any parent before adding it to the pager.
     */
    private View getAdvImageView(final int i) {
        String imgUrl = imgList.get(i).getImgUrl();
        View item = LayoutInflater.from(context).inflate(R.layout.adv_item, null);
        ImageView v = (ImageView) item.findViewById(R.id.adv_item_img);
        // 首页广告设置
        v.setImageDrawable(context.getResources().getDrawable(R.drawable.banner_defaul));
        v.setTag(imgUrl);
        // 图片点击事件
        final String webUrl = imgList.get(i).getWebUrl();
        final String isUrl = imgList.get(i).getIsUrl();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUrl.equals("0")) {// 跳转应用详情
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // The AppBean in the list is set to type 5 on every tap, before it is sent
                    // along with flag true.
                    AppBean appBean = imgList.get(i).getAppBean();
                    appBean.setType(5);
                    bundle.putSerializable("appinfo", appBean);
                    intent.putExtras(bundle);
                    intent.putExtra("flag", true);
                    intent.setClass(context, AppDetailActivity.class);
                    context.startActivity(intent);
                } else { // 跳转网站
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", webUrl);
                    intent.setClass(context, WebActivity.class);
                    context.startActivity(intent);
                }

            }
        });
        // banner_defaul stays on show while the image loads and if loading fails.
        NetRequestService.requestImage(imgUrl,
                ImageLoader.getImageListener(v, R.drawable.banner_defaul,
                        R.drawable.banner_defaul), 0, 0);
        return v;
    }

    public boolean isAutomatically() {
        return automatically;
    }

    public void setAutomatically(boolean automatically) {
        this.automatically = automatically;
    }

    public boolean isOpenShuffling() {
        return openShuffling;
    }

    public void setOpenShuffling(boolean openShuffling) {
        this.openShuffling = openShuffling;
    }

    public View getSpecialView() {
        return specialView;
    }

    public void setSpecialView(View specialView) {
        this.specialView = specialView;
    }

    public View getGiftBagView() {
        return giftBagView;
    }

    public void setGiftBagView(View giftBagView) {
        this.giftBagView = giftBagView;
    }

    public View getGoldLayout() {
        return goldLayout;
    }

    public void setGoldLayout(View goldLayout) {
        this.goldLayout = goldLayout;
    }

    @Override
    public void onClick(View v) {
        // One intent serves all three shortcuts; a click on any other view, the pager included,
        // starts nothing.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (v.getId()) {
        case R.id.zhuanji_img:// 专辑
            intent.setClass(context, SpecialActivity.class);
            context.startActivity(intent);
            break;
        case R.id.libao_img:// 礼包
            intent.setClass(context, LiBaoActivity.class);
            context.startActivity(intent);
            break;
        case R.id.wuxian_img:// 金币
            intent.setClass(context, GoldCoinsActivity.class);
            context.startActivity(intent);
            break;
        }
    }

    public void startSliding() {
        // Needs at least two images. Removing pending callbacks first keeps a single chain, so
        // repeated finger-ups do not speed up the slide.
        if (imgList.size() > 1 && handler != null) {
            handler.removeCallbacks(mSlidingRunnable);
            handler.postDelayed(mSlidingRunnable, PERIODTIME);
        }
    }

    public void stopSliding() {
        // Removing the callback breaks the repost chain, which stays stopped until startSliding
        // runs.
        if (handler != null)
            handler.removeCallbacks(mSlidingRunnable);
    }

    private Runnable mSlidingRunnable = new Runnable() {

        @Override
        public void run() {
            // Each run advances one page and schedules the next. From the real last page it moves
            // onto the copy of the first, which the page listener turns into page 1.
            if (advertPage != null && advViews.size() > 0) {
                advertPage.setCurrentItem((advertPage.getCurrentItem()+1));
                if (handler != null) {
                    handler.postDelayed(mSlidingRunnable, PERIODTIME);
                }
            }
        }
    };

    public int getBannerListSize() {
        // Counts only the real images, without the two wrap copies, and gives 0 for a null list.
        return imgList == null ? 0 : imgList.size();
    }

    /**
     * 页面切换监听，首尾两张切换时跳转实现循环
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Page 1 holds dot 0, so the dot index is position - 1.
            home_adv_ponit.setPoint(position - 1);
            currrentItem = position;
            // 切换引导页
            if (position == 0) {// 如果滑到第一张则显示倒数第二张，去掉第一张;最后一张
                // With five pages, position 0 jumps to 3 and position 4 jumps to 1; false skips
                // the scroll animation, so the switch is not seen.
                advertPage.setCurrentItem(advViews.size() - 2, false);
            } else if (position == advViews.size() - 1) {// 如果滑到最后一张则显示第二张，去掉最后一张;第一张
                advertPage.setCurrentItem(1, false);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * 适配器 Views.size()+2
     */

    public class MyPagerAdapter extends PagerAdapter {

        /**
         * This is the same list as advViews when initAdvView builds the adapter; getCount and
         * destroyItem read advViews, while instantiateItem reads this one.
         */
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
        }

        @Override
        public int getCount() {
            return advViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, which is what instantiateItem returns.
            return view == object;
        }

        /**
         * 定义加载重用方法Object 返回从ViewPager中删除的集合中对象，即destroyItem中的Object
         */
        @Override
        public Object instantiateItem(View container, int position) {

            // Since getCount is the list's size, positions stay below it and position % size
            // equals position (3 % 5 = 3 with five pages). The view is removed from any parent
            // first because adding a view that already has a parent throws.
            if (((ViewPager) container).getChildCount() == this.mListViews
                    .size()) { // 当ViewPager子View的个数与adv的个数相等时
                ((ViewPager) container).removeView(this.mListViews.get(position
                        % this.mListViews.size())); // 移除adv相同位置的子View
            }
            // 获得相同位置的View 并且判断其父View是否为空
            if (this.mListViews.get(position % this.mListViews.size())
                    .getParent() != null) {
                ((ViewGroup) this.mListViews
                        .get(position % this.mListViews.size()).getParent())
                        .removeAllViews(); // 移除相同位置View所在的父View的所有子View
            }
            ((ViewPager) container).addView(
                    this.mListViews.get(position % this.mListViews.size()), 0);
            return this.mListViews.get(position % this.mListViews.size());
        }

        @Override
        public void destroyItem(View container, int position, Object arg2) {
            ((ViewPager) container).removeView(advViews.get(position)); // 删除当前索引的子View
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is saved for the pager to restore.
            return null;
        }
    }

    /**
     * Steps currrentItem through the real pages 1 to advViews.size() - 2 and asks handler to show
     * it; with five pages, 3 goes back to 1.
     */
    class ViewpagerTask implements Runnable {

        @Override
        public void run() {
            // 如果handle发送的数据大于advViews的大小-2那么就从新设置为1
            if ((currrentItem + 1) > (advViews.size() - 2)) {
                currrentItem = 1;
            } else {
                currrentItem++; // 如果handle发送的数据不大于advViews的大小-2currrenItem就++执行handle
            }
            handler.sendEmptyMessage(0);
        }

    }
}
