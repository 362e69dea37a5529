/*
 * A final class of int constants, each a compile-time constant, so other classes compile the value
 * into their own code and must be rebuilt if a value here changes. Names appear in ASCII order and
 * the values rise by one in that same order, from the first constant to the last, with no value
 * repeated. Most names form groups made of a bare name, then names with a digit suffix, then names
 * with an underscore and digit suffix.
 */
package app.resources;

public final class ResourceIds {
    /**
     * This group has the bare name, suffixes 1 to 4, and underscore suffixes 1 to 3, eight
     * constants in all, matching the b group below.
     */
    public static final int a = 2131230720;
    public static final int a1 = 2131230721;
    public static final int a2 = 2131230722;
    public static final int a3 = 2131230723;
    public static final int a4 = 2131230724;
    public static final int a_1 = 2131230725;
    public static final int a_2 = 2131230726;
    public static final int a_3 = 2131230727;

    public static final int b = 2131230728;
    public static final int b1 = 2131230729;
    public static final int b2 = 2131230730;
    public static final int b3 = 2131230731;
    public static final int b4 = 2131230732;
    public static final int b_1 = 2131230733;
    public static final int b_2 = 2131230734;
    public static final int b_3 = 2131230735;

    /**
     * Unlike the groups above, this one runs to suffix 5 and has only two underscore suffixes.
     */
    public static final int c = 2131230736;
    public static final int c1 = 2131230737;
    public static final int c2 = 2131230738;
    public static final int c3 = 2131230739;
    public static final int c4 = 2131230740;
    public static final int c5 = 2131230741;
    public static final int c_1 = 2131230742;
    public static final int c_2 = 2131230743;

    public static final int d = 2131230744;
    public static final int d1 = 2131230745;
    public static final int d2 = 2131230746;
    public static final int d3 = 2131230747;
    public static final int d4 = 2131230748;
    public static final int d_1 = 2131230749;
    public static final int d_2 = 2131230750;

    /**
     * The diez_ groups sort after every d name because "_" has a smaller ASCII code than "i",
     * which is why their values fall between d_2 and e.
     */
    public static final int diez_a = 2131230751;
    public static final int diez_a1 = 2131230752;
    public static final int diez_a2 = 2131230753;
    public static final int diez_a3 = 2131230754;
    public static final int diez_a4 = 2131230755;
    public static final int diez_a_1 = 2131230756;
    public static final int diez_a_2 = 2131230757;
    public static final int diez_a_3 = 2131230758;

    public static final int diez_c = 2131230759;
    public static final int diez_c1 = 2131230760;
    public static final int diez_c2 = 2131230761;
    public static final int diez_c3 = 2131230762;
    public static final int diez_c4 = 2131230763;
    public static final int diez_c_1 = 2131230764;
    public static final int diez_c_2 = 2131230765;

    public static final int diez_d = 2131230766;
    public static final int diez_d1 = 2131230767;
    public static final int diez_d2 = 2131230768;
    public static final int diez_d3 = 2131230769;
    public static final int diez_d4 = 2131230770;
    public static final int diez_d_1 = 2131230771;
    public static final int diez_d_2 = 2131230772;

    public static final int diez_f = 2131230773;
    public static final int diez_f1 = 2131230774;
    public static final int diez_f2 = 2131230775;
    public static final int diez_f3 = 2131230776;
    public static final int diez_f4 = 2131230777;
    public static final int diez_f_1 = 2131230778;
    public static final int diez_f_2 = 2131230779;

    public static final int diez_g = 2131230780;
    public static final int diez_g1 = 2131230781;
    public static final int diez_g2 = 2131230782;
    public static final int diez_g3 = 2131230783;
    public static final int diez_g4 = 2131230784;
    public static final int diez_g_1 = 2131230785;
    public static final int diez_g_2 = 2131230786;

    public static final int e = 2131230787;
    public static final int e1 = 2131230788;
    public static final int e2 = 2131230789;
    public static final int e3 = 2131230790;
    public static final int e4 = 2131230791;
    public static final int e_1 = 2131230792;
    public static final int e_2 = 2131230793;

    /**
     * The only constant without digit variants; its value sits between e_2 and f, in name order.
     */
    public static final int empty = 2131230794;

    public static final int f = 2131230795;
    public static final int f1 = 2131230796;
    public static final int f2 = 2131230797;
    public static final int f3 = 2131230798;
    public static final int f4 = 2131230799;
    public static final int f_1 = 2131230800;
    public static final int f_2 = 2131230801;

    /**
     * The last group; g_2 holds the largest value, so a new constant needs a value not already
     * used above.
     */
    public static final int g = 2131230802;
    public static final int g1 = 2131230803;
    public static final int g2 = 2131230804;
    public static final int g3 = 2131230805;
    public static final int g4 = 2131230806;
    public static final int g_1 = 2131230807;
    public static final int g_2 = 2131230808;
}
