package com.teltalio.union.ui;

import android.widget.TextView;

import com.teltalio.union.zyht.R;

/**
 * A screen in ToP2PActivity's pattern: main_activity_demo with a title and one text.
 */
public abstract class PlainActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.main_activity_demo;
	}

	protected void show(String title, String text) {
		setTitle(title);
		((TextView) findViewById(R.id.demo_text)).setText(text);
	}
}
