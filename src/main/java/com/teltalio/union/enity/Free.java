package com.teltalio.union.enity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The withdrawal fee rule of a business area: its type (RT), rate (R) and fixed fee (F).
 */
public class Free implements Serializable {

	private String RT;
	private String R;
	private String F;

	/** The rule in {"RateInfo":{"RT","R","F"}}, or null when json holds none. */
	public static Free onParseFree(JSONObject json) {
		JSONObject info = json == null ? null : json.optJSONObject("RateInfo");
		if (info == null) {
			return null;
		}
		Free free = new Free();
		free.RT = info.optString("RT");
		free.R = info.optString("R");
		free.F = info.optString("F");
		return free;
	}

	public String getRT() {
		return RT;
	}

	public String getR() {
		return R;
	}

	public String getF() {
		return F;
	}
}
