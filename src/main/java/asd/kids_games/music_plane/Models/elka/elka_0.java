package asd.kids_games.music_plane.Models.elka;

import asd.kids_games.music_plane.Models.UnitQuad;

/** A placeholder quad: the game has no geometry for this model. */
public class elka_0 extends UnitQuad {}
