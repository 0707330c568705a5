/*
 * Stand-in for the ad service's banner view. The ad service is not rebuilt here: this view takes
 * the calls that the app makes, shows nothing and fetches nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		// Ad settings in attrs are ignored here; the real view reads them.
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// it shows nothing, so it takes no room
		setMeasuredDimension(0, 0);
	}

	public void loadAd(AdRequest request) {
		// no ad service here: nothing is fetched or shown
	}
}
