/*
 * Shows a settings screen with its title and an empty body.
 */
package com.teltalio.union.ui;

/** 系统设置 */
public class SystemSettingActivity extends PlainActivity {

	@Override
	protected void initView() {
		show("系统设置", "");
	}
}
