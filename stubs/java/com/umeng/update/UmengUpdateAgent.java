package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update-check service (not served by any registry): the
 * check finds no update, so nothing is shown.
 */
public class UmengUpdateAgent {
	public static void update(Context context) {
	}

	/**
	 * The flag is ignored here, while in Umeng's agent it decides whether the update dialog
	 * appears by itself.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}
}
