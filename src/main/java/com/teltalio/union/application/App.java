package com.teltalio.union.application;

/**
 * One button of the main screen's bottom bar: its id, name and icon.
 */
public class App {

	public int id;

	public String name;

	public int iconId;

	public App(int id, String name, int iconId) {
		this.id = id;
		this.name = name;
		this.iconId = iconId;
	}
}
