package asd.kids_games.music_plane.Models.beach;

import asd.kids_games.music_plane.Models.UnitQuad;

/** A placeholder quad: the game has no geometry for this model. */
public class pena_0 extends UnitQuad {}
