/*
 * One ListView is used in two stages: provinces first, then the cities of the tapped province. The
 * choice is written to My_Cash_Card_Activity's static fields, and the screen finishes without a
 * result.
 */
package com.teltalio.union.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltalio.union.zyht.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the region of a withdrawal card from the array "regions" ("省:市,市" items): a province,
 * then one of its cities, which goes to My_Cash_Card_Activity.Cash_Provice / Cash_City.
 */
public class Provice_Cash_Activity extends BaseActivity implements AdapterView.OnItemClickListener {

	private final List<String> provinces = new ArrayList<String>();
	private final List<String[]> cities = new ArrayList<String[]>();
	private ListView list;
	/**
	 * -1 means the provinces are showing; otherwise it is the index of the province whose cities
	 * are listed.
	 */
	private int province = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.picker_list;
	}

	@Override
	protected void initView() {
		for (String item : getResources().getStringArray(R.array.regions)) {
			String[] parts = item.split(":");
			provinces.add(parts[0]);
			// cities.get(i) holds the cities of provinces.get(i); the shared index links them.
			cities.add(parts[1].split(","));
		}
		list = (ListView) findViewById(R.id.picker_list);
		list.setOnItemClickListener(this);
		showProvinces();
	}

	private void showProvinces() {
		province = -1;
		setTitle("选择省份");
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.picker_item, provinces));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping position 3 sets province to 3 and lists its cities; a following tap at position
		// 1 stores cities.get(3)[1].
		if (province < 0) {
			province = position;
			setTitle(provinces.get(position));
			list.setAdapter(new ArrayAdapter<String>(this, R.layout.picker_item, cities.get(position)));
		} else {
			My_Cash_Card_Activity.Cash_Provice = provinces.get(province);
			My_Cash_Card_Activity.Cash_City = cities.get(province)[position];
			finish();
		}
	}

	@Override
	protected void doLeft() {
		if (province < 0) {
			doBack();
		} else {
			showProvinces();
		}
	}
}
