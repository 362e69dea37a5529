package app.game;

/**
 * The name some callers use for App's static accessors.
 */
public class AppContext extends App
{
}
