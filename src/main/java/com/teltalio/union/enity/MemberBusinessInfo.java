/*
 * Builds a member record from JSON and recurses into its Subs array, so the members it brought in
 * form a tree of the same type.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member's record in one business area: its credits, promotion and the members it brought in.
 */
public class MemberBusinessInfo implements Serializable {

	private String BusinessAreaID;
	private String Credit;
	private String SoloCredit;
	private boolean IsPromotion;
	private String SelfPromotionID;
	/**
	 * Null when the JSON has no Subs array, and an empty list when the array is empty.
	 */
	private List<MemberBusinessInfo> mSubs;

	public static MemberBusinessInfo onParse(JSONObject json) {
		MemberBusinessInfo info = new MemberBusinessInfo();
		info.BusinessAreaID = json.optString("BusinessAreaID");
		info.Credit = json.optString("Credit");
		info.SoloCredit = json.optString("SoloCredit");
		// optBoolean gives false when the key is missing.
		info.IsPromotion = json.optBoolean("IsPromotion");
		info.SelfPromotionID = json.optString("SelfPromotionID");
		JSONArray subs = json.optJSONArray("Subs");
		if (subs != null) {
			info.mSubs = new ArrayList<MemberBusinessInfo>();
			for (int i = 0; i < subs.length(); i++) {
				// Each Subs element must be a JSON object, because onParse reads fields from it
				// directly.
				info.mSubs.add(onParse(subs.optJSONObject(i)));
			}
		}
		return info;
	}

	public String getBusinessAreaID() {
		return BusinessAreaID;
	}

	public String getCredit() {
		return Credit;
	}

	public String getSoloCredit() {
		return SoloCredit;
	}

	public boolean isIsPromotion() {
		return IsPromotion;
	}

	public String getSelfPromotionID() {
		return SelfPromotionID;
	}

	public List<MemberBusinessInfo> getmSubs() {
		return mSubs;
	}
}
