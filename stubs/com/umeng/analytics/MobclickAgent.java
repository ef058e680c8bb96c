package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the remote analytics service: there is none to report to here, so each session
 * start and end is written to the log.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "session resumed: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "session paused: " + context.getClass().getName());
	}
}
