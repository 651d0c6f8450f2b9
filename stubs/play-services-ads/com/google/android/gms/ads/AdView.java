// Stand-in for the Google ad library's banner view, which is an ad service and is not rebuilt here.
// It loads no ads: a(b_2) takes the request and shows a plain placeholder with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView (final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void a (final b_2 request) {
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xff444444);
		setTextColor(0xffffffff);
		setText("Ad");
	}
}
