/*
 * Supplies a three-row list of connection step images, where row 0 also hosts an IP entry form and
 * row 2 shows a final button. Rows are recycled through a Holder kept in the view tag, so every
 * bind resets the visibility of each part. The send button checks the typed address, starts a
 * ConnectShouBing attempt with this adapter's handler, and swaps its label for a progress bar. The
 * adapter keeps the most recently bound send button and bar in fields, and the handler restores
 * both when any reply arrives.
 */
package me.privilin.androidassist.shoubing.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.shoubing.ShoubingActivity;
import me.privilin.androidassist.shoubing.util.ConnectShouBing;
import me.privilin.androidassist.shoubing.util.ShoubingUtil;

/**
 * 
 * @Description:连接手柄适配器
 * 
 */
public class ConnectAdapter extends BaseAdapter {
	private static final String TAG = "ConnectAdapter";
	private Context mContext;

	// 子条目要显示的图片
	private int[] img = new int[] { R.drawable.shoubing1,
			R.drawable.shoubing2, R.drawable.shoubing3 };
	// 操作手柄的IP
	String ip = "";
	// 发送IP的按钮
	Button sendBtnButton;
	// 进度条
	ProgressBar bar;

	ShoubingActivity activity;

	public ConnectAdapter(Context context, ShoubingActivity activity) {
		mContext = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Three images give three rows, and each row matches one case in getView.
		return img.length;
	}

	@Override
	public Object getItem(int position) {
		return img[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * linearlayout 用来显示输入手柄IP布局 imageView 步骤图片 button
	 * 最后一步的操作按钮 ImageView 最后一步的操作线图片
	 * 
	 * 每个条目的状态 0 显示输入IP 1 只显示步骤图 2 最后一步的图和点击按钮，隐藏线
	 */
	static class Holder {
		// 显示步骤的如果为输入IP就显示输入的布局
		LinearLayout layout;
		// 显示步骤图
		ImageView imageView;
		// 显示线
		ImageView lineImg;
		// 最后一步
		Button button;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;

		// A recycled row already carries its Holder in the tag, so the child views are not looked
		// up again.
		if (convertView != null) {
			view = convertView;
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.shoubing_connect_item, null);
			holder.layout = (LinearLayout) view.findViewById(R.id.layout);
			holder.imageView = (ImageView) view.findViewById(R.id.imageview);
			holder.button = (Button) view.findViewById(R.id.button1);
			holder.lineImg = (ImageView) view.findViewById(R.id.line);
			view.setTag(holder);
		}
		// Row 2 hides the line, so every bind first makes it visible again in case this view was
		// last used for row 2.
		holder.lineImg.setVisibility(View.VISIBLE);
		switch (position) {
		case 0:
			holder.layout.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.GONE);
			// 显示输入IP时的布局
			View connectView;
			// The IP form is inflated only once per container; a recycled container reuses its
			// first child instead of stacking a second form.
			if (holder.layout.getChildCount() == 0) {
				connectView = LayoutInflater.from(mContext).inflate(
						R.layout.shoubing_ip_view, null);
				holder.layout.addView(connectView);
			} else {
				connectView = holder.layout.getChildAt(0);
			}
			final EditText editText = (EditText) connectView
					.findViewById(R.id.editText);
			/**
			 * 读取记录的IP
			 */
			ip = ShoubingUtil.readIP(mContext);
			// readIP may return null when nothing is saved, and then the field keeps whatever text
			// it already had.
			if (ip != null) {
				editText.setText(ip);
			}
			editText.setClickable(true);
			// These fields are overwritten on each bind of row 0, so the handler always updates
			// the form bound most recently.
			sendBtnButton = (Button) connectView.findViewById(R.id.sendBtn);
			bar = (ProgressBar) connectView.findViewById(R.id.bar);
			bar.setVisibility(View.GONE);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.setClickable(true);
			editText.requestFocus();
			sendBtnButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The address is read when the button is clicked, not when the row was bound.
					ip = editText.getText().toString();
					if (new ShoubingUtil(mContext).checkIPLegal(ip)) {
						// 连接
						new ConnectShouBing(mContext, ip, handler)
								.startConnect();
						// The label is cleared and the bar shown until the handler below puts back
						// the connect label.
						sendBtnButton.setText("");
						bar.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(mContext,
								"请输入正确的IP地址", Toast.LENGTH_SHORT).show();
					}
					LogUtils.log2Console(TAG, "连接");
				}
			});
			break;
		case 1:
			holder.layout.setVisibility(View.GONE);
			holder.button.setVisibility(View.GONE);
			break;
		case 2:
			holder.layout.setVisibility(View.GONE);
			holder.button.setVisibility(View.VISIBLE);
			holder.lineImg.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The listener is set on every row, but the button is visible only in row 2.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls the shared static list back to the IP entry row.
				ShoubingActivity.listView.setSelection(0);
			}
		});
		holder.imageView.setImageResource(img[position]);
		return view;
	}

	/**
	 * handleMessage ignores msg.what, so both the success and the failure replies from
	 * ConnectShouBing hide the bar and restore the label.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			sendBtnButton.setText("连接");
		};
	};
}
