/*
 * Flattens the regions array into two parallel lists with one entry per city and shows the cities.
 * A tap saves that city's province and the city through UnionApplication, then returns RESULT_OK.
 */
package com.teltalio.union.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.zyht.R;

import java.util.ArrayList;
import java.util.List;

/**
 * City choice: the cities of the region array; the chosen one is saved and the screen closes.
 */
public class LocationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<String> provices = new ArrayList<String>();
	private List<String> citys = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.location_activity;
	}

	@Override
	protected void initView() {
		setTitle("选择城市");
		for (String region : getResources().getStringArray(R.array.regions)) {
			String[] parts = region.split(":");
			// "A:x,y" adds (A, x) and (A, y), so the province repeats once per city and shares the
			// city's index.
			for (String city : parts[1].split(",")) {
				provices.add(parts[0]);
				citys.add(city);
			}
		}
		ListView list = (ListView) findViewById(R.id.city_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, citys));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UnionApplication.onSaveLocationAdrress(provices.get(position), citys.get(position));
		// The result intent carries no data; the choice exists only in what UnionApplication
		// saved.
		setResult(RESULT_OK);
		finish();
	}
}
