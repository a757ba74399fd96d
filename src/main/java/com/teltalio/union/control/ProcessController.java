package com.teltalio.union.control;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named chains of screens: a flow caches the screens it passes, and clearing it finishes them.
 */
public class ProcessController {

	private static final Map<String, ProcessController> controllers = new HashMap<String, ProcessController>();

	private final List<Activity> cache = new ArrayList<Activity>();

	/** A new, empty controller under that name, in place of any earlier one. */
	public static ProcessController createController(String name) {
		ProcessController controller = new ProcessController();
		controllers.put(name, controller);
		return controller;
	}

	/** The controller of that name, made when missing. */
	public static ProcessController getController(String name) {
		ProcessController controller = controllers.get(name);
		return controller == null ? createController(name) : controller;
	}

	/** Finishes the screens that the named controller cached and drops it. */
	public static void clearController(String name) {
		ProcessController controller = controllers.remove(name);
		if (controller != null) {
			for (Activity activity : controller.cache) {
				activity.finish();
			}
		}
	}

	public void addCache(Activity activity) {
		if (!cache.contains(activity)) {
			cache.add(activity);
		}
	}
}
