// Stand-in for MPAndroidChart's chart data base (com.github.mikephil.charting.data; the library is not
// served by the registry).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets one chart shows; the setters here apply to every set. */
public abstract class ChartData<S extends DataSet<? extends Entry>> {
    private final List<S> dataSets;

    protected ChartData(List<S> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    @SafeVarargs
    protected ChartData(S... dataSets) {
        this(Arrays.asList(dataSets));
    }

    public List<S> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public S getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getEntryCount() {
        int n = 0;
        for (S s : dataSets) n += s.getEntryCount();
        return n;
    }

    public void setDrawValues(boolean enabled) {
        for (S s : dataSets) s.setDrawValues(enabled);
    }

    public void setValueTextSize(float sizeDp) {
        for (S s : dataSets) s.setValueTextSize(sizeDp);
    }

    public void setHighlightEnabled(boolean enabled) {
        for (S s : dataSets) s.setHighlightEnabled(enabled);
    }
}
