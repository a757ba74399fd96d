/*
 * Returns the status bar height by delegating to UnionApplication.getStatusHeight.
 */
package com.teltalio.util;

import android.content.Context;

import com.teltalio.union.application.UnionApplication;

public class ViewUtil {

	public static int getStatusHeight(Context context) {
		return UnionApplication.getStatusHeight(context);
	}
}
