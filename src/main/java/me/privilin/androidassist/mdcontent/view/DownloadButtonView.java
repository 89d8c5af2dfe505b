/*
 * Draws a download progress bar from two bitmaps: a background bitmap at its natural size and,
 * over it, the left part of a fill bitmap whose width is the fraction current/max of the
 * background width. The view always measures itself to the background bitmap's size, so a
 * background bitmap must be set before layout. Default bitmaps come from two drawable resources
 * loaded at construction. The setters replace and recycle the previous bitmap and request a
 * redraw, as setCurrent does.
 */
package me.privilin.androidassist.mdcontent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.io.InputStream;
import java.text.DecimalFormat;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;

public class DownloadButtonView extends View {
    private Bitmap backgroundBitmap, fillBitmap;
    private Paint backgroundPaint, textPaint;
    private static final String TAG = "DownloadButtonView";

    /**
     * Progress range; both start at 0, and while max is 0 no fill is drawn.
     */
    private double max;
    private double current;

    public DownloadButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDownloadView();
    }

    public DownloadButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDownloadView();
    }

    public DownloadButtonView(Context context) {
        super(context);
        initDownloadView();
    }

    public void setBackgroundBitmap(Bitmap bg) {
        // The old bitmap is recycled, so callers must not draw a replaced bitmap afterwards, and
        // any bitmap handed in will in turn be recycled when it is replaced.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        backgroundBitmap = bg;
        postInvalidate();
    }


    public void setFillBitmap(Bitmap fill) {
        if (fillBitmap != null) {
            fillBitmap.recycle();
            fillBitmap = null;
        }
        fillBitmap = fill;
        postInvalidate();
    }

    public void setBackgroundBitmap(int resid) {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        backgroundBitmap = readBitMap(getContext(), resid);
        postInvalidate();
    }

    public void setFillBitmap(int resid) {
        if (fillBitmap != null) {
            fillBitmap.recycle();
            fillBitmap = null;
        }
        fillBitmap = readBitMap(getContext(), resid);
        postInvalidate();
    }

    private void initDownloadView() {
        this.setBackgroundDrawable(null);
        backgroundBitmap = this.readBitMap(getContext(),
                R.drawable.pro_detail_down);
        fillBitmap = this.readBitMap(getContext(),
                R.drawable.pro_detail_fill);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);
        // 12 sp is converted to pixels with the display metrics, so the text size follows the
        // user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                        .getDisplayMetrics()));
        current = max = 0;
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 keeps two bytes per pixel and no alpha channel; purgeable, input-shareable
        // decoding lets the platform reclaim pixel memory on versions that honour these flags.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        LogUtils.log2Console(TAG,
                bitmap.getWidth() + "----" + bitmap.getHeight());
        return bitmap;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        // Does not re-clamp current or redraw; call setCurrent afterwards for the change to show.
        this.max = max;
    }

    public double getCurrent() {
        return current;
    }

    public void setCurrent(double current) {
        // Values above max are clamped, e.g. with max 100 a current of 130 stores 100; values
        // below zero are stored as given.
        this.current = current > max ? max : current;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so layout parameters cannot resize the view.
        setMeasuredDimension(backgroundBitmap.getWidth(),
                backgroundBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // 背景图
        Rect r = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        LogUtils.log2Console(TAG, backgroundBitmap.getHeight() + "---" + backgroundBitmap.getWidth() + "--------");
        // Using the same source and destination rectangle draws the bitmap unscaled at the
        // top-left corner.
        canvas.drawBitmap(backgroundBitmap, r, r, backgroundPaint);
        double balance = max == 0 ? 0.0 : current / max;
        Log.i(TAG, "balance=" + balance);
        getDecimal(balance);
        // With a 200 px background, current 30 and max 120, balance is 0.25 and fillWidth is 50,
        // so the fill covers the left quarter.
        int fillWidth = (int) (backgroundBitmap.getWidth() * balance);

        // Source and destination match, so the fill bitmap is cropped, not stretched, to that
        // width.
        Rect fillRect = new Rect(0, 0, fillWidth, fillBitmap.getHeight());
        canvas.drawBitmap(fillBitmap, fillRect, fillRect, backgroundPaint);
        canvas.save();
    }

    private String getDecimal(double num) {
        String progress;
        if (num <= 0)
            progress = "0.0" + "%";
        else {
            // Formats a fraction as a percentage with one decimal: 0.256 gives 25.6%, while zero
            // or a negative value gives 0.0%.
            DecimalFormat df = new DecimalFormat("###.0");
            progress = df.format(100 * num) + "%";
        }
        return progress;
    }

}
