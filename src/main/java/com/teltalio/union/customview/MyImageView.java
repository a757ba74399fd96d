package com.teltalio.union.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The head photo view of the personal centre. */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
