package com.teltalio.union.http;

/**
 * The backend's reply as handed to an ApiListener: 1 success, 0 failure, 36 card bound or under
 * review.
 */
public class ApiResponse {

	public int flag;

	public String errorMessage;

	public Object data;
}
