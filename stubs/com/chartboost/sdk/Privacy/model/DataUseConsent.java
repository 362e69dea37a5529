/*
 * Stand-in for the Chartboost SDK, written for this project from its callers in ChartBoostAds: it
 * makes no network call; an interstitial is cached when asked and shown when asked.
 */
package com.chartboost.sdk.Privacy.model;

public abstract class DataUseConsent {
}
