/*
 * Calls PlainActivity's show with a fixed title and empty text.
 */
package com.teltalio.union.address;

import com.teltalio.union.ui.PlainActivity;

/** 收货地址 */
public class AddressActivity extends PlainActivity {

	@Override
	protected void initView() {
		show("收货地址", "");
	}
}
