package com.teltalio.thirdplat.weixin;

/**
 * The outcome of a WeChat share.
 */
public interface WeiXinListener {

	void onError(int errCode, String errMsg);

	void onCompelete();

	void onCancel();
}
