/*
 * Calls PlainActivity's show with a fixed title and empty body.
 */
package com.teltalio.union.address;

import com.teltalio.union.ui.PlainActivity;

/** 购物车 */
public class ShoppingCar extends PlainActivity {

	@Override
	protected void initView() {
		show("购物车", "");
	}
}
