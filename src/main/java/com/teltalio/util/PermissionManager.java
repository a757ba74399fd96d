package com.teltalio.util;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Runtime permissions: checks them and asks for the missing ones with request code 100.
 */
public class PermissionManager {

	public static final int REQUEST_CODE = 100;

	public static boolean verifyStoragePermissions(Activity activity, String[] permissions) {
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(permissions, REQUEST_CODE);
				return false;
			}
		}
		return true;
	}
}
