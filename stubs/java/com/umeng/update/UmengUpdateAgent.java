package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update-check service (not served by any registry): the
 * check finds no update, so nothing is shown.
 */
public class UmengUpdateAgent {
	private static boolean updateAutoPopup;
	private static boolean updateOnlyWifi;

	public static void update(Context context) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}
}
