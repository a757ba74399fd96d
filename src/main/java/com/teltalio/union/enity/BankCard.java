/*
 * Copies twelve string fields from one JSON object under the same key names. optString turns a
 * missing key into an empty string.
 */
package com.teltalio.union.enity;

import org.json.JSONObject;

/**
 * The member's withdrawal bank card. Status: 1 under review, 2 approved, 3 rejected, 4 abnormal.
 */
public class BankCard {

	private String ID;
	private String Status;
	private String CardHolder;
	/**
	 * IDs is read from its own key and is a separate field from ID.
	 */
	private String IDs;
	private String BankCard;
	private String FenHang;
	private String ZhiHang;
	private String MobilePhone;
	private String Province;
	private String City;
	private String BankName;
	private String BankCode;

	/**
	 * json must not be null, since its fields are read directly.
	 */
	public static BankCard onParseResponse(JSONObject json) {
		BankCard card = new BankCard();
		card.ID = json.optString("ID");
		card.Status = json.optString("Status");
		card.CardHolder = json.optString("CardHolder");
		card.IDs = json.optString("IDs");
		card.BankCard = json.optString("BankCard");
		card.FenHang = json.optString("FenHang");
		card.ZhiHang = json.optString("ZhiHang");
		card.MobilePhone = json.optString("MobilePhone");
		card.Province = json.optString("Province");
		card.City = json.optString("City");
		card.BankName = json.optString("BankName");
		card.BankCode = json.optString("BankCode");
		return card;
	}

	public String getId() {
		return ID;
	}

	public String getStatus() {
		return Status;
	}

	public String getCardHolder() {
		return CardHolder;
	}

	public String getIDs() {
		return IDs;
	}

	public String getBankCard() {
		return BankCard;
	}

	public String getFenHang() {
		return FenHang;
	}

	public String getZhiHang() {
		return ZhiHang;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public String getProvince() {
		return Province;
	}

	public String getCity() {
		return City;
	}

	public String getBankName() {
		return BankName;
	}

	public String getBankCode() {
		return BankCode;
	}
}
