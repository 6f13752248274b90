package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

/**
 * Stand-in for the Dexati banner service, which is not part of this project: there is never a
 * banner, so the container stays empty.
 */
public class AdBanner {

	public static void showBanner(Application application, LinearLayout container, String placement,
			int widthDp, int heightDp) {
	}
}
