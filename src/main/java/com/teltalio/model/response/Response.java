package com.teltalio.model.response;

/**
 * A synchronous reply of the backend: its flag, its reason on failure and its data.
 */
public class Response {

	public enum FLAG {
		SUCCESS, FAIL
	}

	public FLAG flag = FLAG.FAIL;

	public String errorMessage = "";

	public Object data = "";
}
