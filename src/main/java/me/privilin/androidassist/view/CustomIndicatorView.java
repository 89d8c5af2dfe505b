/*
 * Draws a horizontal row of dot images that marks the current page of a CustomSlideGallery.
 * bindScrollViewGroup reads the item count from the gallery's adapter, draws the row with index 0
 * focused, and registers a listener so each reported screen change rebuilds the row. Both drawable
 * ids must be set through the setters before binding, because every rebuild reads them.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomIndicatorView extends LinearLayout {

    private Context context;
    private int count;
    /**
     * Drawable resource ids for the focused and normal dots; they stay 0 until their setters are
     * called.
     */
    private int indicator_focused;
    private int indicator_normal;

    public void bindScrollViewGroup(CustomSlideGallery myGallery) {
        // The count is read once here, so later adapter changes are not reflected until this
        // method is called again.
        count = myGallery.getAdapter().getCount();
        System.out.println(count + "============");

        generatePageControl(0);

        myGallery
                .setOnScreenChangeListener(new CustomSlideGallery.OnScreenChangeListener() {
                    @Override
                    public void onScreenChange(int currentIndex) {
                        generatePageControl(currentIndex);
                    }
                });
    }

    public CustomIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public CustomIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds every child: clears the layout, then adds count ImageViews with 7-pixel side
     * margins, focusing the one at currentIndex. With count 3 and index 1 the row is normal,
     * focused, normal; an index outside 0..count-1 leaves every dot normal.
     */
    public void generatePageControl(int currentIndex) {
        this.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.leftMargin = 7;
            linearParams.rightMargin = 7;
            imageView.setLayoutParams(linearParams);
            if (currentIndex == i) {
                imageView.setImageResource(indicator_focused);
            } else {
                imageView.setImageResource(indicator_normal);
            }
            this.addView(imageView);
        }
    }

    public void setIndicator_focused(int indicator_focused) {
        this.indicator_focused = indicator_focused;
    }

    public void setIndicator_normal(int indicator_normal) {
        this.indicator_normal = indicator_normal;
    }

}
