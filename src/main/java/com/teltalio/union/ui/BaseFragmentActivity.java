/*
 * Same onCreate order as BaseActivity (helper, layout, initView), with the same helper-backed
 * members. There is no header click wiring here, so a subclass must call doBack itself.
 */
package com.teltalio.union.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.teltalio.union.http.Api;

/**
 * BaseActivity's members for a screen that shows support fragments.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	private ScreenHelper helper;

	protected abstract int getLayoutId();

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new ScreenHelper(this);
		setContentView(getLayoutId());
		// Runs last, so views and the helper are ready inside initView.
		initView();
	}

	public void setTitle(String title) {
		helper.setTitle(title);
	}

	protected void doBack() {
		finish();
	}

	protected void showProgress(String msg) {
		helper.showProgress(msg);
	}

	protected void cancelProgress() {
		helper.cancelProgress();
	}

	protected void showToastMessage(String msg) {
		helper.showToastMessage(msg);
	}

	protected void editTextShowError(String msg, EditText editText) {
		helper.editTextShowError(msg, editText);
	}

	/**
	 * Always the signed-in client; there is no signed-out or UnionApi variant here.
	 */
	protected Api getApi() {
		return helper.getApi(true);
	}
}
