package com.teltalio.thirdapp.process;

import android.content.Context;

import com.teltalio.thirdapp.model.ThirdAppModel;

/** What a click on a third-party app entry does. */
public interface ThirdAppProcessInterface {

	void doAction(Context context, ThirdAppModel model);
}
