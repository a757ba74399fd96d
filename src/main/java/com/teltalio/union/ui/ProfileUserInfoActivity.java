/*
 * Reads the current user from UnionApplication once in initView; with no user, the text is blank.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;

/** 个人资料: the signed-in member's name and phone. */
public class ProfileUserInfoActivity extends PlainActivity {

	public static void lanuch(Context context) {
		context.startActivity(new Intent(context, ProfileUserInfoActivity.class));
	}

	@Override
	protected void initView() {
		User user = UnionApplication.getCurrentUser();
		// Name and phone go on two lines; later changes show only when the screen is reopened.
		show("个人资料", user == null ? "" : user.getName() + "\n" + user.getMobilePhone());
	}
}
