/*
 * A toggle switch view drawn from three bitmaps: an "on" background, an "off" background and a
 * sliding knob. Touch events set isSlipping and currentX, and each event triggers a redraw. onDraw
 * reads that state to choose the background and place the knob. On release, a press held 300 ms or
 * longer sets the state from where the finger was lifted. A shorter tap toggles the state through
 * onClick. The view's size is the size of the "on" background bitmap.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;

/**
 * 可滑动的开关控件
 *
 */
public class MySlipSwitch extends View implements OnTouchListener
{
	private static final String TAG = "MySlipSwitch";
	private boolean isSwitchOn = false;
	private boolean isSlipping = false;
	private long clickTimeMillis = 0 ;

	private OnSwitchListener onSwitchListener;

	private Bitmap switch_on_Bkg, switch_off_Bkg, slip_Btn;
	private Rect on_Rect, off_Rect;

	private float currentX;
	private float previousX;

	public MySlipSwitch(Context context)
	{
		super(context);
		init();
	}

	public MySlipSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public MySlipSwitch(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// Bitmaps must be loaded here in every constructor, because onMeasure, onDraw and onTouch
		// read their sizes without null checks.
		setImageResource(R.drawable.split_left_1, R.drawable.split_right_1,R.drawable.split_1);
		setOnTouchListener(this);
	}

	public interface OnSwitchListener
	{
		public abstract void onSwitched(MySlipSwitch mySwitch,
										boolean isSwitchOn);
	}


	protected boolean getSwitchState()
	{
		return isSwitchOn;
	}

	public void setSwitchState(boolean isSwitchOn)
	{
		this.isSwitchOn = isSwitchOn;
		// Only the state changes and a redraw is requested; the listener is not notified.
		// postInvalidate also works when called off the UI thread.
		postInvalidate();
	}

	protected void setImageResource(int switch_on, int switch_off, int slip)
	{
		switch_on_Bkg = BitmapFactory.decodeResource(getResources(), switch_on);
		switch_off_Bkg = BitmapFactory.decodeResource(getResources(),	switch_off);
		slip_Btn = BitmapFactory.decodeResource(getResources(), slip);

		// The knob's rest area at the right end of the off background: for a background 100 wide
		// and a knob 40 wide, on_Rect spans 60 to 100. onDraw uses only its left edge.
		on_Rect = new Rect(switch_off_Bkg.getWidth() - slip_Btn.getWidth(), 0, switch_off_Bkg.getWidth(), slip_Btn.getHeight());
		off_Rect = new Rect(0, 0, slip_Btn.getWidth(), slip_Btn.getHeight());
	}

	public void setOnSwitchListener(OnSwitchListener listener)
	{
		onSwitchListener = listener;
	}

	protected void onDraw(Canvas canvas)
	{
		LogUtils.log2Console(TAG, "onDraw()");
		float x;
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		if (isSlipping)
		{
			// While dragging, the background flips at half width: with width 100, currentX 50
			// shows "on" and 49 shows "off".
			if (currentX >= switch_on_Bkg.getWidth() / 2)
			{
				canvas.drawBitmap(switch_on_Bkg, matrix, paint);
			} else
			{
				canvas.drawBitmap(switch_off_Bkg, matrix, paint);
			}
		}
		if (!isSlipping)
		{
			LogUtils.log2Console(TAG, "isSlipping is false");
			if (isSwitchOn) {
				LogUtils.log2Console(TAG, "isSwitchOn is on");
				// margin ---》边距，4代表滑动块在横条上的位置
				x = on_Rect.left-4;			
				canvas.drawBitmap(switch_on_Bkg, matrix, paint);
			} else {
				LogUtils.log2Console(TAG, "isSwitchOn is off");
				x = off_Rect.left+4;				
				canvas.drawBitmap(switch_off_Bkg, matrix, paint);
			}
		} else
		{
			// While dragging, the knob is centred under the finger: currentX 70 with a 40-wide
			// knob gives x = 50. Past the bitmap's width, the knob is pinned to the right end.
			if (currentX <= switch_on_Bkg.getWidth())
			{
				LogUtils.log2Console(TAG, "currentX<switch_width");
				x = currentX - slip_Btn.getWidth() / 2;
			} else
			{
				LogUtils.log2Console(TAG, "isSlipping is true");
				x = switch_on_Bkg.getWidth() - slip_Btn.getWidth();
			}
		}
		// Clamps x to the range 0 to (width - knobWidth). For example, currentX 10 with a 40-wide
		// knob gives -10, which becomes 0; an "on" rest x of 56 stays 56.
		if (x >= 0)
		{
			if (x > switch_on_Bkg.getWidth() - slip_Btn.getWidth())
			{
				x = switch_on_Bkg.getWidth() - slip_Btn.getWidth();
			}
		} else
		{
			x = 0;
		}
		// margin ---》边距，4代表滑动块在横条上的位置
		canvas.drawBitmap(slip_Btn, x, 4, paint);
	}	

	/**
	 * The measure specs are ignored, so layout params cannot resize this view; it always takes the
	 * bitmap's size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{

		case MotionEvent.ACTION_DOWN:
			// A press outside the bitmap's bounds does not start a slip. Later MOVE and UP events
			// still update currentX and the state.
			if (event.getX() > switch_on_Bkg.getWidth() || event.getY() > switch_on_Bkg.getHeight())
			{
				break;
			}	
			isSlipping = true;
			clickTimeMillis = System.currentTimeMillis();
			previousX = event.getX();// 获得当前的X坐标
			currentX = previousX;
			break;
		case MotionEvent.ACTION_MOVE:			
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isSlipping = false;
			// A hold of 300 ms or more decides the state by the release x against half width, and
			// the listener fires only if the state changed. A shorter ACTION_UP goes to onClick. A
			// short ACTION_CANCEL leaves the state as it was.
			if(System.currentTimeMillis()-clickTimeMillis>=300){
				boolean lastSwitchState = isSwitchOn;
				if (event.getX() < (switch_on_Bkg.getWidth() / 2))
				{
					isSwitchOn = false;
				} else
				{
					isSwitchOn = true;
				}
				if (onSwitchListener != null && lastSwitchState != isSwitchOn)
				{
					onSwitchListener.onSwitched(MySlipSwitch.this, isSwitchOn);
				}
			}else if (event.getAction() == MotionEvent.ACTION_UP){
				onClick();
			}
			break;
		default:
			break;
		}
		// Every event triggers a redraw. Returning true consumes the gesture, so the MOVE and UP
		// events keep arriving.
		invalidate();
		return true;
	}
	
	/**
	 * Flips the state and always notifies the listener, unlike a drag, which notifies only when
	 * the state changes.
	 */
	public void onClick(){
		LogUtils.log2Console(TAG, "onclick()");
		isSwitchOn = !isSwitchOn ? true:false;
		if (onSwitchListener != null)
		{
			onSwitchListener.onSwitched(MySlipSwitch.this, isSwitchOn);
		}
        invalidate();
	}
}
