package asd.kids_games.music_plane.Models.standart_figures;

import asd.kids_games.music_plane.Models.UnitQuad;

/** The 1x1 quad that every sprite, button and ground tile is drawn on. */
public class plane_1x1 extends UnitQuad {}
