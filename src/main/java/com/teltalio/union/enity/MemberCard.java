package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One of the member's cards in a business area. The backend's CardType is the ordinal of
 * {@link CardType}; IsAuth is 1 (authorised), 0 or -1.
 */
public class MemberCard implements Serializable {

	public enum CardType {
		PrepaymentCard, BankCard
	}

	private String BankName;
	private String BankNum;
	private int CardType;
	private int IsAuth;

	public static List<MemberCard> onParseResponse(JSONArray jsonArray) {
		List<MemberCard> list = new ArrayList<MemberCard>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.optJSONObject(i);
			MemberCard card = new MemberCard();
			card.BankName = json.optString("BankName");
			card.BankNum = json.optString("BankNum");
			card.CardType = json.optInt("CardType");
			card.IsAuth = json.optInt("IsAuth");
			list.add(card);
		}
		return list;
	}

	/** The cards with authorised ones first (IsAuth 1, then 0, then -1), keeping their order otherwise. */
	public static List<MemberCard> sortIsAuthList(List<MemberCard> cards) {
		List<MemberCard> list = new ArrayList<MemberCard>(cards);
		Collections.sort(list, (a, b) -> b.IsAuth - a.IsAuth);
		return list;
	}

	public static List<MemberCard> getList(List<MemberCard> cards, CardType type) {
		List<MemberCard> list = new ArrayList<MemberCard>();
		for (MemberCard card : cards) {
			if (card.CardType == type.ordinal()) {
				list.add(card);
			}
		}
		return list;
	}

	public String getBankName() {
		return BankName;
	}

	public String getBankNum() {
		return BankNum;
	}

	public int getCardType() {
		return CardType;
	}

	public int getIsAuth() {
		return IsAuth;
	}
}
