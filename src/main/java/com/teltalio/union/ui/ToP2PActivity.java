/*
 * Shows the main_activity_demo layout under the title 购物, with doLeft() called once the view is
 * set up.
 */
package com.teltalio.union.ui;

import com.teltalio.union.zyht.R;

public class ToP2PActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.main_activity_demo;
	}

	@Override
	protected void initView() {
		setTitle("购物");
		doLeft();
	}

}
