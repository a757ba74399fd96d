/*
 * onCreate builds the ScreenHelper, sets the subclass's layout, wires whichever header buttons
 * exist and only then calls initView. So initView can already use findViewById, setTitle and the
 * progress helpers. Most members just delegate to the helper, and getNewApi and
 * getShoppingUnionApi return the same kind of client as getUnionApi.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.http.Api;
import com.teltalio.union.zyht.R;

/**
 * A screen with the shared header: header_left runs doLeft(), header_right runs doRight().
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	private ScreenHelper helper;

	protected abstract int getLayoutId();

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, because setTitle and showProgress go through the helper.
		helper = new ScreenHelper(this);
		setContentView(getLayoutId());
		// Layouts without one of these ids still work; the null check skips the missing view.
		for (int id : new int[] { R.id.header_left, R.id.header_right }) {
			View view = findViewById(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
		// A subclass that overrides onClick must call super for the header buttons to keep
		// working, as ProfileExtractionActivity does.
		initView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_left) {
			doLeft();
		} else if (v.getId() == R.id.header_right) {
			doRight();
		}
	}

	/** Goes back on a screen of its own; a tab's content (getParent() != null) stays in the tab bar. */
	protected void doLeft() {
		if (getParent() == null) {
			doBack();
		}
	}

	protected void doRight() {
	}

	protected void doBack() {
		finish();
	}

	public void setTitle(String title) {
		helper.setTitle(title);
	}

	protected void setRight(String text, int backgroundId) {
		// Unlike setTitle, there is no null check: a layout without header_right throws here.
		TextView right = (TextView) findViewById(R.id.header_right);
		right.setVisibility(View.VISIBLE);
		right.setText(text);
		right.setBackgroundResource(backgroundId);
	}

	protected void setRight(int backgroundId) {
		setRight("", backgroundId);
	}

	protected void showProgress(String msg) {
		helper.showProgress(msg);
	}

	protected void cancelProgress() {
		helper.cancelProgress();
	}

	/**
	 * Only dismisses the dialog; the activity stays open.
	 */
	protected void finish_progress() {
		cancelProgress();
	}

	protected void showToastMessage(String msg) {
		helper.showToastMessage(msg);
	}

	protected void showMsg(String msg) {
		showToastMessage(msg);
	}

	protected void editTextShowError(String msg, EditText editText) {
		helper.editTextShowError(msg, editText);
	}

	/**
	 * The signed-in client, which sends the saved user account.
	 */
	protected Api getApi() {
		return getApi(true);
	}

	/** getApi(false) is the signed-out client: it sends no user account. */
	protected Api getApi(boolean signedIn) {
		return helper.getApi(signedIn);
	}

	/**
	 * A new client is built on each call from the account and area currently stored in
	 * UnionApplication, so values saved later are picked up.
	 */
	protected UnionApi getUnionApi() {
		return helper.getUnionApi();
	}

	protected UnionApi getNewApi() {
		return getUnionApi();
	}

	protected UnionApi getShoppingUnionApi() {
		return getUnionApi();
	}
}
