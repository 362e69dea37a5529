/*
 * Holds a mutable three-component float vector for positions and directions. scale, add, subtract
 * and normalize change the vector in place, while cross returns a new one. Every constructor
 * allocates its own array, so copies never share storage. equals and hashCode compare components
 * exactly.
 */
package app.game;

import java.util.Arrays;

public class Vec3 {
    /**
     * Always length 3; callers such as the framebuffer projection read it directly.
     */
    public float[] values;

    public Vec3(float x, float y, float z) {
        this.values = new float[3];
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    public Vec3() {
        this.values = new float[3];
    }

    /**
     * Only the first three elements of source are copied, so the array must have at least three.
     */
    public Vec3(float[] source) {
        this.values = new float[3];
        values[0] = source[0];
        values[1] = source[1];
        values[2] = source[2];
    }

    public Vec3(Vec3 other) {
        this.values = new float[3];
        values[0] = other.values[0];
        values[1] = other.values[1];
        values[2] = other.values[2];
    }

    public float getX() {
        return this.values[0];
    }

    public float getY() {
        return this.values[1];
    }

    public float getZ() {
        return this.values[2];
    }

    /**
     * Each of these mutators changes this vector and returns nothing.
     */
    public void scale(float factor) {
        values[0] = values[0] * factor;
        values[1] = values[1] * factor;
        values[2] = values[2] * factor;
    }

    public void add(Vec3 other) {
        values[0] = values[0] + other.values[0];
        values[1] = values[1] + other.values[1];
        values[2] = values[2] + other.values[2];
    }

    public void subtract(Vec3 other) {
        values[0] = values[0] - other.values[0];
        values[1] = values[1] - other.values[1];
        values[2] = values[2] - other.values[2];
    }

    // Returns other x this
    public Vec3 cross(Vec3 other) {
        // For this (1,0,0) and other (0,1,0) the result is (0,0,-1).
        return new Vec3((getZ() * other.getY()) - (getY() * other.getZ()), (getX() * other.getZ()) - (getZ() * other.getX()), (getY() * other.getX()) - (getX() * other.getY()));
    }

    public void normalize() {
        // For (3,0,4) the length is 5, giving (0.6,0,0.8); a zero vector is left unchanged.
        double length = Math.sqrt((values[2] * values[2]) + ((values[1] * values[1]) + (values[0] * values[0])));
        if (length != 0.0d) {
            values[0] = (float) (values[0] / length);
            values[1] = (float) (values[1] / length);
            values[2] = (float) (values[2] / length);
        }
    }

    /**
     * This compares components exactly. null and non-Vec3 arguments are not equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Vec3)) return false;
        Vec3 other = (Vec3) obj;
        // Uses ==, so a vector with a NaN component is not equal even to itself.
        return getX() == other.getX() && getY() == other.getY() && getZ() == other.getZ();
    }

    /** Adding 0 turns -0 into 0, which equals() treats as the same component. */
    public int hashCode() {
        return Arrays.hashCode(new float[]{getX() + 0f, getY() + 0f, getZ() + 0f});
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("X:").append(this.values[0]);
        sb.append(" Y:").append(this.values[1]);
        sb.append(" Z:").append(this.values[2]);
        return sb.toString();
    }
}
