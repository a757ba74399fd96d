package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;

import com.teltalio.union.enity.MemberCard;
import com.teltalio.util.StringUtil;

/**
 * A member card opened from the card list: shows the card it was given.
 */
public class BanKCardFastPayActivity extends PlainActivity {

	public static void launch(Context context, MemberCard card) {
		Intent intent = new Intent(context, BanKCardFastPayActivity.class);
		intent.putExtra("card", card);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		MemberCard card = (MemberCard) getIntent().getSerializableExtra("card");
		show(card.getBankName(), "卡号：" + StringUtil.formatBankCardNumber4End(card.getBankNum()));
	}
}
