// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.components;

/** The row of colour boxes and data set labels under the chart. */
public class Legend extends ComponentBase {
}
