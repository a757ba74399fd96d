/*
 * launch stores the text, url, imagePath and title extras; the type and image arguments are not
 * stored. initView shows the text and the decoded image. The send button checks the area's WeChat
 * app id and shares the text, link and bitmap to moments, and the listener reports the outcome as
 * a message.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.systemdefine.Define;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.zyht.R;

/**
 * Shares a text, a link and a saved image to WeChat moments.
 */
public class SendShareActivity extends BaseActivity {

	/**
	 * Not read anywhere in this class.
	 */
	public static Define.ShareModelType mShareModelType;

	/**
	 * Read once in initView and used by the share call on click.
	 */
	private String text, url, title;

	private Bitmap bitmap;

	/** image is not used by this screen; imagePath is the saved picture to show and share. */
	public static void launch(Context context, String text, String url, String type, String image, String imagePath,
			String title) {
		Intent intent = new Intent(context, SendShareActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("url", url);
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.send_share;
	}

	@Override
	protected void initView() {
		setTitle("分享到朋友圈");
		Intent intent = getIntent();
		text = intent.getStringExtra("text");
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		((TextView) findViewById(R.id.send_share_text)).setText(text);
		String path = intent.getStringExtra("imagePath");
		// decodeFile returns null for an unreadable file, so the image view may stay empty and
		// share may receive a null bitmap.
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		((ImageView) findViewById(R.id.send_share_image)).setImageBitmap(bitmap);
		findViewById(R.id.send_share_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_share_send) {
			// Checked at tap time: an empty or missing id shows a message and returns before any
			// share.
			String appId = UnionApplication.getBusinessAreaSetting().getWXAppID();
			if (appId == null || appId.length() == 0) {
				showMsg("系統未配置分享微信标识");
				return;
			}
			WeiXinManager.getInstance(appId).registCallBack(listener).share(this,
					WeiXinManager.ShareModel.WeChatMoments, title, "", text, url, bitmap);
		}
		// Runs for every click so the header buttons reach doLeft and doRight; for
		// send_share_send, BaseActivity matches neither id and does nothing.
		super.onClick(v);
	}

	private WeiXinListener listener = new WeiXinListener() {

		@Override
		public void onError(int errCode, String errMsg) {
			showMsg("分享失败!");
		}

		@Override
		public void onCompelete() {
			showMsg("分享成功!");
		}

		// A cancelled share shows no message.
		@Override
		public void onCancel() {
		}
	};
}
