package asd.kids_games.music_plane.Models.snegovik;

import asd.kids_games.music_plane.Models.UnitQuad;

/** A placeholder quad: the game has no geometry for this model. */
public class snegovik1 extends UnitQuad {}
