// Stands in for the WeChat SDK (another program's service, not rebuilt): the share is handed to
// WeChat's app (package com.tencent.mm) with an Android share Intent; the user picks friends or moments
// there. No app takes the Intent -> onError.
package com.teltalio.thirdplat.weixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

public class WeiXinManager {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	/** WeChat: a friend; WeChatMoments: the moments (朋友圈). */
	public enum ShareModel {
		WeChat, WeChatMoments
	}

	private static WeiXinManager instance;

	private final String appId;

	private WeiXinListener listener;

	private WeiXinManager(String appId) {
		this.appId = appId;
	}

	public static synchronized WeiXinManager getInstance(String appId) {
		if (instance == null || !instance.appId.equals(appId)) {
			instance = new WeiXinManager(appId);
		}
		return instance;
	}

	public WeiXinManager registCallBack(WeiXinListener listener) {
		this.listener = listener;
		return this;
	}

	/** The bitmap is the code already saved by the caller; a text share carries only title, text and link. */
	public void share(Activity activity, ShareModel model, String title, String description, String text,
			String url, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(WECHAT_PACKAGE);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			if (listener != null) {
				listener.onError(-1, "未安装微信");
			}
			return;
		}
		activity.startActivity(intent);
		if (listener != null) {
			listener.onCompelete();
		}
	}
}
