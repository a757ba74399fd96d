/*
 * Wraps one business-area-setting request in a CustomerAsyncTask. onPrepare signals the start
 * under KEY, doInBack calls UnionApi, and onPosExcute passes the Response to onCompelete or
 * onError. Each call to getForcePromotion builds a new task and a new UnionApi.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanListener;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.request.CustomerAsyncTask;

import org.json.JSONObject;

/**
 * Fetches the setting of a business area in the background and hands it to the listener as a
 * JSONObject.
 */
public class ForcePromotionBean {

	public static final String KEY = "getForcePromotion";

	private final Context mContext;
	private final BeanListener listener;
	private final String userAccount;
	private final String baseUrl;

	public ForcePromotionBean(Context context, BeanListener listener, String userAccount, String baseUrl) {
		this.mContext = context;
		this.listener = listener;
		this.userAccount = userAccount;
		this.baseUrl = baseUrl;
	}

	public void getForcePromotion(final String businessAreaID) {
		new CustomerAsyncTask(mContext) {
			Response res;

			@Override
			public void onPrepare() {
				listener.onStart(KEY);
			}

			@Override
			public void doInBack() {
				// Because businessAreaAccountID is passed as null, post adds only UserAccount, and
				// only when userAccount is not null.
				res = new UnionApi(mContext, baseUrl, userAccount, null).getBusinessAreaSetting(businessAreaID);
			}

			@Override
			public void onPosExcute() {
				// A SUCCESS reply whose data is not a JSONObject, such as the default empty
				// string, still goes to onError, with flag "0".
				if (res.flag == Response.FLAG.SUCCESS && res.data instanceof JSONObject) {
					listener.onCompelete(KEY, res.data);
				} else {
					listener.onError(KEY, "0", res.errorMessage);
				}
			}
		}.excute();
	}
}
