/*
 * Calls PlainActivity's show with a fixed title and no text.
 */
package com.teltalio.union.address;

import com.teltalio.union.ui.PlainActivity;

/** 账单 */
public class Bill extends PlainActivity {

	@Override
	protected void initView() {
		show("账单", "");
	}
}
