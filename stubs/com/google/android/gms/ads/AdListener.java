/*
 * Plain stand-in for Google Mobile Ads' listener, which is not served here. The stand-in AdView
 * calls onAdLoaded once its placeholder banner shows.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
