/*
 * Turns touch gestures into game input. Clicks become normalized TouchEvents on the engine's event
 * list, while presses and moves are queued as move and select requests. Lifting the finger queues
 * a DeselectAll event, and horizontal swipes move the hero one lane left or right while it is
 * running.
 */
package asd.kids_games.music_plane;

import app.game.App;
import app.game.GameEngine;

public class MyTouchControl extends app.game.TouchControl {
    public void click(final float x, final float y) {
        GameEngine game = App.getMainActivity().getGlesView().renderer.game;
        // Coordinates are divided by the view size, so a click at x 540 in a 1080-wide view is
        // sent as 0.5.
        float x_= x / game.context.viewWidth;
        float y_= y / game.context.viewHeight;
        game.events.add(game.new TouchEvent(GameEngine.EventType.Click, x_, y_));
    }

    public void move(final float x, final float y) {
        App.getMainActivity().getGlesView().renderer.game.queueMove(x, y);
        App.getMainActivity().getGlesView().renderer.game.queueSelect(x, y);
    }


    public void zoom(float ratio) {

    }


    public void diagonalSwipe(boolean right, boolean up) {
        // Vertical swipes do nothing, so only the horizontal part of a diagonal swipe has an
        // effect.
        verticalSwipe(up);
        horizontalSwipe(right);
    }

    public void verticalSwipe(boolean up) {
    }

    public void horizontalSwipe(boolean right) {
        Level level = (Level) App.getMainActivity().getLevel();
        // Lane changes are ignored after the game ends and while the hero is in Stay, Jump, Slide
        // or Fall. The new lane is one step from the rounded current x, clamped to -1..1, so a
        // hero at x 0.4 swiping right targets lane 1.
        if (!level.isGameOver && ((Level.Girl) level.gameHero).girlAction == Level.GirlAction.Run) {
            if (right) {
                ((Level.Girl) level.gameHero).X = Math.min(1, Math.round(level.gameHero.x) + 1);
            } else {
                ((Level.Girl) level.gameHero).X = Math.max(-1, Math.round(level.gameHero.x) - 1);
            }
        }
    }

    public void pointerDown(float x, float y) {

    }

    public void drag(final float x, final float y) {
    }

    public void up(float x, float y) {
        GameEngine game = App.getMainActivity().getGlesView().renderer.game;
        game.events.add(game.new TouchEvent(GameEngine.EventType.DeselectAll, 0, 0));
    }

    public void down(final float x, final float y) {
        // The null check skips presses that arrive before the engine exists.
        if (App.getMainActivity().getGlesView().renderer.game != null) {
            App.getMainActivity().getGlesView().renderer.game.queueMove(x, y);
            App.getMainActivity().getGlesView().renderer.game.queueSelect(x, y);
        }
    }
}
