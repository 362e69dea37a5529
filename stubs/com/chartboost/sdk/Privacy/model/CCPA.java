/*
 * Stand-in for the Chartboost SDK, written for this project from its callers in ChartBoostAds: it
 * makes no network call; an interstitial is cached when asked and shown when asked.
 */
package com.chartboost.sdk.Privacy.model;

public class CCPA extends DataUseConsent {
    public final CCPA_CONSENT consent;

    public CCPA(CCPA_CONSENT consent) {
        this.consent = consent;
    }

    public enum CCPA_CONSENT {
        OPT_OUT_SALE,
        OPT_IN_SALE
    }
}
