/*
 * Reports a keyed request's start, its failure, or its finished result.
 */
package com.teltalio.bean;

public interface BeanListener {

	void onStart(String key);

	void onError(String key, String flag, String errorMessage);

	void onCompelete(String key, Object object);
}
