/*
 * Stand-in for the AdMob SDK class of this obfuscated name, written for this project from its
 * callers in AdMobAds: it makes no network call.
 */
package b.c.b.a.a;

import android.content.Context;

import b.c.b.a.e.a.yj2;

/** The interstitial: a request loads at once, and a shown ad is opened and closed at once. */
public class k {
    public final yj2 a_5 = new yj2();
    public String adUnit;
    public c_2 listener;
    public boolean loaded;
    public int shown;

    public k(Context context) {
    }

    public void a(String adUnit) {
        this.adUnit = adUnit;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void a(e request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public void a() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shown++;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
