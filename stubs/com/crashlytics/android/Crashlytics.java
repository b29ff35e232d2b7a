/*
 * Plain stand-in for the Crashlytics crash-reporting service, which is not served here. It
 * reports nothing; it only lets MainActivity's call run.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
