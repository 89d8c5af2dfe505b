/*
 * Implements a two-state navigation button that inflates an image-plus-text layout into itself. It
 * reads its selected and unselected images, hint text and starting state from XML attributes.
 * Whenever its state is set, it repaints the background, image and text color. Each instance gets
 * a random UUID as its identity, which equals compares and the click callback receives. A click
 * does not change the state: it reports the current state and id to the registered listener, and
 * the caller decides whether to call setCurrentButtonState.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.UUID;

import me.privilin.androidassist.R;

public class NavigationButton extends RelativeLayout {
	/**
	 * 鼠标点击事件的回调处理
	 */
	public interface NavigationButtonOnClickListener {
		/**
		 * selectedState is the state at the moment of the click, before any change; the id lets
		 * one listener tell several buttons apart.
		 */
		public void onClick(boolean selectedState, String navigationButtonId);
	}

	// 控件唯一标识
	private String mId;

	// 当图片没被选择的时候显示的图片
	private Bitmap mUnselectedImg;
	// 当图片被选择的时候现实的图片
	private Bitmap mSelectedImg;

	// 当前按钮是否被选择
	private boolean mCurrentButtonState;

	// 提示文字
	private String mText;

	// 显示图片的控件
	private ImageView iv_navigationButtonImg;
	// 显示提示文字的控件
	private TextView tv_navigationButtonText;

	// 鼠标点击事件处理句柄
	private NavigationButtonOnClickListener buttonOnClickListener;

	/**
	 * The other constructors delegate here. Child views and attributes are set up before the click
	 * handler is attached.
	 */
	public NavigationButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs, defStyle);
		setListener();
	}

	public NavigationButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public NavigationButton(Context context) {
		this(context, null);
	}

	private void setListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click with no registered listener does nothing.
				if (buttonOnClickListener != null) {
					buttonOnClickListener.onClick(mCurrentButtonState, mId);
				}
			}
		});
	}

	private void initViews(Context context, AttributeSet attrs, int defStyle) {
		// 初始化数据
		mId = UUID.randomUUID().toString();

		// Inflating with this as the root attaches the layout's children to this RelativeLayout,
		// so the lookups below search this view's own children.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_navigationbutton, this);
		iv_navigationButtonImg = (ImageView) contentView.findViewById(R.id.iv_navigation_img);
		tv_navigationButtonText = (TextView) contentView.findViewById(R.id.tv_navigation_hinttext);

		// 读取布局属性参数
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NavigationButton);

		// If the attribute is absent, ic_launcher is used; the unselected image below does the
		// same.
		mSelectedImg = BitmapFactory.decodeResource(getResources(),
				typedArray.getResourceId(R.styleable.NavigationButton_selectedImage, 
				R.drawable.ic_launcher));
		
		mUnselectedImg = BitmapFactory.decodeResource(getResources(),
				typedArray.getResourceId(R.styleable.NavigationButton_unselectedImage, 
				R.drawable.ic_launcher));

		// If hintText is not set, this is null and the text view is given null.
		mText = typedArray.getString(R.styleable.NavigationButton_hintText);
		tv_navigationButtonText.setText(mText);

		mCurrentButtonState = typedArray.getBoolean(
				R.styleable.NavigationButton_buttonSelected, false);
		// 设置当前按钮状态
		setCurrentButtonState(mCurrentButtonState);

		// Every attribute read is done before this line; the TypedArray must not be used after
		// recycle.
		typedArray.recycle();
	}

	/**
	 * @return the buttonState
	 */
	public boolean getCurrentButtonState() {
		return mCurrentButtonState;
	}

	/**
	 * 设置按钮的状态
	 * @param mCurrentButtonState 按钮状态
	 */
	public void setCurrentButtonState(boolean mCurrentButtonState) {
		// Selected uses the press background, the selected bitmap and white text. Unselected uses
		// the empty background, the unselected bitmap and main_text_color.
		if (mCurrentButtonState) {
			setBackgroundResource(R.drawable.sidenav_press);
			iv_navigationButtonImg.setImageBitmap(mSelectedImg);
			tv_navigationButtonText.setTextColor(Color.WHITE);
		} else {
			setBackgroundResource(R.drawable.sidenav_empty);
			iv_navigationButtonImg.setImageBitmap(mUnselectedImg);
			tv_navigationButtonText.setTextColor(getResources().getColor(R.color.main_text_color));
		}
		
		// The field is stored only after the visuals are updated, so getCurrentButtonState matches
		// what is drawn.
		this.mCurrentButtonState = mCurrentButtonState;
	}
	
	/**
	 * @return the mId
	 */
	public String getNavigationButtonId() {
		return mId;
	}
	
	/**
	 * 使用Listener访问的方式设置OnClickListener
	 */
	public void setButtonOnClickListener(NavigationButtonOnClickListener buttonOnClickListener) {
		// Null is ignored, so passing null cannot clear a listener that is already set.
		if (buttonOnClickListener != null) {
			this.buttonOnClickListener = buttonOnClickListener;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NavigationButton)) {
			return false;
		}
		
		NavigationButton target = (NavigationButton) o;
		
		// Equality depends only on the generated id, so a button equals only itself.
		return target.getNavigationButtonId().equals(mId);
	}
	
	
}
