package app.game;

import java.util.Arrays;

/**
 * A mutable three-component float vector. scale, add, subtract and normalize all change this
 * instance in place.
 */
public class Vec3 {
    public float[] values;

    public Vec3(float f, float f2, float f3) {
        this.values = new float[3];
        float[] fArr = this.values;
        fArr[0] = f;
        fArr[1] = f2;
        fArr[2] = f3;
    }

    public Vec3() {
        this.values = new float[3];
    }

    /**
     * Only the first three elements of fArr are copied, so the array must have at least three.
     */
    public Vec3(float[] fArr) {
        this.values = new float[3];
        float[] fArr2 = this.values;
        fArr2[0] = fArr[0];
        fArr2[1] = fArr[1];
        fArr2[2] = fArr[2];
    }

    public Vec3(Vec3 other) {
        this.values = new float[3];
        float[] fArr = this.values;
        float[] fArr2 = other.values;
        fArr[0] = fArr2[0];
        fArr[1] = fArr2[1];
        fArr[2] = fArr2[2];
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

    public void scale(float f) {
        float[] fArr = this.values;
        fArr[0] = fArr[0] * f;
        fArr[1] = fArr[1] * f;
        fArr[2] = fArr[2] * f;
    }

    public void add(Vec3 other) {
        float[] fArr = this.values;
        float[] fArr2 = other.values;
        fArr[0] = fArr[0] + fArr2[0];
        fArr[1] = fArr[1] + fArr2[1];
        fArr[2] = fArr[2] + fArr2[2];
    }

    public void subtract(Vec3 other) {
        float[] fArr = this.values;
        float[] fArr2 = other.values;
        fArr[0] = fArr[0] - fArr2[0];
        fArr[1] = fArr[1] - fArr2[1];
        fArr[2] = fArr[2] - fArr2[2];
    }

    // Returns other x this
    public Vec3 cross(Vec3 other) {
        return new Vec3((getZ() * other.getY()) - (getY() * other.getZ()), (getX() * other.getZ()) - (getZ() * other.getX()), (getY() * other.getX()) - (getX() * other.getY()));
    }

    public void normalize() {
        float[] fArr = this.values;
        // A zero-length vector is left unchanged instead of being divided by zero.
        double sqrt = Math.sqrt((double) ((fArr[2] * fArr[2]) + ((fArr[1] * fArr[1]) + (fArr[0] * fArr[0]))));
        if (sqrt != 0.0d) {
            float[] fArr2 = this.values;
            fArr2[0] = (float) (((double) fArr2[0]) / sqrt);
            float[] fArr3 = this.values;
            fArr3[1] = (float) (((double) fArr3[1]) / sqrt);
            float[] fArr4 = this.values;
            fArr4[2] = (float) (((double) fArr4[2]) / sqrt);
        }
    }

    /**
     * This compares components exactly. null and non-Vec3 arguments are not equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Vec3)) return false;
        Vec3 other = (Vec3) obj;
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
