// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.components;

/** A vertical value axis, on the left or the right of the plot. */
public class YAxis extends AxisBase {

    /** At most this many labels. */
    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }
}
