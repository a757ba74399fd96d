/*
 * Parses a backend array of business-area accounts into a list in array order. An entry's three
 * ids are what UnionApplication.onSaveBusinessAreaAccount persists.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member's account in one business area.
 */
public class BusinessAreaAccount implements Serializable {

	private String BusinessAreaID;
	private String BusinessAreaAccountID;
	private String BusinessAreaMemberID;
	private String BusinessAreaName;
	private int IsOpen;

	/** The accounts in jsonArray, or null when there is no array. */
	public static List<BusinessAreaAccount> getList(JSONArray jsonArray) {
		if (jsonArray == null) {
			// Null input gives null, but an empty array gives an empty list, so callers must tell
			// the two apart.
			return null;
		}
		List<BusinessAreaAccount> list = new ArrayList<BusinessAreaAccount>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element must be a JSON object, since anything else gives null here.
			JSONObject json = jsonArray.optJSONObject(i);
			BusinessAreaAccount account = new BusinessAreaAccount();
			account.BusinessAreaID = json.optString("BusinessAreaID");
			account.BusinessAreaAccountID = json.optString("BusinessAreaAccountID");
			account.BusinessAreaMemberID = json.optString("BusinessAreaMemberID");
			account.BusinessAreaName = json.optString("BusinessAreaName");
			account.IsOpen = json.optInt("IsOpen");
			list.add(account);
		}
		return list;
	}

	public boolean isOpenBussinessArea() {
		// Any other value, including a missing key read as 0, counts as not open.
		return IsOpen == 1;
	}

	public String getBusinessAreaID() {
		return BusinessAreaID;
	}

	public String getBusinessAreaAccountID() {
		return BusinessAreaAccountID;
	}

	public String getBusinessAreaMemberID() {
		return BusinessAreaMemberID;
	}

	public String getBusinessAreaName() {
		return BusinessAreaName;
	}
}
