/*
 * Stand-in for the AdMob SDK class of this obfuscated name, written for this project from its
 * callers in AdMobAds: it makes no network call.
 */
package b.c.b.a.e.a;

import android.os.RemoteException;

/** The interstitial's inner state; e stays null, so no request is ever in flight. */
public class yj2 {
    public Loader e;

    public interface Loader {
        boolean s() throws RemoteException;
    }
}
