/*
 * Re-exports the R.drawable resource ids as constants of app.game, one field per drawable, each
 * holding the id of the same name.
 */
package app.game;

import asd.kids_games.music_plane.R;

/**
 * The drawables that the app.game screens load.
 */
public class DrawableIds {
    /**
     * Values are resource ids from the generated R class, not decoded images; each name here needs
     * a matching drawable resource, or R.drawable.<name> does not compile.
     */
    public static final int back = R.drawable.back;
    public static final int black = R.drawable.black;
    public static final int bronze = R.drawable.bronze;
    public static final int button_0_fon = R.drawable.button_0_fon;
    public static final int frame1 = R.drawable.frame1;
    public static final int frame2 = R.drawable.frame2;
    public static final int gold = R.drawable.gold;
    public static final int kitten = R.drawable.kitten;
    public static final int levels_separator = R.drawable.levels_separator;
    public static final int off = R.drawable.off;
    public static final int on = R.drawable.on;
    public static final int paint_button = R.drawable.paint_button;
    public static final int rates_fon = R.drawable.rates_fon;
    public static final int settings = R.drawable.settings;
    public static final int silver = R.drawable.silver;
    public static final int up = R.drawable.up;
    public static final int zamok = R.drawable.zamok;
}
