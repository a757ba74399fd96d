package com.teltalio.union.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltalio.union.enity.Bank;
import com.teltalio.union.zyht.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the bank of a withdrawal card from the array "banks" ("code:name" items); the choice goes
 * back as RESULT_OK with the Bank in extra "result".
 */
public class BankActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private final List<Bank> banks = new ArrayList<Bank>();

	@Override
	protected int getLayoutId() {
		return R.layout.picker_list;
	}

	@Override
	protected void initView() {
		setTitle("选择银行");
		List<String> names = new ArrayList<String>();
		for (String item : getResources().getStringArray(R.array.banks)) {
			String[] parts = item.split(":");
			banks.add(new Bank(parts[0], parts[1]));
			names.add(parts[1]);
		}
		ListView list = (ListView) findViewById(R.id.picker_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.picker_item, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("result", banks.get(position)));
		finish();
	}
}
