/*
 * Stand-in for the AdMob SDK class of this obfuscated name, written for this project from its
 * callers in AdMobAds: it makes no network call.
 */
package b.c.b.a.e.a;

import android.content.Context;

import java.util.ArrayList;

import b.c.b.a.a.o;

/** The SDK's global state: initialisation and the request configuration. */
public class bk2 {
    public static final bk2 instance = new bk2();
    public o e = new o(0, 0, null, new ArrayList<String>(), null);
    public boolean initialized;

    public static bk2 b() {
        return instance;
    }

    public void a(Context context, String appId, Object unused) {
        initialized = true;
    }

    public void a(o configuration) {
        e = configuration;
    }
}
