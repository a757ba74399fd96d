package com.teltalio.db;

import android.content.Context;

/**
 * The app's database manager: one instance for the app.
 */
public class DBManager {

	private static DBManager instance;

	private DBManager() {
	}

	public static synchronized DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}
}
