/*
 * Stand-in for the AppBrain ad service: there is no ad service here, so init does nothing and the
 * offer wall shows nothing.
 */
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class AppBrain {
	private static final Ads ADS = new Ads();

	public static void init(Context context) {
	}

	public static Ads getAds() {
		return ADS;
	}

	public static class Ads {
		public void showOfferWall(Activity activity) {
		}
	}
}
