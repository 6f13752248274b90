/*
 * Writes one string under the key screenSettings in private shared preferences named by the
 * app_name string, replacing any older value. apply() saves it in the background without blocking.
 */
package com.km.photomirrorscamerareflections.utils;

import android.content.Context;

import com.km.photomirrorscamerareflections.R;

/**
 * Stores the editors' setting in the app's preferences (the file named after app_name).
 */
public class ScreenSettings {

	public static void apply(Context context, String value) {
		context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
				.putString("screenSettings", value).apply();
	}
}
