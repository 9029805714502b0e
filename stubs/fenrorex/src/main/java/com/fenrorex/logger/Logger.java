// Stand-in for the app's logging library (not served by any registry): writes to android.util.Log.
package com.fenrorex.logger;

import android.util.Log;

public final class Logger {
	private static final String TAG = "fenrorex";

	private Logger() {
	}

	public static void i(String message) {
		Log.i(TAG, message);
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}
}
