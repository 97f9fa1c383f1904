// Stand-in for com.github.mikephil.charting.data.BarEntry (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.data;

/** One bar: its slot on the x axis and its height. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
