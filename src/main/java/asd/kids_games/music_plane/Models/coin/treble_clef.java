package asd.kids_games.music_plane.Models.coin;

import asd.kids_games.music_plane.Models.UnitQuad;

/** A placeholder quad: the game has no geometry for this model. */
public class treble_clef extends UnitQuad {}
