package me.privilin.androidassist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.StatisticsActivity;
import me.privilin.androidassist.util.DeviceInfoUtils;

/**
 * 意见反馈：与开发者的对话列表，开发者回复显示在左边，用户的显示在右边
 */
public class CustomFeedBackActivity extends StatisticsActivity {
	private static final String TAG = "CustomFeedBackActivity";
	private BaseAdapter mAdapter;
	private FeedbackAgent mAgent;
	private ListView mListView;

	private EditText mEditText;
	private View fd_send;
	private Conversation mConversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_conversation);
		mAgent = new FeedbackAgent(this);
		mConversation = mAgent.getDefaultConversation();
		initViews();
		updateUserInfo();
		sync();
		LogUtils.log2Console(TAG, "onCreate");
	}

	/**
	 * 收到反馈推送时 InitApplication 会再次启动本界面，这里重新同步以取回新的回复
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.log2Console(TAG, "onNewIntent");
		sync();
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.feedbacklistview);
		mAdapter = new FeedbackAdapter();
		mListView.setAdapter(mAdapter);

		mEditText = (EditText) findViewById(R.id.umeng_fb_send_content);
		fd_send = findViewById(R.id.fd_send);
		fd_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendReply();
			}
		});

		// 扫码加入：显示二维码图片并可保存到图库
		View scan = findViewById(R.id.scan);
		scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				Intent intent = new Intent(getApplication(), TwoDismensionCodeActivity.class);
				startActivity(intent);
			}
		});

		View back = findViewById(R.id.umeng_fb_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 空内容只提示；否则清空输入框，把回复加入默认对话后同步
	 */
	private void sendReply() {
		String content = mEditText.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.reply_no_empty, Toast.LENGTH_SHORT).show();
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, 0);
			mEditText.setText(null);

			mConversation.addUserReply(content);
			mAdapter.notifyDataSetChanged();
			sync();
			scrollListViewToBottom();
		}
	}

	private void scrollListViewToBottom() {
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		});
	}

	private void sync() {
		mConversation.sync(new SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {
			}

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				LogUtils.log2Console(TAG, "notifyDataSetChanged");
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 在后台线程上传用户信息
	 */
	private class UpdateInfoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mAgent.updateUserInfo();
			return null;
		}
	}

	/**
	 * 保留已有的联系方式，只写入渠道号
	 */
	private void updateUserInfo() {
		UserInfo info = mAgent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("channel", DeviceInfoUtils.getChannelId());
		info.setContact(contact);
		mAgent.setUserInfo(info);
		new UpdateInfoTask().execute();
	}

	class FeedbackAdapter extends BaseAdapter {

		/**
		 * 每次都读取对话当前的回复列表
		 */
		@Override
		public int getCount() {
			return mConversation.getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return mConversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			Reply reply = mConversation.getReplyList().get(position);
			return "dev_reply".equals(reply.type) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if (view == null) {
				if (getItemViewType(position) == 0) {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feedback_item_dev, null);
				} else {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feedback_item_user, null);
				}
				viewHolder = new ViewHolder();
				viewHolder.replyContent = (TextView) view.findViewById(R.id.umeng_fb_reply_content);
				viewHolder.replyDateTextView = (TextView) view.findViewById(R.id.umeng_fb_reply_date);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			Reply reply = mConversation.getReplyList().get(position);
			viewHolder.replyContent.setText(reply.content);
			viewHolder.replyDateTextView.setText(DateUtils.getRelativeTimeSpanString(reply.created_at));
			// 每5条显示一次时间
			if (position % 5 == 0) {
				viewHolder.replyDateTextView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.replyDateTextView.setVisibility(View.GONE);
			}
			return view;
		}

		class ViewHolder {
			TextView replyContent;
			TextView replyDateTextView;
		}
	}
}
