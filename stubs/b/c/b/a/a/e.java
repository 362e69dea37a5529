/*
 * Stand-in for the AdMob SDK class of this obfuscated name, written for this project from its
 * callers in AdMobAds: it makes no network call.
 */
package b.c.b.a.a;

import android.os.Bundle;

/** An ad request, built from its builder's network extras. */
public class e {
    public final Bundle extras;

    public e(a_2 builder, Object unused) {
        extras = builder.extras;
    }

    public static class a_2 {
        public Bundle extras = new Bundle();

        public a_2 a(Class<?> adapter, Bundle extras) {
            this.extras = extras;
            return this;
        }
    }
}
