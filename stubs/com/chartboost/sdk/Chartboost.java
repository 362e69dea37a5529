/*
 * Stand-in for the Chartboost SDK, written for this project from its callers in ChartBoostAds: it
 * makes no network call; an interstitial is cached when asked and shown when asked.
 */
package com.chartboost.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import com.chartboost.sdk.Privacy.model.DataUseConsent;

public class Chartboost {
    public static ChartboostDelegate delegate;
    public static String appId;
    public static final Set<String> cached = new HashSet<>();
    public static int shown;

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        Chartboost.appId = appId;
    }

    public static void setShouldHideSystemUI(boolean hide) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    /**
     * Caches and reports success at once here, whereas Chartboost loads the ad over the network
     * and reports later.
     */
    public static void cacheInterstitial(String location) {
        if (delegate != null && !delegate.shouldRequestInterstitial(location)) {
            return;
        }
        synchronized (cached) {
            cached.add(location);
        }
        if (delegate != null) {
            delegate.didCacheInterstitial(location);
        }
    }

    public static void showInterstitial(String location) {
        synchronized (cached) {
            if (!cached.remove(location)) {
                return;
            }
        }
        if (delegate != null && !delegate.shouldDisplayInterstitial(location)) {
            return;
        }
        shown++;
        if (delegate != null) {
            delegate.didDisplayInterstitial(location);
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
        }
    }

    /**
     * Always false here, whereas Chartboost returns true when it closed an ad.
     */
    public static boolean onBackPressed() {
        return false;
    }
}
