/*
 * The constructor sets the layout and routes all five buttons to this dialog, which forwards each
 * click unchanged. This class never dismisses itself, so the listener must branch on v.getId() and
 * close the dialog, share_cancel included.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.teltalio.union.zyht.R;

/**
 * The "分享到" sheet: each button is passed to the listener; sina and msg can be hidden.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	public interface ShareDialogListener {
		void onClick(View v);
	}

	private final ShareDialogListener listener;

	public ShareDialog(Context context, int themeResId, ShareDialogListener listener) {
		super(context, themeResId);
		this.listener = listener;
		setContentView(R.layout.share_dialog);
		for (int id : new int[] { R.id.share_wechat0, R.id.share_wechat1, R.id.share_sina, R.id.share_msg,
				R.id.share_cancel }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// With a null listener, clicks do nothing.
		if (listener != null) {
			listener.onClick(v);
		}
	}

	/**
	 * Hides only this button; the others stay visible.
	 */
	public void setSinaGone() {
		findViewById(R.id.share_sina).setVisibility(View.GONE);
	}

	public void setMsgGone() {
		findViewById(R.id.share_msg).setVisibility(View.GONE);
	}
}
