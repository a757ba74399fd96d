/*
 * Takes one location fix on a background thread and reports it on the main thread. startLocation
 * spawns a thread that runs locate. locate needs fine or coarse location permission, picks the
 * newest last-known fix among enabled providers, and fills in province and city from the first
 * Geocoder address. The outcome is posted to the main looper. There it reaches the listener's
 * onCompelete or onError only if runs still equals the value taken at start, and stopLocation
 * bumps runs so that a pending result is dropped.
 */
package com.teltalio.union.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.teltalio.bean.BeanListener;

import java.util.List;
import java.util.Locale;

/**
 * One location fix: the last known location of an enabled provider, with its province and city
 * from the Geocoder, reported to the listener on the main thread.
 */
public class BaiDuLocation {

	public static String tag = "BaiDuLocation";

	private Context context;
	private BeanListener listener;
	/** Counts starts and stops; a result is dropped when another start or a stop came after it. */
	private int runs = 0;

	public BaiDuLocation(Context context, BeanListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void startLocation() {
		// Example: the first start makes runs 1, and a stop before the post lands makes it 2, so
		// the check 1 != 2 drops the result.
		final int run = ++runs;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				BDLocation location = null;
				String error;
				try {
					location = locate();
					// A null from locate means no enabled provider had a fix; an exception's
					// message, such as the missing-permission one, becomes the error text reported
					// with code "0".
					error = location == null ? "无法获取位置" : null;
				} catch (Exception e) {
					error = e.getMessage();
				}
				final BDLocation result = location;
				final String message = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (run != runs) {
							return;
						}
						if (result != null) {
							listener.onCompelete(tag, result);
						} else {
							listener.onError(tag, "0", message);
						}
					}
				});
			}
		}).start();
	}

	public void stopLocation() {
		runs++;
	}

	private boolean granted(String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	private BDLocation locate() throws Exception {
		if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)
				&& !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			throw new Exception("没有定位权限");
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			// Keeps the fix with the largest time, so the most recent provider fix wins.
			if (last != null && (fix == null || last.getTime() > fix.getTime())) {
				fix = last;
			}
		}
		if (fix == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.setLatitude(fix.getLatitude());
		location.setLongitude(fix.getLongitude());
		List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(),
				fix.getLongitude(), 1);
		if (addresses != null && !addresses.isEmpty()) {
			location.setProvince(addresses.get(0).getAdminArea());
			location.setCity(addresses.get(0).getLocality());
		}
		return location;
	}
}
