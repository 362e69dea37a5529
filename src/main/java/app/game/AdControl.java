package app.game;

/**
 * The name the activity uses for its AdManager.
 */
public class AdControl extends AdManager
{
}
