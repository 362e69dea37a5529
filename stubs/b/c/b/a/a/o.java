/*
 * Stand-in for the AdMob SDK class of this obfuscated name, written for this project from its
 * callers in AdMobAds: it makes no network call.
 */
package b.c.b.a.a;

import java.util.ArrayList;
import java.util.List;

/** The request configuration and its builder. */
public class o {
    public final int a_5;
    public final int b;
    public final String c;
    public final List<String> d;

    public o(int childDirected, int underAge, String rating, List<String> testDevices, Object unused) {
        a_5 = childDirected;
        b = underAge;
        c = rating;
        d = new ArrayList<>(testDevices);
    }

    public a_2 a() {
        a_2 builder = new a_2();
        builder.a_5 = a_5;
        builder.b = b;
        builder.c = c;
        builder.d.addAll(d);
        return builder;
    }

    public static class a_2 {
        public int a_5;
        public int b;
        public String c;
        public List<String> d = new ArrayList<>();

        public a_2 a(int childDirected) {
            a_5 = childDirected;
            return this;
        }

        public a_2 b(int underAge) {
            b = underAge;
            return this;
        }

        public a_2 a(String rating) {
            c = rating;
            return this;
        }
    }
}
