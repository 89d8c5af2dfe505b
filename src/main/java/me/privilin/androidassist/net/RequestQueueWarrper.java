/*
 * Thin pass-through over one Volley RequestQueue; add returns whatever the queue hands back.
 */
package me.privilin.androidassist.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueue.RequestFilter;

/**
 * Volley消息队列的包装：加入请求，按tag取消请求（tag为null时取消全部请求）
 */
public class RequestQueueWarrper {

	private RequestQueue mQueue;
	private Context mContext;

	public RequestQueueWarrper(RequestQueue queue, Context context) {
		this.mQueue = queue;
		this.mContext = context;
	}

	public <T> Request<T> add(Request<T> request) {
		return mQueue.add(request);
	}

	public void cancelAll(final Object tag) {
		if (tag == null) {
			// RequestQueue.cancelAll(Object)不接受null，这里取消队列中的全部请求
			mQueue.cancelAll(new RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					// Matching every request makes this branch cancel all queued and running
					// requests regardless of tag.
					return true;
				}
			});
		} else {
			// Cancels only requests whose tag equals this object.
			mQueue.cancelAll(tag);
		}
	}
}
