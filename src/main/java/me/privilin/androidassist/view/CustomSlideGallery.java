/*
 * A Gallery that reports page changes to a single listener. After each fling it compares the
 * selected position with the last reported index and notifies the listener only when they differ.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomSlideGallery extends Gallery {

    /**
     * Last index reported to the listener; because it starts at 0, returning to position 0 raises
     * no event.
     */
    private int currentIndex = 0;
    private OnScreenChangeListener onScreenChangeListener;
    private int spaceing = 10;

    public CustomSlideGallery(Context context) {
        super(context);
    }

    public CustomSlideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSlideGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSpacing(int spacing) {
        super.setSpacing(spaceing);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // super.onFling is never called, so a fling does not start Gallery's own scrolling, and
        // returning false reports the fling as unhandled.
        if (getSelectedItemPosition() != currentIndex) {
            currentIndex = getSelectedItemPosition();
            if (onScreenChangeListener != null) {
                onScreenChangeListener.onScreenChange(currentIndex);
            }
        }
        return false;
    }

    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
        this.onScreenChangeListener = onScreenChangeListener;
    }

}
