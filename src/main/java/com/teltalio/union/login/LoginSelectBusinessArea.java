/*
 * The business area accounts arrive as one serializable extra. initView keeps only the open ones,
 * building openAccounts and the shown names in the same order, so a list position indexes both. A
 * tap saves that account and the selected flag in UnionApplication, opens MainActivity and closes
 * this picker.
 */
package com.teltalio.union.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.zyht.R;

import java.util.ArrayList;

/**
 * 选择商圈: lists the member's open business areas; the chosen one becomes the app's area.
 */
public class LoginSelectBusinessArea extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * The list travels under the key "BusinessAreaAccounts", which initView reads back with an
	 * unchecked cast.
	 */
	public static void lanuch(Context context, ArrayList<BusinessAreaAccount> accounts) {
		Intent i = new Intent(context, LoginSelectBusinessArea.class);
		i.putExtra("BusinessAreaAccounts", accounts);
		context.startActivity(i);
	}

	/**
	 * Parallel to the adapter's names: row 2 of the list is openAccounts.get(2).
	 */
	private final ArrayList<BusinessAreaAccount> openAccounts = new ArrayList<BusinessAreaAccount>();

	@Override
	protected int getLayoutId() {
		return R.layout.loginselectbusinessarea;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		setTitle("选择商圈");
		ArrayList<BusinessAreaAccount> accounts = (ArrayList<BusinessAreaAccount>) getIntent()
				.getSerializableExtra("BusinessAreaAccounts");
		ArrayList<String> names = new ArrayList<String>();
		// A missing extra gives an empty list instead of a crash.
		if (accounts != null) {
			for (BusinessAreaAccount account : accounts) {
				// Closed areas are left out of both lists: [open A, closed B, open C] shows A at
				// position 0 and C at position 1.
				if (account.isOpenBussinessArea()) {
					openAccounts.add(account);
					names.add(account.getBusinessAreaName());
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.business_area_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UnionApplication.onSaveBusinessAreaAccount(openAccounts.get(position));
		UnionApplication.onSaveIs2SelectBusinessArea(true);
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the picker, so going back from MainActivity does not return to it.
		finish();
	}
}
