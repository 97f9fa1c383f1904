// Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.data;

/** Line data sets for a LineChart. */
public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
