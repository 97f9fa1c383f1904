// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart is not served by the
// registry).
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Turns an axis position or a value into label text; callers override getFormattedValue. */
public abstract class ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("0.##");

    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
