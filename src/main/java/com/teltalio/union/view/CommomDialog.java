/*
 * A themed confirm/cancel dialog whose text is given at construction and set in onCreate; the
 * listener learns which button was pressed.
 */
package com.teltalio.union.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.zyht.R;

/**
 * A prompt with a message and confirm/cancel buttons; the listener hears which one was pressed.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	private String content;

	private OnCloseListener listener;

	public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
		super(context, themeResId);
		this.content = content;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_commom);
		// Touching outside does not close it, so a choice has to come from a button.
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.commom_content)).setText(content);
		findViewById(R.id.commom_submit).setOnClickListener(this);
		findViewById(R.id.commom_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than the submit button counts as cancel.
		boolean confirm = v.getId() == R.id.commom_submit;
		if (listener != null) {
			listener.onClick(this, confirm);
		}
		// Cancel closes the dialog after the listener runs, even with no listener; confirm leaves
		// it open, so the listener must dismiss it.
		if (!confirm) {
			dismiss();
		}
	}
}
