/*
 * A CheckBox that measures and paints its own button drawable and label; onDraw does not call
 * CheckBox's drawing. onMeasure sizes the view to button width plus left padding plus text width,
 * or to the measured width when the width is fixed by MATCH_PARENT or a LinearLayout weight. It
 * also records that icon-plus-text span in iconSpace. onDraw uses iconSpace to place the group by
 * horizontal gravity, then paints the background, the button and the text after it. The button
 * must be supplied through setButtonDrawable, because only the drawable stored there is measured
 * and drawn.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class ZHCustomCheckBox extends CheckBox {
	private Drawable buttonDrawable;
	
	/**
	 * Set in onMeasure: bw alone when there is no text, otherwise bw plus textWidth plus left padding.
	 * onDraw uses it for horizontal alignment.
	 */
	private int iconSpace = 0 ;

	public ZHCustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZHCustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZHCustomCheckBox(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] drawableState = getDrawableState();
		Drawable bgDrawable = getBackground();
		int w = getWidth();
		int h = getHeight();
		int x = 0;

		int l = this.getPaddingLeft();
		int r = this.getPaddingRight();
		int t = this.getPaddingTop();
		int b = this.getPaddingBottom();

		int gravity = getGravity();
		int horizotalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		int vertialGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		String text = getText().toString();
		TextPaint p = getPaint();
		int textColor = this.getTextColors().getColorForState(drawableState,
				Color.BLACK);
		p.setColor(textColor);

		int textWidth = 0;
		if (text != null && text.length() != 0) {
			textWidth = (int) Layout.getDesiredWidth(text, p);
		}

		// Sets the horizontal start of the icon-plus-text group. For example, w=200 and
		// iconSpace=120 with center gravity give x=40. Any other horizontal gravity leaves x at 0,
		// and left gravity ignores the left padding.
		switch (horizotalGravity) {
		case Gravity.CENTER_HORIZONTAL:
			x = (w - iconSpace) >> 1;
			break;
		case Gravity.LEFT:
			x = 0;
			break;
		case Gravity.RIGHT:
			x = w - r - iconSpace;
			break;
		}

		// background Drawable
		if (bgDrawable != null) {
			bgDrawable.setBounds(0, 0, w, h);
			bgDrawable.draw(canvas);
		}

		// draw buttonDrawable
		boolean canDraw = buttonDrawable != null;
		if (canDraw) {
			buttonDrawable.setState(drawableState);
			int bw = buttonDrawable.getIntrinsicWidth();
			int bh = buttonDrawable.getIntrinsicHeight();
			// Places the button vertically. For example, h=60 and bh=24 with center gravity give
			// top 18 and bottom 42. Other vertical gravities skip setBounds, so the drawable keeps
			// its previous bounds.
			switch (vertialGravity) {
			case Gravity.CENTER_VERTICAL:
				buttonDrawable.setBounds(x, ((h - bh) >> 1), x + bw,
						((h - bh) >> 1) + bh);
				break;
			case Gravity.TOP:
				buttonDrawable.setBounds(x, t, x + bw, t + bh);
				break;
			case Gravity.BOTTOM:
				buttonDrawable.setBounds(x, h - b - bh, x + bw, h - b);
				break;
			}
			buttonDrawable.draw(canvas);
			// Moves x past the button; the left padding then acts as the gap between button and
			// text.
			x += bw + l;
		}

		if (textWidth > 0) {
			float fy = 0;
			Paint.FontMetrics fm = p.getFontMetrics();
			float textHeight = fm.descent - fm.ascent;
			textHeight = (float) Math.ceil(textHeight);
			// fy is the text baseline. Under center gravity the rounded text box is centered and
			// the baseline sits one descent above its bottom. For example, h=60, textHeight=20 and
			// descent=4 give fy = (60-20)/2 + 20 - 4 = 36.
			switch (vertialGravity) {
			case Gravity.CENTER_VERTICAL:
				fy = (h - textHeight) / 2 + textHeight - fm.descent;
				break;
			case Gravity.TOP:
				fy = t + textHeight - fm.descent;
				break;
			case Gravity.BOTTOM:
				fy = h - b - fm.descent;
				break;
			}
			canvas.drawText(text, x, fy, p);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first so that getMeasuredWidth already holds the parent-constrained
		// width when the width is fixed.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int t = this.getPaddingTop();
		int b = this.getPaddingBottom();

		// The width counts as fixed for MATCH_PARENT or a non-zero LinearLayout weight. In that
		// case widthMeasureSpec is reused to carry the measured width; otherwise -1 marks
		// wrap-to-content sizing.
		ViewGroup.LayoutParams lp = getLayoutParams();
		boolean isFixed = false;
		if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			isFixed = true;
			widthMeasureSpec = getMeasuredWidth();
		} else if ((lp instanceof LinearLayout.LayoutParams)) {
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
			if (llp.weight != 0) {
				isFixed = true;
				widthMeasureSpec = getMeasuredWidth();
			} else {
				widthMeasureSpec = -1;
			}
		}
		if (!isFixed) {
			widthMeasureSpec = -1;
		}

		int bw = 0;
		if (buttonDrawable != null) {
			bw = buttonDrawable.getIntrinsicWidth();
		}
		String text = getText().toString();
		TextPaint p = getPaint();
		float textSize = getTextSize();
		p.setTextSize(textSize);
		int textWidth = 0;
		if (text != null && text.length() != 0) {
			textWidth = (int) p.measureText(text);
		}
		// The text width is taken from Layout.getDesiredWidth and rounded up.
		textWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(text, p));
		Paint.FontMetrics fm = p.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		textHeight = (float) Math.ceil(textHeight);
		
		int width = 0;
		// Wrap-to-content example: bw=30, text 80 px and left padding 10 give width 120. With no
		// text the width is just bw.
		if (widthMeasureSpec == -1) {
			width = bw;
			if (textWidth != 0) {
				int l = this.getPaddingLeft();
				width = textWidth + l + bw;
			}
		}else{
			width = widthMeasureSpec ;
		}
		
		// The span is computed whether or not the width is fixed, so onDraw can center the group
		// inside a wider view.
		iconSpace = bw ;
		if(textWidth > 0){
			int l = this.getPaddingLeft();
			iconSpace = bw + textWidth + l ;
		}
		
		// Height is the taller of the rounded text height and the button height, plus top and
		// bottom padding. For example, text 20, button 24 and paddings 8+8 give 40.
		int height = (int) textHeight;
		if (buttonDrawable != null && height < buttonDrawable.getIntrinsicHeight()) {
			height = buttonDrawable.getIntrinsicHeight();
		}
		height += t + b;
		setMeasuredDimension(width, height);
	}

	@Override
	public void setButtonDrawable(Drawable d) {
		// The reference is kept because onMeasure and onDraw read the button only from this field.
		buttonDrawable = d;
		super.setButtonDrawable(d);
	}
}
