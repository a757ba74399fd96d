package com.teltalio.union;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teltalio.backend.BackendServer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.enity.User;
import com.teltalio.union.http.Http;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts the backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
		UnionApplication.baseUrl = backend.url();
		UnionApplication.BusinessAreaID = "";
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until done holds; background requests post their results there. */
	protected void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper.idleMainLooper();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Drags a finger over the pull-to-refresh view around this list, through these heights. */
	protected void drag(View list, int... ys) {
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, ys[i], 0));
		}
	}

	/** Signs the member in through the backend and, with an area id, chooses that area as the app does. */
	protected User signIn(String phone, String businessAreaID) throws Exception {
		String url = backend.url();
		Http.post(url, "sendCode", Http.params("UserAccount", phone));
		JSONObject user = Http.post(url, "loginduamxin", Http.params("UserAccount", phone, "Code",
				backend.lastCode(phone), "BusinessAreaID", businessAreaID == null ? "" : businessAreaID))
				.getJSONObject("data");
		UnionApplication.onSaveCurrentUser(User.onParseResponse(user), user);
		if (businessAreaID != null) {
			JSONArray areas = Http.post(url, "getUserBusinessAreaList", Http.params("UserAccount", phone))
					.getJSONArray("data");
			for (BusinessAreaAccount account : BusinessAreaAccount.getList(areas)) {
				if (account.getBusinessAreaID().equals(businessAreaID)) {
					UnionApplication.onSaveBusinessAreaAccount(account);
				}
			}
			UnionApplication.onSaveIs2SelectBusinessArea(true);
			UnionApplication.onSaveBusinessAreaSetting(Http.post(url, "getBusinessAreaSetting",
					Http.params("BusinessAreaID", businessAreaID)).getJSONObject("data"));
		}
		return UnionApplication.getCurrentUser();
	}
}
