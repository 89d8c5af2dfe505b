/*
 * The paint and path are created once in the constructor. onDraw rebuilds the path from the
 * current width and height on every draw, so the line follows size changes without any extra step.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 道具卡片(PropsViewHolder)标题下的灰色横向虚线, 画在视图高度的正中
 */
public class DashedLineView extends View {
	private Paint paint;
	private Path path;

	public DashedLineView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffcccccc);
		paint.setStrokeWidth(1);
		// The pattern is 6 pixels of dash, then a 4-pixel gap, starting at phase 0; the values are
		// not converted from dp.
		paint.setPathEffect(new DashPathEffect(new float[] { 6, 4 }, 0));
		path = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		// Without this reset, each draw would add another segment to the same path.
		path.reset();
		path.moveTo(0, y);
		path.lineTo(getWidth(), y);
		canvas.drawPath(path, paint);
	}
}
