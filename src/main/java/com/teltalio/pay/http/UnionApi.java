/*
 * Turns each backend call into a post of a method name and a parameter map, then maps the JSON
 * reply into a Response. The four-argument constructor stores an account and a business-area
 * account id, and post adds them to any request that lacks those keys. Some calls check a required
 * argument first and throw PayException without posting anything.
 */
package com.teltalio.pay.http;

import android.content.Context;
import android.text.TextUtils;

import com.teltalio.model.response.Response;
import com.teltalio.union.http.Http;

import java.util.Map;

import org.json.JSONObject;

/**
 * The synchronous backend client, called from background threads. A network or server failure
 * comes back as a FAIL Response whose errorMessage says why.
 */
public class UnionApi {

	private final Context mContext;

	private final String baseUrl;

	/**
	 * With the two-argument constructor this stays null, and post then adds no UserAccount.
	 */
	private String userAccount;

	private String businessAreaAccountID;

	public UnionApi(Context context, String baseUrl) {
		this.mContext = context;
		this.baseUrl = baseUrl;
	}

	public UnionApi(Context context, String baseUrl, String userAccount, String businessAreaAccountID) {
		this(context, baseUrl);
		this.userAccount = userAccount;
		this.businessAreaAccountID = businessAreaAccountID;
	}

	/**
	 * The map already holds the UserAccount key here, so post does not add the stored userAccount
	 * over it.
	 */
	public Response getUserBusinessAreaList(String userAccount) throws PayException {
		required(userAccount, "用户账号不能为空");
		return post("getUserBusinessAreaList", Http.params("UserAccount", userAccount));
	}

	public Response getBusinessAreaSetting(String businessAreaID) {
		return post("getBusinessAreaSetting", Http.params("BusinessAreaID", businessAreaID));
	}

	public Response getHomeViewShowData(String businessAreaAccountID, String businessAreaMemberID,
			String businessAreaID, String provice, String city, String latitude, String longitude, String page)
			throws PayException {
		required(businessAreaID, "商圈不能为空");
		return post("getHomeViewShowData", Http.params("BusinessAreaAccountID", businessAreaAccountID,
				"BusinessAreaMemberID", businessAreaMemberID, "BusinessAreaID", businessAreaID, "Provice", provice,
				"City", city, "Latitude", latitude, "Longitude", longitude, "Page", page));
	}

	public Response getUserInfo(String businessAreaID, String businessAreaMemberID, String type, String param) {
		return post("getUserInfo", Http.params("BusinessAreaID", businessAreaID, "BusinessAreaMemberID",
				businessAreaMemberID, "Type", type, "Param", param));
	}

	public Response getJudgment_withdrawal(String memberID, String businessAreaAccountID, String businessAreaID) {
		return post("getJudgment_withdrawal", Http.params("MemberID", memberID, "BusinessAreaAccountID",
				businessAreaAccountID, "BusinessAreaID", businessAreaID));
	}

	public Response getConfiguration_Sharing(String memberID, String businessAreaAccountID, String businessAreaID,
			String promotionID) {
		return post("getConfiguration_Sharing", Http.params("MemberID", memberID, "BusinessAreaAccountID",
				businessAreaAccountID, "BusinessAreaID", businessAreaID, "PromotionID", promotionID));
	}

	public Response getVersion() {
		return post("getVersion", Http.params());
	}

	/**
	 * TextUtils.isEmpty treats null and the empty string alike, so both throw.
	 */
	private void required(String value, String message) throws PayException {
		if (TextUtils.isEmpty(value)) {
			throw new PayException(message);
		}
	}

	private Response post(String method, Map<String, String> params) {
		// A key that is already in params wins. For example, getHomeViewShowData passes its own
		// BusinessAreaAccountID, so the stored one is not added.
		if (userAccount != null && !params.containsKey("UserAccount")) {
			params.put("UserAccount", userAccount);
		}
		if (businessAreaAccountID != null && !params.containsKey("BusinessAreaAccountID")) {
			params.put("BusinessAreaAccountID", businessAreaAccountID);
		}
		Response res = new Response();
		try {
			JSONObject json = Http.post(baseUrl, method, params);
			// Only a flag of 1 counts as SUCCESS. A missing flag reads as 0 and gives FAIL.
			res.flag = json.optInt("flag") == 1 ? Response.FLAG.SUCCESS : Response.FLAG.FAIL;
			res.errorMessage = json.optString("errorMessage");
			res.data = json.opt("data");
		} catch (Exception e) {
			// Any exception from the post or from reading the reply leaves flag at FAIL and data
			// at its empty-string default. Only errorMessage is set.
			res.errorMessage = Http.failure(e);
		}
		return res;
	}
}
