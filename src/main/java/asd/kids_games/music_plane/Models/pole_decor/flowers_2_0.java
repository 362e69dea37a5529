package asd.kids_games.music_plane.Models.pole_decor;

import asd.kids_games.music_plane.Models.UnitQuad;

/** A placeholder quad: the game has no geometry for this model. */
public class flowers_2_0 extends UnitQuad {}
