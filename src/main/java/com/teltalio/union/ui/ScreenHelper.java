/*
 * Each activity has one helper, which lazily creates a progress dialog and reuses it. The backend
 * clients are built fresh on each call from UnionApplication's current values.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.http.Api;
import com.teltalio.union.zyht.R;

/**
 * What BaseActivity and BaseFragmentActivity share: the progress dialog, messages, the header
 * title and the backend clients.
 */
class ScreenHelper {

	private final Activity activity;

	/**
	 * Created on the first showProgress and reused afterwards; later calls only change its
	 * message.
	 */
	private ProgressDialog mProgress;

	ScreenHelper(Activity activity) {
		this.activity = activity;
	}

	void setTitle(String title) {
		TextView center = (TextView) activity.findViewById(R.id.header_center);
		// A screen without header_center ignores the title.
		if (center != null) {
			center.setText(title);
		}
	}

	void showProgress(String msg) {
		if (mProgress == null) {
			mProgress = new ProgressDialog(activity);
			mProgress.setCanceledOnTouchOutside(false);
		}
		// A null or empty message keeps the previous message.
		if (msg != null && msg.length() > 0) {
			mProgress.setMessage(msg);
		}
		mProgress.show();
	}

	void cancelProgress() {
		// Cancelling before any show does nothing.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	void showToastMessage(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	void editTextShowError(String msg, EditText editText) {
		editText.setError(msg);
		editText.requestFocus();
	}

	/** The asynchronous client; signed in, it sends the user's account with every request. */
	Api getApi(boolean signedIn) {
		// Passing null makes Api add no UserAccount to its requests.
		return new Api(activity, UnionApplication.baseUrl, signedIn ? UnionApplication.getUserAccount() : null);
	}

	UnionApi getUnionApi() {
		return new UnionApi(activity, UnionApplication.baseUrl, UnionApplication.getUserAccount(),
				UnionApplication.getBusinessAreaAccountID());
	}
}
