/*
 * Stand-in for the AdMob SDK class of this obfuscated name, written for this project from its
 * callers in AdMobAds: it makes no network call.
 */
package b.c.b.a.a;

/** The interstitial's listener. */
public class c_2 {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
