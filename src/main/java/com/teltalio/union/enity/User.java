/*
 * Parses the member JSON that the app keeps in preferences. getCurrentUser rebuilds a User through
 * onParseResponse, and a record without a MemberID counts as no user. BAInfo is parsed by
 * MemberBusinessInfo, along with its Subs tree.
 */
package com.teltalio.union.enity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The signed-in member as the backend describes it; BAInfo is the member's record in the
 * business area that the request named.
 */
public class User implements Serializable {

	private String UserAccount;
	private String MemberID;
	private String Name;
	private String MobilePhone;
	private String HeadPhoto;
	private String Credit;
	private String SoloCredit;
	private String P2PAccountID;
	private String BusinessAreaID;
	private MemberBusinessInfo BAInfo;

	/** The user in json, or null when json holds none. */
	public static User onParseResponse(JSONObject json) {
		// A missing or empty MemberID gives null, which isLogin reads as signed out.
		if (json == null || json.optString("MemberID").length() == 0) {
			return null;
		}
		User user = new User();
		user.UserAccount = json.optString("UserAccount");
		user.MemberID = json.optString("MemberID");
		user.Name = json.optString("Name");
		user.MobilePhone = json.optString("MobilePhone");
		user.HeadPhoto = json.optString("HeadPhoto");
		user.Credit = json.optString("Credit");
		user.SoloCredit = json.optString("SoloCredit");
		user.P2PAccountID = json.optString("P2PAccountID");
		user.BusinessAreaID = json.optString("BusinessAreaID");
		JSONObject info = json.optJSONObject("BAInfo");
		// Without a BAInfo object the field stays null, so getBAInfo returns null.
		if (info != null) {
			user.BAInfo = MemberBusinessInfo.onParse(info);
		}
		return user;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public String getMemberID() {
		return MemberID;
	}

	public String getName() {
		return Name;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public String getCredit() {
		return Credit;
	}

	public String getSoloCredit() {
		return SoloCredit;
	}

	public String getP2PAccountID() {
		return P2PAccountID;
	}

	/**
	 * This is the only field that can change after parsing. The setter does not touch the JSON
	 * saved by onSaveCurrentUser.
	 */
	public void setP2PAccountID(String p2PAccountID) {
		P2PAccountID = p2PAccountID;
	}

	public String getBusinessAreaID() {
		return BusinessAreaID;
	}

	public MemberBusinessInfo getBAInfo() {
		return BAInfo;
	}
}
