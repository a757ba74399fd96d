/*
 * A DialogFragment that asks for the pay password. setListener has to be called before a click,
 * because with no listener the clicks do nothing.
 */
package com.teltalio.union.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teltalio.union.zyht.R;

/**
 * Asks for the pay password: OK hands it to the listener, cancel tells the listener.
 */
public class InputPasswordDialog extends DialogFragment implements View.OnClickListener {

	public interface InputPayPasswdListener {
		void ok(String paypassword);

		void cancel();
	}

	private InputPayPasswdListener listener;
	private EditText password;

	public void setListener(InputPayPasswdListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setting the title here requires the fragment to be shown as a dialog; when it is
		// embedded, getDialog returns null.
		getDialog().setTitle("请输入支付密码");
		View view = inflater.inflate(R.layout.dialog_input_password, container, false);
		password = (EditText) view.findViewById(R.id.input_password);
		view.findViewById(R.id.input_password_ok).setOnClickListener(this);
		view.findViewById(R.id.input_password_cancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.input_password_ok) {
			// The text is passed as typed, including when it is empty; neither button dismisses
			// the dialog, so the listener must do it.
			listener.ok(password.getText().toString());
		} else {
			listener.cancel();
		}
	}
}
