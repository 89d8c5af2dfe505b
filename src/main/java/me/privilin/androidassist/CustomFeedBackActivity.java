package me.privilin.androidassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.utils.PrettyDate;

/**
 * 意见反馈
 */
public class CustomFeedBackActivity extends Activity {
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
		// A soft reference to this screen is stored in the application's activity map under the
		// local class name, so it does not keep the activity alive. onDestroy removes the same
		// key.
		InitApplication.getInitApplication().activitys.put(getLocalClassName(), new SoftReference<CustomFeedBackActivity>(this));
		LogUtils.log2Console("FeedbackActivity", "onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.log2Console("FeedbackActivity", "intent");
		// An existing instance brought to the front asks the conversation to sync again, so
		// replies that arrived meanwhile are fetched.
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
		
		View scan = findViewById(R.id.scan);
		scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				Intent intent=new Intent(getApplication(), TwoDismensionCodeActivity.class);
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
	 * Empty input only shows a toast. Otherwise the box is cleared and the reply is added to the
	 * default conversation before syncing, so the list already contains it.
	 */
	public void sendReply() {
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
		// The scroll is posted, so it runs on a later pass of the main thread rather than inside
		// this click. After a reply is added the count is at least 1, so the index is never
		// negative here.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		});
	}

	private void sync() {
		// Only developer replies refresh the list. Nothing happens after a user reply is sent.
		mConversation.sync(new SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {
			}

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				LogUtils.log2Console("FeedbackActivity", "notifyDataSetChanged");
				mAdapter.notifyDataSetChanged();
			}
		});
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean superOnOptionsItemSelected = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			superOnOptionsItemSelected = true;
			break;

		default:
			superOnOptionsItemSelected = super.onOptionsItemSelected(item);
			break;
		}
		return superOnOptionsItemSelected;
	}
	
	/**
	 * Runs the agent's user-info update on a background thread instead of the main thread.
	 */
	private class UpdateInfoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mAgent.updateUserInfo();
			return null;
		}
	}
	
	/**
	 * Keeps whatever contact entries the stored user info already has and only overwrites
	 * "channel". A missing info or contact map starts empty.
	 */
	private void updateUserInfo() {
		FeedbackAgent agent = new FeedbackAgent(this);
		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("channel", DeviceInfoUtils.getChannelId());
		info.setContact(contact);
		agent.setUserInfo(info);
		new UpdateInfoTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		InitApplication.getInitApplication().activitys.remove(getLocalClassName());
	}

	class FeedbackAdapter extends BaseAdapter {

		/**
		 * The adapter has no copy of its own. Every call reads the conversation's current reply
		 * list.
		 */
		@Override
		public int getCount() {
			return mConversation.getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			Reply reply = mConversation.getReplyList().get(position);
			return reply.type.equals("dev_reply") ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (view == null) {
				switch (getItemViewType(position)) {
				case 0:
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feedback_item_dev, null);
					break;
				case 1:
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feedback_item_user, null);
					break;
				default:
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feedback_item_dev, null);
					break;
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
			viewHolder.replyDateTextView.setText(PrettyDate.getPresentDate(
					getApplicationContext(), reply.created_at));
			// The date is shown only on every fifth row, positions 0, 5, 10 and so on. It is
			// hidden otherwise, so that recycled rows do not keep a visible date.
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
