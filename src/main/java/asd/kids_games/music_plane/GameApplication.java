/*
 * This package's subclass of App, which adds no behaviour of its own.
 */
package asd.kids_games.music_plane;

import app.game.App;

public class GameApplication extends App {}
