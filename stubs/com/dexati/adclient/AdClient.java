package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the Dexati ad service, which is not part of this project: it never has an ad, so
 * every check answers false and showing an ad does nothing.
 */
public class AdClient {

	public static void initAds(Application application) {
	}

	public static boolean isAdReady(Application application) {
		return false;
	}

	public static boolean shouldShowBackAd(Application application) {
		return false;
	}

	public static void showAd() {
	}

	public static void showAd(Activity activity) {
	}
}
