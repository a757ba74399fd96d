package com.teltalio.systemdefine;

/**
 * App-wide constants.
 */
public class Define {

	/** What a share screen shares. */
	public enum ShareModelType {
		Promertion
	}
}
