/*
 * Stand-in for the AdMob mediation adapter class, written for this project: AdMobAds only names
 * the class as the key of its request extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
