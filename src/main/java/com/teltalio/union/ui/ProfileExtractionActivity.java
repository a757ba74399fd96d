package com.teltalio.union.ui;

import android.view.View;
import android.widget.TextView;

import com.teltalio.union.enity.Free;
import com.teltalio.union.zyht.R;

/** 提现: the fee rule it is given and the withdrawal card; its card row opens My_Cash_Card_Activity. */
public class ProfileExtractionActivity extends PlainActivity {

	/** The number of the withdrawal card last entered. */
	public static String kahao = "";

	@Override
	protected int getLayoutId() {
		return R.layout.profile_extraction;
	}

	@Override
	protected void initView() {
		Free free = (Free) getIntent().getSerializableExtra("Free");
		show("提现", free == null ? "" : "费率类型: " + free.getRT() + "\n费率: " + free.getR() + "\n手续费: " + free.getF() + "元");
		findViewById(R.id.extraction_card).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.extraction_card)).setText("提现银行卡  " + kahao);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.extraction_card) {
			My_Cash_Card_Activity.lanuch(this);
		} else {
			super.onClick(v);
		}
	}
}
