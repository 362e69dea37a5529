package asd.kids_games.music_plane.Models.winter_house;

import asd.kids_games.music_plane.Models.UnitQuad;

/** A placeholder quad: the game has no geometry for this model. */
public class house extends UnitQuad {}
