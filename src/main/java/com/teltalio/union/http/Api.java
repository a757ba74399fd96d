/*
 * Every public call builds its form fields with Http.params and hands them to request(). request()
 * adds the constructor's account and then runs a CustomerAsyncTask. In the background, Http.post's
 * JSON is copied into a new ApiResponse; on the main thread, whether that response exists decides
 * which listener callback runs. The response and error fields are shared between the two threads
 * only through that handoff.
 */
package com.teltalio.union.http;

import android.content.Context;

import com.teltalio.union.request.CustomerAsyncTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * The asynchronous backend client: onStart on the calling (main) thread, the request in the
 * background, then onCompelete(ApiResponse) or, when no reply came, onError(message) on the main
 * thread. Built with a user account, every request also sends it.
 */
public class Api {

	private final Context mContext;

	private final String baseUrl;

	/**
	 * Null for the signed-out client built by ScreenHelper.getApi(false); request() then adds no
	 * UserAccount field.
	 */
	private final String userAccount;

	public Api(Context context, String baseUrl, String userAccount) {
		this.mContext = context;
		this.baseUrl = baseUrl;
		this.userAccount = userAccount;
	}

	/**
	 * Supplies its own UserAccount, so request() keeps this value instead of the constructor's
	 * account.
	 */
	public void loginduamxin(String userAccount, String code, String businessAreaID, ApiListener listener) {
		request("loginduamxin", Http.params("UserAccount", userAccount, "Code", code, "BusinessAreaID",
				businessAreaID), listener);
	}

	public void getCards(String memberID, String businessAreaAccountID, String businessAreaID, ApiListener listener) {
		request("getCards", member(memberID, businessAreaAccountID, businessAreaID), listener);
	}

	public void getMBank(String memberID, String businessAreaAccountID, String businessAreaID, ApiListener listener) {
		request("getMBank", member(memberID, businessAreaAccountID, businessAreaID), listener);
	}

	public void bindBank(String memberID, String businessAreaAccountID, String businessAreaID, String requestParam,
			ApiListener listener) {
		// member() returns a new LinkedHashMap on each call, so adding RequestParam here touches
		// only this request; the fields go in the order MemberID, BusinessAreaAccountID,
		// BusinessAreaID, RequestParam.
		Map<String, String> params = member(memberID, businessAreaAccountID, businessAreaID);
		params.put("RequestParam", requestParam);
		request("bindBank", params, listener);
	}

	public void changeBank(String memberID, String businessAreaAccountID, String businessAreaID,
			String requestParam, ApiListener listener) {
		Map<String, String> params = member(memberID, businessAreaAccountID, businessAreaID);
		params.put("RequestParam", requestParam);
		request("changeBank", params, listener);
	}

	private Map<String, String> member(String memberID, String businessAreaAccountID, String businessAreaID) {
		return Http.params("MemberID", memberID, "BusinessAreaAccountID", businessAreaAccountID,
				"BusinessAreaID", businessAreaID);
	}

	private void request(final String method, final Map<String, String> params, final ApiListener listener) {
		// containsKey is true even for a null value, so loginduamxin(null, ...) keeps the null;
		// Http.post then skips it, and no account is sent at all.
		if (userAccount != null && !params.containsKey("UserAccount")) {
			params.put("UserAccount", userAccount);
		}
		new CustomerAsyncTask(mContext) {
			// Written by doInBack on the background thread and read in onPosExcute after the
			// main-looper post.
			ApiResponse response;
			String error;

			@Override
			public void onPrepare() {
				listener.onStart();
			}

			@Override
			public void doInBack() {
				try {
					JSONObject json = Http.post(baseUrl, method, params);
					response = new ApiResponse();
					// optInt gives 0 and optString gives "" when the key is missing, so a reply
					// without a flag reads as a failure.
					response.flag = json.optInt("flag");
					response.errorMessage = json.optString("errorMessage");
					response.data = json.opt("data");
				} catch (Exception e) {
					// Any exception (timeout, non-200 status, unparsable JSON) leaves response
					// null, which routes to onError.
					error = Http.failure(e);
				}
			}

			@Override
			public void onPosExcute() {
				// A parsed reply with flag 0 still goes to onCompelete, so listeners must check
				// flag themselves.
				if (response == null) {
					listener.onError(error);
				} else {
					listener.onCompelete(response);
				}
			}
		}.excute();
	}
}
