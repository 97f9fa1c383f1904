// Stand-in for com.github.mikephil.charting.components.IMarker (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** What a chart draws at the selected entry. */
public interface IMarker {
    /** Offset of the marker's top-left corner from the entry's pixel position. */
    MPPointF getOffset();

    /** getOffset, moved so the marker stays inside the chart. */
    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    /** Called with the selected entry just before drawing. */
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
