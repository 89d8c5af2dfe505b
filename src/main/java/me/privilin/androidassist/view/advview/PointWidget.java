/*
 * Horizontal, centered row of ImageView dots, one per page, each drawn as an oval GradientDrawable
 * in the selected or unselected color. Size, padding and count are kept in dp, and each setter for
 * them rebuilds all dots through initPoints, which converts to pixels with the screen density.
 * setPoint only swaps drawables on the existing dots, so it has an effect only after setPointCount
 * has created them.
 */
package me.privilin.androidassist.view.advview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播图下方的小圆点指示器，当前页的圆点高亮显示
 */
public class PointWidget extends LinearLayout {

	// 选中的圆点颜色
	private static final int SELECTED_COLOR = Color.WHITE;
	// 未选中的圆点颜色
	private static final int UNSELECTED_COLOR = 0x80FFFFFF;

	// 小点宽高（dp）
	private int pointWidth = 6;
	/**
	 * Dot sizes and paddings are in dp and initPoints truncates after scaling: 6 dp at density 1.5
	 * is 9 px, but at density 1.33 it is 7.98, cut to 7 px.
	 */
	private int pointHeight = 6;
	// 每个小点的边距（dp）
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	// 小点个数
	private int pointCount = 0;
	// 当前选中的小点
	private int currentPoint = 0;

	public PointWidget(Context context) {
		this(context, null);
	}

	public PointWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 设置每个小点的边距（dp）
	 */
	public void setPointPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		initPoints();
	}

	/**
	 * 设置小点大小（dp）
	 */
	public void setPointSize(int width, int height) {
		pointWidth = width;
		pointHeight = height;
		initPoints();
	}

	/**
	 * 设置小点个数，选中第一个
	 */
	public void setPointCount(int count) {
		// A negative count is clamped to zero, which removes all dots; the selection resets to the
		// first dot.
		pointCount = count < 0 ? 0 : count;
		currentPoint = 0;
		initPoints();
	}

	/**
	 * 小点个数
	 */
	public int getPointLenth() {
		return pointCount;
	}

	/**
	 * 选中第index个小点，超出范围时不变
	 */
	public void setPoint(int index) {
		// Indices outside 0..pointCount-1 are ignored and the current dot stays selected.
		if (index < 0 || index >= pointCount) {
			return;
		}
		currentPoint = index;
		// Children are recolored in place with fresh drawables; the row is not rebuilt.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(createPoint(i == currentPoint));
		}
	}

	private void initPoints() {
		// Old dots are removed first so repeated setter calls never stack extra dots.
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < pointCount; i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (pointWidth * density), (int) (pointHeight * density));
			params.setMargins((int) (paddingLeft * density), (int) (paddingTop * density),
					(int) (paddingRight * density), (int) (paddingBottom * density));
			point.setImageDrawable(createPoint(i == currentPoint));
			addView(point, params);
		}
	}

	private GradientDrawable createPoint(boolean selected) {
		// Each dot gets its own new drawable, so recoloring one dot cannot change another's.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
		return drawable;
	}
}
