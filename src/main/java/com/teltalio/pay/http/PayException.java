package com.teltalio.pay.http;

/**
 * Thrown before any request when a required argument is empty.
 */
public class PayException extends Exception {

	public PayException(String message) {
		super(message);
	}
}
