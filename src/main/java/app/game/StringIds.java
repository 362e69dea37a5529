/*
 * Re-exports the R.string resource ids as int constants of app.game, one per string, named as in
 * R.
 */
package app.game;

import asd.kids_games.music_plane.R;

/**
 * The strings that the app.game screens show.
 */
public class StringIds {
    /**
     * Ids only; Android resolves the text from resources at run time, for the current locale.
     */
    public static final int Close = R.string.Close;
    public static final int controlType = R.string.controlType;
    public static final int enterName = R.string.enterName;
    public static final int feedback = R.string.feedback;
    public static final int feedback3 = R.string.feedback3;
    public static final int gameRates = R.string.gameRates;
    public static final int level = R.string.level;
    public static final int startButton = R.string.startButton;
    public static final int version = R.string.version;
    public static final int volume = R.string.volume;
}
