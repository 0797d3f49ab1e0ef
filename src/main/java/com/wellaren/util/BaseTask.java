package com.wellaren.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background task: onPreExecute on the calling (main) thread, doInBackground on the tasks'
 * thread, then onPostExecute with its result on the main thread. Tasks run one after another.
 */
public abstract class BaseTask {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public volatile Status status = Status.PENDING;

	protected abstract Object doInBackground();

	protected void onPreExecute() {
	}

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	public final BaseTask execute() {
		status = Status.RUNNING;
		onPreExecute();
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = doInBackground();
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
						status = Status.FINISHED;
					}
				});
			}
		});
		return this;
	}
}
