// Stand-in for com.github.mikephil.charting.data.BarDataSet (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.data;

import java.util.List;

/** Entries drawn as bars; a highlighted bar is overlaid with the highlight colour at this alpha. */
public class BarDataSet extends DataSet<BarEntry> {
    private float barBorderWidth;
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
        setHighLightColor(0xFF000000);
    }

    public void setBarBorderWidth(float widthDp) {
        barBorderWidth = widthDp;
    }

    public float getBarBorderWidth() {
        return barBorderWidth;
    }

    /** 0..255. */
    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }
}
