/*
 * Builds a fresh list of four bottom-bar buttons on every call, pairing each view id with its
 * label and drawable.
 */
package com.teltalio.union.application;

import android.content.Context;

import com.teltalio.union.zyht.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar's buttons in tab order: home, P2P, mall, mine.
 */
public class MainController {

	public static List<App> getApps(Context context) {
		List<App> apps = new ArrayList<App>();
		// The order of the adds is the tab order, so a new button goes where it is added.
		apps.add(new App(R.id.main_home, "首页", R.drawable.main_tab_home));
		apps.add(new App(R.id.main_p2p, "P2P", R.drawable.main_tab_p2p));
		apps.add(new App(R.id.main_shop, "商城", R.drawable.main_tab_shop));
		apps.add(new App(R.id.main_my, "我的", R.drawable.main_tab_my));
		return apps;
	}
}
