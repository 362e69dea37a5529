package app.game;

/**
 * Empty class with no members.
 */
public class TexCoordAttr
{
}
