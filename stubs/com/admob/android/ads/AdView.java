/*
 * Stand-in for the AdMob ad banner, which this build cannot have: a plain grey bar where an ad
 * would show. It fetches and shows no ads.
 */
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.GRAY);
	}

	/** Asks for a new ad; the stand-in has none to show. */
	public void requestFreshAd() {
	}
}
