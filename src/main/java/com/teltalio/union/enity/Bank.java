package com.teltalio.union.enity;

import java.io.Serializable;

/**
 * A bank that a withdrawal card can be opened with: its code for the backend and its name.
 */
public class Bank implements Serializable {

	private final String code;
	private final String name;

	public Bank(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
