/*
 * Drives MainActivity under Robolectric against the backend of BackendTest. Most tests sign in
 * first with signIn and build the activity through start(). They then read the current tab through
 * MainActivity's static tab host, dialogs through the shadow classes and started activities
 * through the shadow queue. Backend-driven steps such as the setting refresh and the version check
 * are awaited with waitFor. Pause and resume on the returned controller check what the activity
 * restores.
 */
package com.teltalio.union.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.teltalio.union.BackendTest;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.ToP2PActivity;
import com.teltalio.union.view.CommomDialog;
import com.teltalio.union.zyht.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main tab screen: bottom bar, P2P, quit, settings refresh, version check, storage permission. */
public class MainTabTest extends BackendTest {

	/**
	 * Both storage permissions; the version-check test grants them and the permission test reports
	 * both as denied.
	 */
	private static final String[] STORAGE = { "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE" };

	/**
	 * Returns the controller after setup so a test can later pause, resume or destroy the same
	 * activity.
	 */
	private ActivityController<MainActivity> start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	private void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
	}

	/**
	 * Reads the tab through a static accessor, so after a second start it reports whatever host
	 * that static holds, which the test expects to be the new activity's.
	 */
	private int tab() {
		return MainActivity.getmTabHost().getCurrentTab();
	}

	@Test
	public void bottomBarSwitchesTabsAndRefreshesTheSetting() throws Exception {
		signIn("13800000001", "BA1");
		// An empty setting is saved first, so the later wait only passes once the activity has
		// fetched a fresh one with RedGo "1".
		UnionApplication.onSaveBusinessAreaSetting(new org.json.JSONObject());
		MainActivity main = start(new Intent()).get();
		RadioGroup radio = (RadioGroup) main.findViewById(R.id.main_radio);
		assertEquals(4, radio.getChildCount());
		assertEquals(0, tab());
		waitFor(() -> "1".equals(UnionApplication.getBusinessAreaSetting().getRedGo()));
		// Shop, mine and home map to tabs 2, 3 and 0; the P2P button does not switch tabs, as the
		// P2P test shows.
		click(main, R.id.main_shop);
		assertEquals(2, tab());
		click(main, R.id.main_my);
		assertEquals(3, tab());
		click(main, R.id.main_home);
		assertEquals(0, tab());

		// The extra "shoppingcar" = "shopping" opens straight on tab 2.
		start(new Intent().putExtra("shoppingcar", "shopping"));
		assertEquals(2, tab());
	}

	@Test
	public void p2pSignedInStartsThePlugin() throws Exception {
		signIn("13800000001", "BA1");
		MainActivity main = start(new Intent()).get();
		click(main, R.id.main_p2p);
		// Signed in, P2P shows a toast with member ID 1001 and puts the bar back on home.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("P2P: 1001 / "));
		assertEquals(R.id.main_home, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
		assertEquals(0, tab());
	}

	@Test
	public void headerBackLeavesATabContentOpen() throws Exception {
		signIn("13800000001", "BA1");
		ActivityController<ToP2PActivity> tab = Robolectric.buildActivity(ToP2PActivity.class);
		// The parent is set before setup so the tab content starts as hosted in MainActivity,
		// where the header's back does not finish it.
		shadowOf(tab.get()).setParent(start(new Intent()).get());
		tab.setup().get().findViewById(R.id.header_left).performClick();
		assertTrue(!tab.get().isFinishing());
	}

	@Test
	public void signedOutP2pAndMineOpenTheLogin() {
		// An area is chosen but nobody is signed in.
		UnionApplication.BusinessAreaID = "BA1";
		UnionApplication.onSaveIs2SelectBusinessArea(true);
		ActivityController<MainActivity> controller = start(new Intent());
		MainActivity main = controller.get();
		click(main, R.id.main_p2p);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.main_my);
		// Mine asks for login through startActivityForResult with request code 18.
		assertEquals(18, shadowOf(main).getNextStartedActivityForResult().requestCode);
		// A pause/resume after the refused mine tap puts the bar back on home, while shop, which
		// needs no login, stays on tab 2.
		controller.pause().resume();
		assertEquals(R.id.main_home, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
		assertEquals(0, tab());
		click(main, R.id.main_shop);
		controller.pause().resume();
		assertEquals(2, tab());
	}

	@Test
	public void backKeyAsksBeforeQuitting() throws Exception {
		signIn("13800000001", "BA1");
		MainActivity main = start(new Intent()).get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出提示", shadowOf(dialog).getTitle().toString());
		assertTrue(!main.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The finish runs from the looper after the positive click, so the looper is idled before
		// the check.
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void newVersionIsOfferedOnceADay() throws Exception {
		signIn("13800000001", "BA1");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		ActivityController<MainActivity> controller = start(new Intent());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		DownloadManager dm = (DownloadManager) controller.get().getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = dm.query(new DownloadManager.Query());
		assertTrue(c.moveToFirst());
		assertEquals(backend.url() + "/download/union.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
		// Destroying the activity is expected to remove the queued download, leaving no request.
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(dm).getRequestCount());

		ShadowAlertDialog.reset();
		start(new Intent());
		// About half a second of sleeps and looper idling gives a second version check time to
		// answer; the offer must not come back the same day.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void refusedStoragePermissionLeadsToSettings() throws Exception {
		signIn("13800000001", "BA1");
		MainActivity main = start(new Intent()).get();
		// Without a grant, setup requests storage with request code 100.
		assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
		main.onRequestPermissionsResult(100, STORAGE,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		CommomDialog dialog = (CommomDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Submit opens the app-details settings screen and closes the dialog.
		dialog.findViewById(R.id.commom_submit).performClick();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
		assertTrue(!dialog.isShowing());
	}
}
