package com.teltalio.union.ui;

/**
 * Opened from the member card list's add button: a plain screen.
 */
public class AddBankActivity extends PlainActivity {

	@Override
	protected void initView() {
		show("添加会员卡", "会员卡由商圈发放，领取后将显示在我的会员卡中");
	}
}
