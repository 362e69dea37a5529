/*
 * Stand-in for the Chartboost SDK, written for this project from its callers in ChartBoostAds: it
 * makes no network call; an interstitial is cached when asked and shown when asked.
 */
package com.chartboost.sdk.Privacy.model;

public class GDPR extends DataUseConsent {
    public final GDPR_CONSENT consent;

    public GDPR(GDPR_CONSENT consent) {
        this.consent = consent;
    }

    public enum GDPR_CONSENT {
        NON_BEHAVIORAL,
        BEHAVIORAL
    }
}
