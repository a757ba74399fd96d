/*
 * Drives the SMS-code login flow under Robolectric against the backend that BackendTest supplies.
 * A test builds LoginActivity, types a phone number and asks for a code through the Findpassword
 * view. It then reads the code the backend issued with backend.lastCode and submits it. Outcomes
 * are read from toasts, field errors, static state in UnionApplication and the next started
 * activity in the Robolectric shadow. Replies that arrive in the background are awaited with
 * waitFor, and logIn chains the request-and-submit steps so a test can start from a finished
 * login.
 */
package com.teltalio.union.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.BackendTest;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.RegistActivity;
import com.teltalio.union.zyht.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BackendTest {

	/**
	 * Runs LoginActivity through create, start and resume; the result is held as
	 * LoginShortMessageActivity, whose etUserAccount field the tests write to directly.
	 */
	private LoginShortMessageActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Pops the next started intent from the shadow queue, so two calls read two different starts;
	 * with nothing started it throws a NullPointerException.
	 */
	private String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private void waitToast(String text) throws InterruptedException {
		// String.valueOf turns a missing toast into "null", so before any toast the check just
		// fails and keeps waiting instead of throwing.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
	}

	/** Opens the login, has a code sent to the phone and logs in with it. */
	private LoginShortMessageActivity logIn(String phone) throws Exception {
		LoginShortMessageActivity a = open();
		a.etUserAccount.setText(phone);
		a.findViewById(R.id.Findpassword).performClick();
		waitToast("发送成功");
		((EditText) a.findViewById(R.id.login_passwd)).setText(backend.lastCode(phone));
		a.findViewById(R.id.login_login).performClick();
		// Peek rather than get leaves the intent queued, so callers can still read it with next().
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}

	@Test
	public void requestsCodeForFullNumbers() throws Exception {
		LoginShortMessageActivity a = open();
		TextView send = a.findViewById(R.id.Findpassword);
		// Ten digits is rejected on the spot with the incomplete-number toast, so that toast is
		// read without waiting.
		a.etUserAccount.setText("1380000000");
		send.performClick();
		assertEquals("请输入完整的手机号", ShadowToast.getTextOfLatestToast());
		// The backend answers a request for this number with a failure, and the button must stay
		// clickable for a retry.
		a.etUserAccount.setText("13900000000");
		send.performClick();
		waitToast("发送失败 原因：");
		assertTrue(send.isEnabled());
		a.etUserAccount.setText("13800000001");
		send.performClick();
		waitToast("发送成功");
		assertNotNull(backend.lastCode("13800000001"));
		// After a successful send the button is locked; idling the main looper for 61 seconds runs
		// the delayed unlock, so the lock must end within that time.
		assertFalse(send.isEnabled());
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertTrue(send.isEnabled());
	}

	@Test
	public void signsInToTheAreaPicker() throws Exception {
		// A RegistActivity cached under the "SystemSet" controller; the last assertion expects a
		// successful login to finish it too.
		Activity settings = Robolectric.buildActivity(RegistActivity.class).setup().get();
		ProcessController.createController("SystemSet").addCache(settings);
		LoginShortMessageActivity a = open();
		EditText code = a.findViewById(R.id.login_passwd);
		a.findViewById(R.id.login_login).performClick();
		assertEquals("用户名不能为空!", a.etUserAccount.getError().toString());
		a.etUserAccount.setText("13800000001");
		code.setText("12");
		a.findViewById(R.id.login_login).performClick();
		assertEquals("密码为6-16位字母或数字!", code.getError().toString());
		// Six digits pass the local format check but the backend refuses them as a wrong code.
		code.setText("000000");
		a.findViewById(R.id.login_login).performClick();
		waitToast("验证码错误");
		a.findViewById(R.id.Findpassword).performClick();
		waitToast("发送成功");
		code.setText(backend.lastCode("13800000001"));
		code.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginSelectBusinessArea.class.getName(), picker.getComponent().getClassName());
		// This member has two area accounts, handed to the picker as a serializable list.
		assertEquals(2, ((ArrayList<?>) picker.getSerializableExtra("BusinessAreaAccounts")).size());
		assertEquals("1001", UnionApplication.getMemberID());
		assertFalse(UnionApplication.is2SelectBusinessArea());
		assertTrue(a.isFinishing());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void brandedBuildSavesItsAreaSettingAndOpensMain() throws Exception {
		// A fixed area ID set before login; with it the login stores that area's setting and opens
		// MainActivity instead of the picker.
		UnionApplication.BusinessAreaID = "BA1";
		LoginShortMessageActivity a = logIn("13800000001");
		waitFor(() -> "wx5e1a2b3c".equals(UnionApplication.getBusinessAreaSetting().getWXAppID()));
		assertEquals(MainActivity.class.getName(), next(a));
		assertTrue(UnionApplication.is2SelectBusinessArea());
		// a member of another area only: no area info comes back
		assertEquals(MainActivity.class.getName(), next(logIn("13800000002")));
	}

	@Test
	public void memberWithAChosenAreaOpensMain() throws Exception {
		signIn("13800000001", "BA1");
		// A null user is saved so the login runs again, and the area chosen at sign-in is expected
		// to carry over and skip the picker.
		UnionApplication.onSaveCurrentUser(null, null);
		assertEquals(MainActivity.class.getName(), next(logIn("13800000001")));
	}

	@Test
	public void pickingAnOpenAreaOpensMain() throws Exception {
		signIn("13800000002", null);
		// Two areas: only BA2 is open (IsOpen 1) and carries account and member IDs.
		ArrayList<BusinessAreaAccount> areas = (ArrayList<BusinessAreaAccount>) BusinessAreaAccount.getList(new JSONArray(
				"[{BusinessAreaID:BA1,BusinessAreaName:城东商圈,IsOpen:0},{BusinessAreaID:BA2,BusinessAreaAccountID:A2002,"
						+ "BusinessAreaMemberID:M2002,BusinessAreaName:城西商圈,IsOpen:1}]"));
		LoginShortMessageActivity login = open();
		LoginSelectBusinessArea.lanuch(login, areas);
		LoginSelectBusinessArea a = Robolectric
				.buildActivity(LoginSelectBusinessArea.class, shadowOf(login).getNextStartedActivity()).setup().get();
		ListView list = a.findViewById(R.id.business_area_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("城西商圈", list.getAdapter().getItem(0));
		// The closed BA1 is left out of the list, so row 0 is BA2, and picking it saves BA2's
		// area, account and member IDs.
		list.performItemClick(null, 0, 0);
		assertEquals("BA2", UnionApplication.getBusinessAreaID());
		assertEquals("A2002", UnionApplication.getBusinessAreaAccountID());
		assertEquals("M2002", UnionApplication.getBusinessAreaMemberID());
		assertTrue(UnionApplication.is2SelectBusinessArea());
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertFalse(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());
	}

	@Test
	public void headerOpensRegistration() {
		LoginShortMessageActivity a = open();
		a.findViewById(R.id.header_right).performClick();
		assertEquals(RegistActivity.class.getName(), next(a));
	}
}
