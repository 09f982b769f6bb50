/*
 * Stand-in for the ad network's full-screen ad: there is no ad network here, so a load never
 * completes, the ad is never ready and show() has nothing to show.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd {
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
