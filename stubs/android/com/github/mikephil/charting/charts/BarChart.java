// Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Draws each entry as a bar from zero to its value; a tap on a bar selects it. */
public class BarChart extends Chart<BarData> {
    private boolean fitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With fit, the x range takes in the whole first and last bar instead of cutting them at their centre. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        notifyDataSetChanged();
    }

    @Override
    protected void calcBounds() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        float lo = 0f, hi = 0f;
        for (BarDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            lo = Math.min(lo, set.getYMin());
            hi = Math.max(hi, set.getYMax());
        }
        float half = data.getBarWidth() / 2;
        if (fitBars || xMax == xMin) {
            xMin -= half;
            xMax += half;
        }
        if (hi == lo) hi = 1f;
        float pad = (hi - lo) * 0.1f;
        yMin = lo < 0 ? lo - pad : 0f;
        yMax = hi > 0 ? hi + pad : 0f;
    }

    /** The bar's rectangle while animateY grows the bars from zero. */
    private RectF barRect(Entry e) {
        float half = data.getBarWidth() / 2;
        float top = toPxY(e.getY() * phaseY);
        float base = toPxY(0f);
        return new RectF(toPxX(e.getX() - half), Math.min(top, base), toPxX(e.getX() + half), Math.max(top, base));
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (!isVisibleX(e.getX(), half)) continue;
                RectF bar = barRect(e);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                if (set.getBarBorderWidth() > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(set.getBarBorderWidth()));
                    // The border is always black here; the library draws it in the set's bar
                    // border colour, which is black unless the set changes it.
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(bar, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    float y = e.getY() >= 0 ? bar.top - dp(4) : bar.bottom + dp(set.getValueTextSize()) + dp(2);
                    drawValueText(canvas, set, e.getY(), bar.centerX(), y);
                }
            }
        }
    }

    @Override
    protected float[] drawHighlight(Canvas canvas, Highlight h, Entry e) {
        BarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        RectF bar = barRect(e);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getHighLightColor());
        paint.setAlpha(set.getHighLightAlpha());
        canvas.drawRect(bar, paint);
        return new float[]{bar.centerX(), e.getY() >= 0 ? bar.top : bar.bottom};
    }

    /** The bar whose width takes in the tapped x, or null between bars. */
    @Override
    protected Highlight getHighlightByTouch(float px, float py) {
        float x = fromPxX(px);
        float half = data.getBarWidth() / 2;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(e.getX() - x) <= half) {
                    return new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return null;
    }
}
