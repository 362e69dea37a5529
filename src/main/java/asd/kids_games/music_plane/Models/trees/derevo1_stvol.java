package asd.kids_games.music_plane.Models.trees;

import asd.kids_games.music_plane.Models.UnitQuad;

/** A placeholder quad: the game has no geometry for this model. */
public class derevo1_stvol extends UnitQuad {}
