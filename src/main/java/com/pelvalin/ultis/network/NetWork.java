package com.pelvalin.ultis.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network to reach the translator service.
 */
public class NetWork {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetOn(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when any of the device's networks is connected.
	 */
	public static boolean isNetworkOnline(Context context) {
		for (NetworkInfo info : connectivity(context).getAllNetworkInfo()) {
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	private static ConnectivityManager connectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
