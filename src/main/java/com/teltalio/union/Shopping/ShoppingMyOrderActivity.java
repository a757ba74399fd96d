/*
 * start packs state and type into the Intent extras, and initView later reads them back to build
 * the screen's text.
 */
package com.teltalio.union.Shopping;

import android.content.Context;
import android.content.Intent;

import com.teltalio.union.ui.PlainActivity;

/** 我的订单: shows the order state and kind it was started with. */
public class ShoppingMyOrderActivity extends PlainActivity {

	/**
	 * Either value may be null. String concatenation in initView then shows the word null.
	 */
	public static void start(Context context, String state, String type) {
		context.startActivity(new Intent(context, ShoppingMyOrderActivity.class).putExtra("state", state)
				.putExtra("type", type));
	}

	@Override
	protected void initView() {
		show("我的订单", "状态: " + getIntent().getStringExtra("state") + "\n类型: " + getIntent().getStringExtra("type"));
	}
}
