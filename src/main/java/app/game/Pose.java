/*
 * Holds a position, turn values and size that subclasses change in step(); the volatile fields let
 * other threads see their latest written values.
 */
package app.game;

public abstract class Pose {
    public float size = 1f;

    public volatile float x = 0f;
    public volatile float y = 0f;
    public volatile float z = 0f;
    public volatile float turnX = 0f;
    public volatile float turnY = 0f;
    public volatile float turnZ = 0f;

    public Pose() {
    }

    /**
     * Change pose parameters according to given rules
     *
     */
    public abstract void step();

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

}
