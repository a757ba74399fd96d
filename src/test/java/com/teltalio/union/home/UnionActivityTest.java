package com.teltalio.union.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.BackendTest;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.ui.LocationActivity;
import com.teltalio.union.ui.UnionActivity;
import com.teltalio.union.zyht.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = UnionActivityTest.CityGeocoder.class)
public class UnionActivityTest extends BackendTest {

	/** Geocoder of the test: every place lies in the city set here. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Static, so it keeps its value between tests until fixIn sets it again.
		 */
		static String city;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			// The province is fixed and only the city varies; exactly one address is returned, so
			// locate takes it.
			address.setAdminArea("广东省");
			address.setLocality(city);
			List<Address> list = new ArrayList<Address>();
			list.add(address);
			return list;
		}
	}

	private ActivityController<UnionActivity> controller;
	private UnionActivity activity;

	@Before
	public void signedIn() throws Exception {
		signIn("13800000001", "BA1");
	}

	private void fixIn(String city) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// locate only asks the providers that are enabled, through getProviders(true).
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		fix.setTime(System.currentTimeMillis());
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		CityGeocoder.city = city;
	}

	private void start() {
		controller = Robolectric.buildActivity(UnionActivity.class, new Intent()).setup();
		activity = controller.get();
	}

	/** Waits for the list to show these rows (the advert's titles, then the shop names). */
	private void waitForRows(String... rows) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.allNotesListList);
		waitFor(() -> String.join("|", rows).equals(rows(list)));
	}

	private static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		// Header views are skipped, and a missing adapter yields an empty string.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(
					adapter.getItemViewType(i) == 0 ? R.id.advert_title : R.id.shop_name);
			texts.add(text.getText().toString());
		}
		return String.join("|", texts);
	}

	/** Saves a chosen area without an id, so the home request can't be made. */
	private void chooseNoArea() throws Exception {
		UnionApplication.onSaveBusinessAreaAccount(BusinessAreaAccount.getList(new JSONArray("[{}]")).get(0));
	}

	private String label() {
		return ((TextView) activity.findViewById(R.id.location)).getText().toString();
	}

	@Test
	public void locatedLoadShowsTheCitysShopsAndTheAdvert() throws Exception {
		fixIn("深圳市");
		start();
		waitForRows("城东商圈开业大酬宾", "东门茶餐厅", "华强电器");
		// The label shows the city without its trailing 市, so 深圳市 becomes 深圳.
		assertEquals("深圳", label());
		assertEquals("深圳市", UnionApplication.onGetLocationAdrress().getCity());
	}

	@Test
	public void fixInAnotherCityAsksToSwitch() throws Exception {
		UnionApplication.onSaveLocationAdrress("广东省", "广州市");
		fixIn("深圳市");
		start();
		// The saved 广州市 loads first; once the fix reports 深圳市, the mismatch raises the switch
		// dialog.
		waitForRows("城东商圈开业大酬宾", "北京路书店");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前城市和定位城市不一样,是否切换城市", shadowOf(dialog).getMessage());
		// Accepting switches to the located city and reloads its shops.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForRows("城东商圈开业大酬宾", "东门茶餐厅", "华强电器");
		assertEquals("深圳", label());
	}

	@Test
	public void noFixShowsToastAndLoadsTheSavedCity() throws Exception {
		UnionApplication.onSaveLocationAdrress("广东省", "广州市");
		// No permission or fix is set here, so locate fails and the saved city is used.
		start();
		waitForRows("城东商圈开业大酬宾", "北京路书店");
		assertEquals("无法获取位置，请打开GPS和网络或者检查定位权限！", ShadowToast.getTextOfLatestToast());
		assertEquals("广州", label());
	}

	@Test
	public void pullingDownReloads() throws Exception {
		fixIn("深圳市");
		start();
		waitForRows("城东商圈开业大酬宾", "东门茶餐厅", "华强电器");
		// Changing the saved city before the pull shows that a reload reads it afresh.
		UnionApplication.onSaveLocationAdrress("广东省", "广州市");
		// Moving down from 100 to 400 is a pull-down, and the repeated 400 makes that point the
		// release.
		drag(activity.findViewById(R.id.allNotesListList), 100, 200, 400, 400);
		waitForRows("城东商圈开业大酬宾", "北京路书店");
	}

	@Test
	public void pullingUpLoadsTheNextPage() throws Exception {
		signIn("13800000001", "BA2");
		fixIn("深圳市");
		start();
		waitForRows("西乡超市", "宝安书城");
		chooseNoArea();
		// An upward drag from 400 to 100 asks for the next page, which fails with no area id.
		drag(activity.findViewById(R.id.allNotesListList), 400, 300, 100, 100);
		waitFor(() -> "商圈不能为空".equals(ShadowToast.getTextOfLatestToast())); // a failed load-more
		// Signing in again restores the area, and the next pull-up appends the third shop to the
		// two already shown.
		signIn("13800000001", "BA2");
		drag(activity.findViewById(R.id.allNotesListList), 400, 300, 100, 100);
		waitForRows("西乡超市", "宝安书城", "新安花店");
	}

	@Test
	public void aRunWithoutAnAreaSaysWhy() throws Exception {
		fixIn("深圳市");
		start();
		waitForRows("城东商圈开业大酬宾", "东门茶餐厅", "华强电器");
		chooseNoArea();
		drag(activity.findViewById(R.id.allNotesListList), 100, 200, 400, 400);
		waitFor(() -> "商圈不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// The toasts are reset first, so only a toast from the new activity can satisfy the next
		// wait.
		ShadowToast.reset();
		start(); // a first run without an area
		waitFor(() -> "商圈不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void choosingACityReloadsTheList() throws Exception {
		fixIn("深圳市");
		start();
		waitForRows("城东商圈开业大酬宾", "东门茶餐厅", "华强电器");
		activity.findViewById(R.id.location).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
		// Paused so that the resume after the city pick is what refreshes the screen.
		controller.pause();
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		ListView cities = (ListView) location.findViewById(R.id.city_list);
		// Row 1 of the city list is 广州市, and the pick is saved before the home screen resumes.
		cities.performItemClick(null, 1, 1);
		assertEquals("广州市", UnionApplication.onGetLocationAdrress().getCity());
		controller.resume();
		assertEquals("广州", label());
		waitForRows("城东商圈开业大酬宾", "北京路书店");
	}
}
