/*
 * Api's callbacks: onStart, then one of onError or onCompelete.
 */
package com.teltalio.union.http;

public interface ApiListener {

	void onStart();

	void onError(Object error);

	void onCompelete(Object response);
}
