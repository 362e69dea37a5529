/*
 * Stand-in for the AdMob SDK class of this obfuscated name, written for this project from its
 * callers in AdMobAds: it makes no network call.
 */
package a.c.a;

import android.util.Log;

/** The SDK's logger. */
public class a_2 {
    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
