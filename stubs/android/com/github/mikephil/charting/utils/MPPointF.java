// Stand-in for com.github.mikephil.charting.utils.MPPointF (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.utils;

/** A pixel offset or position. */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
