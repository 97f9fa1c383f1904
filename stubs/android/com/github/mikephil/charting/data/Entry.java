// Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.data;

/** One point of a data set: its position on the x axis and its value. */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry(" + x + ", " + y + ")";
    }
}
