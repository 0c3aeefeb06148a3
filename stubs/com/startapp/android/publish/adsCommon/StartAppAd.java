/*
 * Stand-in for the StartApp ad SDK, which is not rebuilt here: it has just the members the app
 * calls, and it shows no ad.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Holds no state; every member has an empty body, so the app's calls to it return at once.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    /** Would show an interstitial ad; the stand-in shows none. */
    public static void showAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
