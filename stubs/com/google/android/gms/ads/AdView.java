/*
 * Plain stand-in for Google Mobile Ads' banner view, which is not served here. loadAd fetches
 * nothing: it shows a grey placeholder banner and tells the listener that an ad loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		TextView banner = new TextView(getContext());
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.DKGRAY);
		banner.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
		removeAllViews();
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	public void destroy() {
		removeAllViews();
		adListener = null;
	}
}
