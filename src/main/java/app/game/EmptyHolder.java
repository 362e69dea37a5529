/*
 * Declares a public class with no fields or methods and only the default constructor.
 */
package app.game;

public class EmptyHolder {
}
