package com.teltalio.thirdapp.process;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teltalio.thirdapp.model.ThirdAppModel;

/**
 * Type "0" entries: opens the installed app by its package name; not installed, says so.
 */
public class BaseThirdAppProcess implements ThirdAppProcessInterface {

	/** The process of the entry's type, or null for a type that has none. */
	public static ThirdAppProcessInterface createProcess(ThirdAppModel model) {
		return "0".equals(model.getType()) ? new BaseThirdAppProcess() : null;
	}

	@Override
	public void doAction(Context context, ThirdAppModel model) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(model.getAction().getPname());
		if (intent == null) {
			Toast.makeText(context, "未安装" + model.getName(), Toast.LENGTH_SHORT).show();
			return;
		}
		context.startActivity(intent);
	}
}
