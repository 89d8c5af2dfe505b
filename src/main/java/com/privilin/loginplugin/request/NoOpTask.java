package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskResult;

/**
 * A task that sends nothing: it finishes at once with a successful result holding its request
 * data.
 */
public final class NoOpTask extends AsyncTask {

	public NoOpTask(Context context) {
		super(context);
	}

	@Override
	protected final TaskResult doInBackground(Object data) {
		TaskResult result = new TaskResult();
		result.data = data;
		return result;
	}

	public final void cancel() {
		stop();
	}
}
