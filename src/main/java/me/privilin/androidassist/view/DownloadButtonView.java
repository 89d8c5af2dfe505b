/*
 * Draws download progress as a button. A background bitmap is drawn at full size, then the left
 * part of a fill bitmap whose width is current/max of the background's width. The view sizes
 * itself to the background bitmap, so a background must be loaded before measuring. Setters
 * replace a bitmap by recycling the old one and requesting a redraw. setMax should come before
 * setCurrent, since current is clamped to max.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import me.privilin.androidassist.R;

/**
 * 进度条(按钮类型)
 *
 */
public class DownloadButtonView extends View {
    private final String TAG = "DownloadView";

    private Bitmap backgroundBitmap;
    private Bitmap fillBitmap;
    private Paint backgroundPaint;
    private Paint textPaint;

    // 当前进度
    private double current;
    // 最大进度
    private double max;

    /**
     * Resource id last loaded for the background; it is 0 until an id setter runs, and the Bitmap
     * overloads leave it unchanged.
     */
    private int bg_rid = 0;
    private int fill_rid = 0;

    public DownloadButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDownloadView();
    }

    public DownloadButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDownloadView();
    }

    public DownloadButtonView(Context context) {
        super(context);
        initDownloadView();
    }

    public void setBackgroundBitmap(Bitmap bg) {
        // The old bitmap is recycled, so callers must not go on drawing it elsewhere.
        if (null != backgroundBitmap) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        backgroundBitmap = bg;
        postInvalidate();
    }

    public void setFillBitmap(Bitmap fill) {
        if (null != fillBitmap) {
            fillBitmap.recycle();
            fillBitmap = null;
        }
        fillBitmap = fill;
        postInvalidate();
    }

    public void setBackgroundBitmap(int bg) {
        // A repeated id is skipped, so the same resource is not decoded again.
        if (bg == bg_rid)
            return;
        bg_rid = bg;
        if (null != backgroundBitmap) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        backgroundBitmap = readBitMap(getContext(), bg);
        postInvalidate();
    }

    public void setFillBitmap(int fill) {
        if (fill == fill_rid)
            return;
        fill_rid = fill;
        if (null != fillBitmap) {
            fillBitmap.recycle();
            fillBitmap = null;
        }
        fillBitmap = readBitMap(getContext(), fill);
        postInvalidate();
    }

    // 工作区域初始化
    private void initDownloadView() {
        this.setBackgroundDrawable(null);
        // Defaults used until a setter replaces them.
        backgroundBitmap = readBitMap(getContext(), R.drawable.btn_downloading_s);
        fillBitmap = readBitMap(getContext(), R.drawable.btn_download_small);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffffffff);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);
        // 12sp converted to pixels for the current display density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        this.current = 0;
        this.max = 0;
    }

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and drops alpha, half the memory of ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = null;
        Bitmap bitmap = null;
        // On any failure the error is printed and null is returned; the stream is closed either
        // way.
        try {
            is = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getCurrent() {
        return current;
    }

    public void setCurrent(double current) {
        // Example: with max 100, a current of 150 is stored as 100; while max is still 0, every
        // positive value is stored as 0.
        this.current = current > max ? max : current;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is exactly the background's pixel size.
        setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        canvas.drawBitmap(backgroundBitmap, r, r, backgroundPaint);
        // Example: max 200 and current 50 give 0.25; with a 120-pixel background the fill is 30
        // pixels wide. A max of 0 draws no fill.
        double balance = max == 0 ? 0 : current / max;
        getDecimal(balance);
        int fillWidth = (int) (backgroundBitmap.getWidth() * balance);
        Rect fillRect = new Rect(0, 0, fillWidth, fillBitmap.getHeight());
        // Source and destination rectangles match, so the fill is cropped, not scaled.
        canvas.drawBitmap(fillBitmap, fillRect, fillRect, backgroundPaint);

        canvas.save();
    }

    // 百分比小数
    private String getDecimal(double num) {
        String format = "0.0%";
        // Example: 0.256 becomes "25.6%"; zero or a negative value gives "0.0%".
        if (num <= 0) {
            format = "0.0%";
        } else {
            DecimalFormat df = new DecimalFormat("###.0");
            format = df.format(num * 100) + "%";
        }
        return format;
    }
}
