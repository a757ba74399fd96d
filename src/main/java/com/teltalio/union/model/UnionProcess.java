/*
 * Holds the advert titles and shop JSON objects from paged replies: put() replaces both lists for
 * page 1, and parse() appends the shops of later pages. The adapter-style methods map a list
 * position to either the single advert row or a shop, shifting shop indexes by one when adverts
 * exist. page and hasMore are public for the caller's paging and are not advanced here.
 */
package com.teltalio.union.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.zyht.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home list: one head advert row (when the area has adverts) above the shop rows.
 */
public class UnionProcess {

	/**
	 * 0 and 1 lie inside the range 0 to getViewTypeCount() - 1, which Android list adapters
	 * require.
	 */
	private static final int TYPE_ADVERT = 0;
	private static final int TYPE_SHOP = 1;

	public int page = 1;
	public boolean hasMore = false;

	private Context context;
	private List<String> adverts = new ArrayList<String>();
	private List<JSONObject> shops = new ArrayList<JSONObject>();

	public UnionProcess(Context context) {
		this.context = context;
	}

	/** Page 1: replaces the adverts and the shops. */
	public void put(JSONObject data) {
		adverts.clear();
		shops.clear();
		JSONArray array = data.optJSONArray("HeadAdvert");
		for (int i = 0; array != null && i < array.length(); i++) {
			// Only titles are kept; the advert row later joins them one per line.
			adverts.add(array.optJSONObject(i).optString("Title"));
		}
		parse(data);
	}

	/** A later page: appends its shops. */
	public void parse(JSONObject data) {
		JSONArray array = data.optJSONArray("Shops");
		for (int i = 0; array != null && i < array.length(); i++) {
			shops.add(array.optJSONObject(i));
		}
		// Reflects the latest parsed page only; a missing HasMore reads as false.
		hasMore = data.optBoolean("HasMore");
	}

	public boolean isHeadAdvert() {
		return !adverts.isEmpty();
	}

	public int getViewTypeCount() {
		return 2;
	}

	public int getViewType(int position) {
		return isHeadAdvert() && position == 0 ? TYPE_ADVERT : TYPE_SHOP;
	}

	public int getItemCount() {
		// With 2 adverts and 5 shops: 6 rows, where position 0 is the advert row and positions 1
		// to 5 are shops 0 to 4.
		return shops.size() + (isHeadAdvert() ? 1 : 0);
	}

	public Object getItem(int position) {
		// The advert row returns the whole title list, not a single title.
		return getViewType(position) == TYPE_ADVERT ? adverts : shops.get(position - (isHeadAdvert() ? 1 : 0));
	}

	public View getView(int position) {
		// Inflates with a null parent on every call, so no view is reused here.
		return LayoutInflater.from(context).inflate(
				getViewType(position) == TYPE_ADVERT ? R.layout.union_head_advert_item : R.layout.union_shop_item,
				null);
	}

	public void fillData(View view, int position) {
		if (getViewType(position) == TYPE_ADVERT) {
			((TextView) view.findViewById(R.id.advert_title)).setText(android.text.TextUtils.join("\n", adverts));
		} else {
			JSONObject shop = (JSONObject) getItem(position);
			((TextView) view.findViewById(R.id.shop_name)).setText(shop.optString("ShopName"));
			((TextView) view.findViewById(R.id.shop_address)).setText(shop.optString("Address"));
		}
	}
}
