package com.fennonix.logix.statussaver.utils;

import android.content.Context;

import com.fennonix.logix.statussaver.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps the one interstitial ad that gates saving and playing, and loads it again after it was
 * shown.
 */
public class InterstitialAdHelper {

    private static InterstitialAd interstitialAd;

    public static InterstitialAd getInterstitialAd(Context context) {

        // making the ad once
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context.getApplicationContext());
            interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        }

        // loading a new ad when none is ready, as after one was shown
        if (!interstitialAd.isLoaded())
            interstitialAd.loadAd(new AdRequest.Builder().build());

        return interstitialAd;
    }
}
