/*
 * Hosts a UserBagView inside the content layout, under a title bar. The bar's right button
 * switches the view's adapter between normal and delete mode and relabels itself to match.
 * rightImg is static, so other code can reach the button; onDestroy clears it only while it still
 * points at this instance's view.
 */
package me.privilin.androidassist.mdgiftbag;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.mdgiftbag.impl.UserBagView;

public class UserGiftActivity extends BaseActivity{
	private RelativeLayout contentLinear;
	private TextView titleText;
	private ImageView leftView;
	public static TextView rightImg;
	private View managerTab0;
	/**
	 * Starts at 1, so the first tap makes it 2 (even), which turns delete mode on and shows "完成".
	 * The second tap makes it 3, which turns it off and shows "编辑" again.
	 */
	int editTapCount = 1;
	
	UserBagView userBagView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usergift_activity);
		initTab0();
		contentLinear = (RelativeLayout) findViewById(R.id.content);
		userBagView = new UserBagView(this);
		contentLinear.addView(userBagView.getView());
		userBagView.onShow();
		setParent(findViewById(R.id.main));
	}
	private void initTab0() {
		managerTab0 = findViewById(R.id.tab_view_update);
		managerTab0.setBackgroundColor(getResources().getColor(
				R.color.tab_black_alpha));
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.usergift);
		leftView = (ImageView) managerTab0.findViewById(R.id.left_img);
		rightImg = (TextView) managerTab0.findViewById(R.id.right_img);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setText("编辑");
		rightImg.setBackgroundResource(R.drawable.update_btn);
		leftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rightImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editTapCount ++;
				if (editTapCount%2 == 0) {
					userBagView.getAdapter().setDelete(true);
					rightImg.setText("完成");
				}else {
					userBagView.getAdapter().setDelete(false);
					rightImg.setText("编辑");
				}
				// Redraws the rows so getView shows or hides each row's delete button for the new
				// mode.
				userBagView.getAdapter().notifyDataSetChanged();
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		// The static field may already belong to a newer instance of this activity. It is cleared
		// only if it is still this layout's button.
		if (managerTab0 != null && rightImg == managerTab0.findViewById(R.id.right_img)) {
			rightImg = null;
		}
		super.onDestroy();
	}
	
}
