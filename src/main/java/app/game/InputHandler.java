/*
 * Base class for screens that take input and lifecycle callbacks. dispatchAction sends a
 * GameEngine.TouchEvent by its type to onSelect, onMove with the event time, deselectAll, or
 * onClick, and ignores any other type.
 */
package app.game;

public abstract class InputHandler {

    public abstract void logScreen();

    public abstract void onSelect(float x, float y);

    public abstract void onMove(float x, float y, long time);

    public abstract void onDraw();

    public abstract void onLayout();

    public abstract void onLeave();

    public abstract void onOpen();

    public abstract void onBack();

    public abstract void onClick(float x, float y);

    public abstract void deselectAll();

    /**
     * Coordinates are passed on as given; DeselectAll uses neither coordinate.
     */
    public void dispatchAction(GameEngine.TouchEvent event) {
        switch (event.type) {
            case Select:
                onSelect(event.x, event.y);
                break;
            case Move:
                onMove(event.x, event.y, event.time);
                break;
            case DeselectAll:
                deselectAll();
                break;
            case Click:
                onClick(event.x, event.y);
                break;
            default:
                break;
        }
    }
}
