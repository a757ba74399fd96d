/*
 * Passes the same fixed text twice to PlainActivity's show for this screen.
 */
package com.teltalio.union.Shopping;

import com.teltalio.union.ui.PlainActivity;

/**
 * The shop screen.
 */
public class ShoppingActivity extends PlainActivity {

	@Override
	protected void initView() {
		show("购物", "购物");
	}
}
