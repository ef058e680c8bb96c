package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the remote update service: there is no server to ask here, so every check finds
 * no newer version, and it is written to the log with the settings it was made under.
 */
public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;

	public static void update(Context context) {
		Log.i(TAG, "update check for " + context.getPackageName() + " (only on wifi: " + updateOnlyWifi
				+ ", popup: " + updateAutoPopup + "): no update service, no newer version");
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}
}
