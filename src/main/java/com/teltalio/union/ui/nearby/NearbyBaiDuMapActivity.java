package com.teltalio.union.ui.nearby;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.ui.PlainActivity;

/**
 * The nearby map. The Baidu map renderer is not part of this build: a plain screen names the city.
 */
public class NearbyBaiDuMapActivity extends PlainActivity {

	@Override
	protected void initView() {
		show("附近", "当前城市:" + UnionApplication.onGetLocationAdrress().getCity());
	}
}
