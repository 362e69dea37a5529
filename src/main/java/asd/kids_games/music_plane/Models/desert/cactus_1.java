package asd.kids_games.music_plane.Models.desert;

import asd.kids_games.music_plane.Models.UnitQuad;

/** A placeholder quad: the game has no geometry for this model. */
public class cactus_1 extends UnitQuad {}
