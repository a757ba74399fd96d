package com.teltalio.model;

import org.json.JSONObject;

/**
 * A business area's settings: its WeChat app id (null when it has none), whether the red stripe
 * entry shows ("1") and its P2P setting ("2" shows the P2P entry).
 */
public class BusinessAreaSetting {

	private String WXAppID;
	private String RedGo = "";
	private String UnionP2PSetting = "";

	public static BusinessAreaSetting onParse(JSONObject json) {
		BusinessAreaSetting setting = new BusinessAreaSetting();
		if (json != null) {
			setting.WXAppID = json.isNull("WXAppID") ? null : json.optString("WXAppID");
			setting.RedGo = json.optString("RedGo");
			setting.UnionP2PSetting = json.optString("UnionP2PSetting");
		}
		return setting;
	}

	public String getWXAppID() {
		return WXAppID;
	}

	public String getRedGo() {
		return RedGo;
	}

	public String getUnionP2PSetting() {
		return UnionP2PSetting;
	}
}
