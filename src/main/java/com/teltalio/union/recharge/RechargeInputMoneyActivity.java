package com.teltalio.union.recharge;

import com.teltalio.union.ui.PlainActivity;

/** 充值: shows the credit it is given. */
public class RechargeInputMoneyActivity extends PlainActivity {

	@Override
	protected void initView() {
		show("充值", "当前积分: " + getIntent().getStringExtra("credit"));
	}
}
