package com.teltalio.union.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * onPrepare on the caller's thread, doInBack on a background thread, then onPosExcute on the main
 * looper. excute() may run the same task again.
 */
public class CustomerAsyncTask {

	protected Context mContext;

	public CustomerAsyncTask(Context context) {
		mContext = context;
	}

	public void onPrepare() {
	}

	public void doInBack() {
	}

	public void onPosExcute() {
	}

	public void excute() {
		onPrepare();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				doInBack();
				main.post(new Runnable() {
					@Override
					public void run() {
						onPosExcute();
					}
				});
			}
		}).start();
	}
}
