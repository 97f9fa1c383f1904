// Stand-in for com.github.mikephil.charting.data.BarData (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.data;

/** Bar data sets for a BarChart, with the bar width in x units (1 = a whole x step). */
public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
