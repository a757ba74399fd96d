/*
 * Checks PersonCenterActivity under Robolectric against the backend of BackendTest. open() signs
 * in when a phone is given, builds the activity and waits for its card view. Tests then wait for
 * data that arrives in the background: a private cashFree field read by reflection, the head image
 * and view texts. They compare text and visibility per member and area. Sign-in changes made
 * mid-test are picked up through pause and resume on the kept controller. Refreshes are started by
 * dragging the list inside the pull-to-refresh view.
 */
package com.teltalio.union.person;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.union.BackendTest;
import com.teltalio.union.address.PersonCenterActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.ui.My_Cash_Card_Activity;
import com.teltalio.union.ui.ProfileExtractionActivity;
import com.teltalio.union.zyht.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PersonCenterTest extends BackendTest {

	/**
	 * Package of the third-app row; the package manager shadow later makes it launchable.
	 */
	private static final String PKG = "com.example.unionwallet";

	/**
	 * Kept so a test can pause and resume the same activity after changing sign-in state.
	 */
	private ActivityController<PersonCenterActivity> controller;

	private PersonCenterActivity open(String phone, String area) throws Exception {
		// A null phone skips sign-in and leaves what the test set up: signed out, or a user saved
		// by hand.
		if (phone != null) {
			signIn(phone, area);
		}
		controller = Robolectric.buildActivity(PersonCenterActivity.class).setup();
		PersonCenterActivity a = controller.get();
		waitFor(() -> a.findViewById(R.id.card) != null);
		return a;
	}

	private String text(PersonCenterActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean shown(PersonCenterActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private Bitmap head(PersonCenterActivity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.person_title)).getDrawable()).getBitmap();
	}

	@Test
	public void promoterPageShowsAreaCreditsRowsAndRoundPhoto() throws Exception {
		signIn("13800000001", "BA1");
		// A saved user with only account and member ID, so the name and credits shown must come
		// from the backend's profile, not from this record.
		JSONObject stale = new JSONObject().put("UserAccount", "13800000001").put("MemberID", "1001");
		UnionApplication.onSaveCurrentUser(User.onParseResponse(stale), stale);
		PersonCenterActivity a = open(null, null);
		// Waits for three separate loads: the cash fee data, the head photo cut to 48 pixels wide
		// and the invite count.
		waitFor(() -> ReflectionHelpers.getField(a, "cashFree") != null && head(a).getWidth() == 48
				&& text(a, R.id.invite_tv).length() > 0);
		assertEquals("张三", text(a, R.id.person_name));
		assertEquals("13800000001", text(a, R.id.person_phone));
		assertEquals("120.00", text(a, R.id.csIntegral));
		assertEquals("20.00", text(a, R.id.spIntegral));
		assertEquals("2", text(a, R.id.invite_tv));
		// Area BA1 shows the red stripe, P2P, invitation and cash rows, and the signed-in user
		// sees no login row.
		assertTrue(shown(a, R.id.red_stripe_lout) && shown(a, R.id.p2p) && shown(a, R.id.vitation) && shown(a, R.id.cash));
		assertFalse(shown(a, R.id.union_login));
		// the photo drawn into a new square bitmap by the round cut
		assertTrue(shadowOf(head(a)).getDescription().startsWith("Bitmap (48 x 48)\nBitmap for 115 bytes"));
	}

	@Test
	public void plainAreaHidesRowsAndRefusedWithdrawalHidesCashUntilARefreshAllowsIt() throws Exception {
		// In area BA2 the cash row ends up hidden because that area refuses withdrawal.
		PersonCenterActivity a = open("13800000001", "BA2");
		waitFor(() -> !shown(a, R.id.cash));
		assertEquals("40.00", text(a, R.id.csIntegral));
		assertFalse(shown(a, R.id.red_stripe_lout) || shown(a, R.id.p2p) || shown(a, R.id.vitation));
		// The backend state is shared with the thread serving requests, so it is changed under its
		// lock; BA2's Withdrawal value is replaced with BA1's.
		synchronized (backend.state) { // the area now allows withdrawal
			JSONArray areas = backend.state.getJSONArray("areas");
			areas.getJSONObject(1).put("Withdrawal", areas.getJSONObject(0).get("Withdrawal"));
		}
		// Dragging the list down starts a header refresh that reloads the page, which now shows
		// cash.
		drag(a.findViewById(R.id.allNotesListList), 100, 200, 400, 400);
		waitFor(() -> shown(a, R.id.cash));
	}

	@Test
	public void missingPhotoFallsBackToDefaultHead() throws Exception {
		PersonCenterActivity a = open("13800000002", "BA2");
		// This member has no photo, so the head view gets the default background.
		waitFor(() -> a.findViewById(R.id.person_title).getBackground() != null);
	}

	@Test
	public void signedOutShowsLoginRow() throws Exception {
		PersonCenterActivity a = open(null, null);
		assertTrue(shown(a, R.id.union_login));
		assertFalse(shown(a, R.id.p2p) || shown(a, R.id.vitation) || shown(a, R.id.person_title));
		// Signed out, the same drag starts no refresh, so the header stays hidden.
		drag(a.findViewById(R.id.allNotesListList), 100, 200, 400, 400);
		assertEquals(View.GONE, ((AbPullToRefreshView) a.findViewById(R.id.accountAllNotesPullRefreshView))
				.getHeaderView().getVisibility());
		a.findViewById(R.id.tv_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		signIn("13800000001", "BA1");
		// After signing in, resume reloads the page with the photo and without the login row.
		controller.pause().resume();
		waitFor(() -> shown(a, R.id.person_title) && !shown(a, R.id.union_login));
	}

	@Test
	public void thirdAppRowOpensInstalledAppOrSaysMissing() throws Exception {
		PersonCenterActivity a = open("13800000001", "BA1");
		LinearLayout apps = (LinearLayout) a.findViewById(R.id.thridapp);
		assertEquals(2, apps.getChildCount()); // the one row of a type "0" entry with a package, and its line
		// No app is installed for the package yet: the not-installed toast appears and nothing
		// starts.
		apps.getChildAt(0).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("未安装"));
		assertNull(shadowOf(a).getNextStartedActivity());

		// Registers a launcher activity that a MAIN/LAUNCHER query limited to the package finds,
		// so the same click now starts it.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = PKG;
		info.activityInfo.name = PKG + ".Main";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), info);
		apps.getChildAt(0).performClick();
		assertEquals(PKG, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void cashEntryShowsFeeRuleAndOpensCashCard() throws Exception {
		PersonCenterActivity a = open("13800000001", "BA1");
		// The cash click needs the fee data, so it is awaited first; kahao is the static card
		// number the extraction page shows.
		waitFor(() -> ReflectionHelpers.getField(a, "cashFree") != null);
		ProfileExtractionActivity.kahao = "6222020200112230";
		a.findViewById(R.id.cash).performClick();
		ProfileExtractionActivity e = Robolectric.buildActivity(ProfileExtractionActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("费率类型: 按比例\n费率: 0.005\n手续费: 2.00元", ((TextView) e.findViewById(R.id.demo_text)).getText().toString());
		assertTrue(((TextView) e.findViewById(R.id.extraction_card)).getText().toString().endsWith("6222020200112230"));
		e.findViewById(R.id.extraction_card).performClick();
		assertEquals(My_Cash_Card_Activity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
	}
}
