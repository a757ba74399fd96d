package com.teltalio.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.login.LoginSelectBusinessArea;
import com.teltalio.union.login.LoginShortMessageActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.zyht.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launcher routes a user to the right screen. */
public class StartTest extends BackendTest {

	private ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void signedOutOpensTheLogin() {
		MainActivity main = start().get();
		// A signed-out user is sent to the login screen at once, during setup.
		assertEquals(LoginShortMessageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void signedInWithoutAreaOpensThePicker() throws Exception {
		signIn("13800000001", null);
		final MainActivity main = start().get();
		assertTrue(main.isFinishing());
		final Intent[] next = new Intent[1];
		// The picker intent only appears after a background request posts to the main looper, so
		// it is polled rather than read once.
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(LoginSelectBusinessArea.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void unreachableBackendIsReported() throws Exception {
		signIn("13800000001", null);
		// Port 1 on localhost refuses connections, so the launch request fails.
		UnionApplication.baseUrl = "http://127.0.0.1:1";
		start();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络连接失败"));
	}

	@Test
	public void brandedBuildSignedOutSaysWhy() throws Exception {
		// A non-empty area id with no signed-in user is expected to fail with the empty-account
		// toast.
		UnionApplication.BusinessAreaID = "BA1";
		start();
		waitFor(() -> "用户账号不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signedInWithAreaShowsTheTabs() throws Exception {
		signIn("13800000001", "BA1");
		MainActivity main = start().get();
		assertTrue(!main.isFinishing());
		assertEquals(4, ((RadioGroup) main.findViewById(R.id.main_radio)).getChildCount());
		assertEquals(R.id.main_home, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
	}
}
