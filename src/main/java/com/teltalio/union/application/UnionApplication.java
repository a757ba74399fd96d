/*
 * Holds app-wide state in static fields that onCreate fills. Every static helper reaches the
 * "union" SharedPreferences through instance, so none may run before onCreate. A lifecycle
 * callback keeps the list of live activities that exit uses. The signed-in user is cached in
 * memory and read back from preferences lazily. Business-area ids, the area setting and the
 * province and city are written with commit and read back on demand.
 */
package com.teltalio.union.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.p2p.P2PPlugin;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.enity.User;
import com.teltalio.union.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app: its settings, the signed-in user and the chosen business area, kept in
 * SharedPreferences.
 */
public class UnionApplication extends Application {

	public static UnionApplication instance;

	public static MainActivity mainActivity;

	/** The backend's address: a setting, pointed at this machine. */
	public static String baseUrl = "http://127.0.0.1:8080";

	public static String serverIP = "127.0.0.1";

	public static int SCREEN_WIDTH;

	/** The business area of a branded build; empty in the generic build. */
	public static String BusinessAreaID = "";

	public static boolean AdsShowed = false;

	/** Request code of the city choice. */
	public static final int CityNubs = 20;

	public P2PPlugin mP2P = new P2PPlugin();

	private static User currentUser;

	private static final LocationAdrress location = new LocationAdrress();

	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// instance must be set before the prefs() calls below, which read it.
		instance = this;
		// Clearing the cache makes the first getCurrentUser read the saved user from preferences.
		currentUser = null;
		SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		location.provice = prefs().getString("Provice", "");
		location.city = prefs().getString("City", "");
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	private static SharedPreferences prefs() {
		return instance.getSharedPreferences("union", Context.MODE_PRIVATE);
	}

	/** Finishes every screen of the app. */
	public static void exit() {
		// Iterates over a copy so that removals by onActivityDestroyed cannot change the list
		// being looped over.
		for (Activity activity : new ArrayList<Activity>(instance.activities)) {
			activity.finish();
		}
	}

	public static boolean isLogin() {
		return getCurrentUser() != null;
	}

	public static User getCurrentUser() {
		// Only a null cache triggers a read. With no saved user, every call reads preferences
		// again. Text that does not parse, or JSON without a MemberID, leaves the cache null.
		if (currentUser == null) {
			String json = prefs().getString("CurrentUser", null);
			try {
				currentUser = json == null ? null : User.onParseResponse(new JSONObject(json));
			} catch (JSONException e) {
				currentUser = null;
			}
		}
		return currentUser;
	}

	public static void onSaveCurrentUser(User user, JSONObject json) {
		currentUser = user;
		// Storing null removes the key, so the next read finds no user. Otherwise json, not user,
		// is what gets saved, so the two must describe the same member.
		prefs().edit().putString("CurrentUser", user == null ? null : json.toString()).commit();
	}

	public static String getUserAccount() {
		// Both getters return the empty string, not null, when no one is signed in.
		return isLogin() ? getCurrentUser().getUserAccount() : "";
	}

	public static String getMemberID() {
		return isLogin() ? getCurrentUser().getMemberID() : "";
	}

	public static void onSaveBusinessAreaAccount(BusinessAreaAccount account) {
		// account must not be null. The three ids are written in one commit.
		prefs().edit().putString("BusinessAreaID", account.getBusinessAreaID())
				.putString("BusinessAreaAccountID", account.getBusinessAreaAccountID())
				.putString("BusinessAreaMemberID", account.getBusinessAreaMemberID()).commit();
	}

	public static String getBusinessAreaID() {
		// A non-empty static BusinessAreaID wins over the saved one. The account and member ids
		// below are always read from preferences.
		if (BusinessAreaID != null && BusinessAreaID.length() > 0) {
			return BusinessAreaID;
		}
		return prefs().getString("BusinessAreaID", "");
	}

	public static String getBusinessAreaAccountID() {
		return prefs().getString("BusinessAreaAccountID", "");
	}

	public static String getBusinessAreaMemberID() {
		return prefs().getString("BusinessAreaMemberID", "");
	}

	public static boolean is2SelectBusinessArea() {
		return prefs().getBoolean("Is2SelectBusinessArea", false);
	}

	public static void onSaveIs2SelectBusinessArea(boolean selected) {
		prefs().edit().putBoolean("Is2SelectBusinessArea", selected).commit();
	}

	public static void onSaveBusinessAreaSetting(JSONObject json) {
		prefs().edit().putString("BusinessAreaSetting", json.toString()).commit();
	}

	/** The saved setting of the business area; an empty one before any is saved. */
	public static BusinessAreaSetting getBusinessAreaSetting() {
		try {
			// With nothing saved, the default "{}" parses to a setting with a null WXAppID and
			// empty RedGo and UnionP2PSetting.
			return BusinessAreaSetting.onParse(new JSONObject(prefs().getString("BusinessAreaSetting", "{}")));
		} catch (JSONException e) {
			// Saved text that does not parse yields the same defaults through onParse(null).
			return BusinessAreaSetting.onParse(null);
		}
	}

	public static LocationAdrress onGetLocationAdrress() {
		// Returns the shared object itself, so callers see later updates.
		return location;
	}

	public static void onSaveLocationAdrress(String provice, String city) {
		// Memory is updated before the commit, so holders of the shared object see the new values
		// at once.
		location.provice = provice;
		location.city = city;
		prefs().edit().putString("Provice", provice).putString("City", city).commit();
	}

	public static boolean hasNavigationBar(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		// getIdentifier returns 0 when the platform has no such resource, and the answer is then
		// false.
		return id > 0 && res.getBoolean(id);
	}

	public static int getNavigationBarHeight(Context context) {
		return systemDimen(context, "navigation_bar_height");
	}

	public static int getStatusHeight(Context context) {
		return systemDimen(context, "status_bar_height");
	}

	private static int systemDimen(Context context, String name) {
		Resources res = context.getResources();
		int id = res.getIdentifier(name, "dimen", "android");
		// A missing resource gives 0 instead of throwing.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** The saved province and city, and the last location fix. */
	public static class LocationAdrress {

		private String provice;
		private String city;
		private GeoPoint geoPoint;
		private BDLocation bdLocation;

		public String getProvice() {
			return provice;
		}

		public String getCity() {
			return city;
		}

		public void setGeoPoint(GeoPoint geoPoint) {
			this.geoPoint = geoPoint;
		}

		public void setBdLocation(BDLocation bdLocation) {
			this.bdLocation = bdLocation;
		}
	}
}
