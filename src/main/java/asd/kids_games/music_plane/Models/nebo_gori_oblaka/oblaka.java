package asd.kids_games.music_plane.Models.nebo_gori_oblaka;

import asd.kids_games.music_plane.Models.UnitQuad;

/** A placeholder quad: the game has no geometry for this model. */
public class oblaka extends UnitQuad {}
