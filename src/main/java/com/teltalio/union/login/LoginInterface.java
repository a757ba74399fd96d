package com.teltalio.union.login;

import android.content.Context;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.http.Http;
import com.teltalio.union.request.CustomerAsyncTask;

import org.json.JSONObject;

/**
 * Requests the SMS code of the login screen. The captcha service that guarded the request in the
 * maker's build is not rebuilt: sendCode() asks the backend's sendCode directly.
 */
public class LoginInterface {

	public interface CallBack {
		void captchaApi1(String result);

		/** The backend's reply as JSON text {"flag", "errorMessage", ...}, on the main thread. */
		void gt3DialogSuccessResult(String result);
	}

	private static LoginInterface instance;

	private Context mContext;
	private CallBack listener;
	private String userAccount;
	/** Raised by Destroy(): a reply to a request made before it is dropped. */
	private int session;

	public static synchronized LoginInterface getInstance(Context context) {
		if (instance == null) {
			instance = new LoginInterface();
		}
		instance.mContext = context;
		return instance;
	}

	public void setListener(CallBack listener) {
		this.listener = listener;
	}

	public void data_UserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void sendCode() {
		final int started = session;
		new CustomerAsyncTask(mContext) {
			String result;

			@Override
			public void doInBack() {
				try {
					result = Http.post(UnionApplication.baseUrl, "sendCode",
							Http.params("UserAccount", userAccount)).toString();
				} catch (Exception e) {
					result = new JSONObject(Http.params("flag", "0", "errorMessage", Http.failure(e)))
							.toString();
				}
			}

			@Override
			public void onPosExcute() {
				if (started == session && listener != null) {
					listener.gt3DialogSuccessResult(result);
				}
			}
		}.excute();
	}

	public void Destroy() {
		session++;
		mContext = null;
	}
}
