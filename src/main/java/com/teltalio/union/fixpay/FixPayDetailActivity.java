package com.teltalio.union.fixpay;

import android.content.Context;
import android.content.Intent;

import com.teltalio.union.ui.PlainActivity;

/**
 * The detail of a paid order: shows its order id.
 */
public class FixPayDetailActivity extends PlainActivity {

	public static void launch(Context context, String orderId) {
		context.startActivity(new Intent(context, FixPayDetailActivity.class).putExtra("orderId", orderId));
	}

	@Override
	protected void initView() {
		show("订单详情", "订单号:" + getIntent().getStringExtra("orderId"));
	}
}
