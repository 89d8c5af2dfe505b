/*
 * A ViewPager whose paging can be turned off for all instances at once through a static flag, and
 * which claims touch gestures from its ancestors. While the flag is false, both intercept and
 * touch handling return false, so swipes pass through unhandled. After each dispatch that some
 * view consumed, it asks every ancestor in turn not to intercept, which keeps the rest of the
 * gesture in the pager. The list, scroll and pager references are only stored through their
 * setters.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

import me.privilin.androidassist.logger.LogUtils;

public class EZViewPager extends ViewPager {
    private static final String TAG = "EZViewPager";
    /**
     * Static, so setPagingEnabled affects every EZViewPager in the process.
     */
    protected static boolean enabled = true;
    private ListView listView;
    private ScrollView scrollView;
    private ViewPager viewPager;

    private float xDistance = 0, yDistance = 0;
    private float xLast = 0, yLast = 0;

    boolean flag = false;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    private View view;

    public EZViewPager(Context context) {
        super(context);

        mGestureDetector = new GestureDetector(new YScrollDetector());
    }

    public EZViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isPagingEnabled() {
        return enabled;
    }

    public static void setPagingEnabled(boolean pagingEnabled) {
        enabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so while paging is disabled the superclass never receives the event.
        return enabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enabled && super.onTouchEvent(ev);
    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = super.dispatchTouchEvent(ev);
        if (ret) {
            ViewParent parent = getParent();
            // Walks the whole ancestor chain, not just the direct parent, so outer scrolling
            // containers also stop intercepting for this gesture.
            while (parent != null) {
                LogUtils.log2Console(TAG, "parent != null");
                parent.requestDisallowInterceptTouchEvent(true);
                parent = parent.getParent();
            }
            return ret;
        }
        return ret;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // Treats a scroll as horizontal when its x distance is at least its y distance; for
            // example, dx 12 and dy 5 gives true, while dx 3 and dy 9 gives false.
            return (Math.abs(distanceX) >= Math.abs(distanceY));
        }
    }
}
