package com.teltalio.union.Shopping;

import com.teltalio.union.ui.PlainActivity;

/**
 * The mall tab of the main screen.
 */
public class MarketActivity extends PlainActivity {

	@Override
	protected void initView() {
		show("商城", "商城");
	}
}
