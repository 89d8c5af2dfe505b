/*
 * Draws a checkbox entirely by hand, placing its button drawable and label as one group according
 * to the view's gravity. onMeasure works out the group's width into textOffset and sets the view's
 * size. onDraw, which runs after a measure pass, reads textOffset to position the group.
 * setButtonDrawable keeps its own reference because both methods need the drawable directly.
 */
package com.privilin.payPlugin.view;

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

public class ZHCustomCheckBox extends CheckBox
{
  /**
   * Set only through setButtonDrawable; while it is null, only the background and the text are
   * drawn.
   */
  private Drawable buttonDrawable;
  /**
   * Holds the width of the drawable plus the gap plus the text; onMeasure writes it and onDraw
   * reads it.
   */
  private int textOffset = 0;

  public ZHCustomCheckBox(Context context)
  {
    super(context);
  }

  public ZHCustomCheckBox(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ZHCustomCheckBox(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * onDraw never calls super, so none of the stock CheckBox rendering appears unless it is drawn
   * here.
   */
  @Override
  protected void onDraw(Canvas canvas)
  {
    int[] drawableState = getDrawableState();
    Drawable background = getBackground();
    int width = getWidth();
    int height = getHeight();
    int x = 0;
    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int paddingTop = getPaddingTop();
    int paddingBottom = getPaddingBottom();
    int gravity = getGravity();
    // Unmatched values leave x at 0.
    int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    String text = getText().toString();
    TextPaint paint = getPaint();
    paint.setColor(getTextColors().getColorForState(drawableState, Color.BLACK));
    int textWidth = ((text != null) && (text.length() != 0)) ? (int)Layout.getDesiredWidth(text, paint) : 0;
    switch (horizontalGravity)
    {
    case Gravity.CENTER_HORIZONTAL:
      // >> binds looser than -, so this is (width - textOffset) / 2; a width of 200 and a
      // textOffset of 120 give x = 40.
      x = width - this.textOffset >> 1;
      break;
    case Gravity.LEFT:
      // Left gravity ignores paddingLeft, which serves instead as the gap between drawable and
      // text.
      x = 0;
      break;
    case Gravity.RIGHT:
      x = width - paddingRight - this.textOffset;
      break;
    }
    if (background != null)
    {
      background.setBounds(0, 0, width, height);
      background.draw(canvas);
    }
    if (this.buttonDrawable != null)
    {
      this.buttonDrawable.setState(drawableState);
      int drawableWidth = this.buttonDrawable.getIntrinsicWidth();
      int drawableHeight = this.buttonDrawable.getIntrinsicHeight();
      switch (verticalGravity)
      {
      case Gravity.CENTER_VERTICAL:
        // Centered vertically: a height of 60 and a drawable height of 20 give a top of 20 and a
        // bottom of 40.
        this.buttonDrawable.setBounds(x, height - drawableHeight >> 1, x + drawableWidth, drawableHeight + (height - drawableHeight >> 1));
        break;
      case Gravity.TOP:
        this.buttonDrawable.setBounds(x, paddingTop, x + drawableWidth, drawableHeight + paddingTop);
        break;
      case Gravity.BOTTOM:
        this.buttonDrawable.setBounds(x, height - paddingBottom - drawableHeight, x + drawableWidth, height - paddingBottom);
        break;
      }
      this.buttonDrawable.draw(canvas);
      // Advancing by the drawable width plus paddingLeft matches the gap that onMeasure counted
      // into textOffset.
      x = x + drawableWidth + paddingLeft;
    }
    if (textWidth > 0)
    {
      Paint.FontMetrics fontMetrics = paint.getFontMetrics();
      float textHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
      float baseline = 0.0F;
      switch (verticalGravity)
      {
      case Gravity.CENTER_VERTICAL:
        // This centers the text box and then steps up by the descent to reach the baseline. With
        // an ascent of -28 and a descent of 7, textHeight is 35, and with a height of 60 the
        // baseline is 12.5 + 35 - 7 = 40.5.
        baseline = (height - textHeight) / 2.0F + textHeight - fontMetrics.descent;
        break;
      case Gravity.TOP:
        baseline = paddingTop + textHeight - fontMetrics.descent;
        break;
      case Gravity.BOTTOM:
        baseline = height - paddingBottom - fontMetrics.descent;
        break;
      }
      canvas.drawText(text, x, baseline, paint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int paddingTop = getPaddingTop();
    int paddingBottom = getPaddingBottom();
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    int measuredWidth;
    // A match_parent or weighted width keeps the size that super measured; any other width is
    // wrapped to the content below.
    if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT)
      measuredWidth = getMeasuredWidth();
    else if ((layoutParams instanceof LinearLayout.LayoutParams) && (((LinearLayout.LayoutParams)layoutParams).weight != 0.0F))
      measuredWidth = getMeasuredWidth();
    else
      measuredWidth = -1;
    int drawableWidth = 0;
    if (this.buttonDrawable != null)
      drawableWidth = this.buttonDrawable.getIntrinsicWidth();
    String text = getText().toString();
    TextPaint paint = getPaint();
    paint.setTextSize(getTextSize());
    if ((text != null) && (text.length() != 0))
      paint.measureText(text);
    int textWidth = (int)FloatMath.ceil(Layout.getDesiredWidth(text, paint));
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    int textHeight = (int)(float)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    if (measuredWidth == -1)
    {
      if (textWidth != 0)
        measuredWidth = getPaddingLeft() + textWidth + drawableWidth;
      else
        measuredWidth = drawableWidth;
    }
    this.textOffset = drawableWidth;
    if (textWidth > 0)
      this.textOffset = drawableWidth + getPaddingLeft() + textWidth;
    // The height is the taller of text and drawable plus the top and bottom padding; text 35 and
    // drawable 40 with 5 padding on each side give 50.
    setMeasuredDimension(measuredWidth, ((this.buttonDrawable != null) && (textHeight < this.buttonDrawable.getIntrinsicHeight()) ? this.buttonDrawable.getIntrinsicHeight() : textHeight) + paddingTop + paddingBottom);
  }

  @Override
  public void setButtonDrawable(Drawable drawable)
  {
    // The reference is kept here so that onDraw and onMeasure can read the drawable directly.
    this.buttonDrawable = drawable;
    super.setButtonDrawable(drawable);
  }
}
