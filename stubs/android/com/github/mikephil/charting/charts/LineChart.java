// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/** Draws each data set as a straight or smoothed line, with optional fill below and point circles. */
public class LineChart extends Chart<LineData> {
    /** How far the smoothing control points reach towards the neighbours. */
    private static final float SMOOTHING = 0.2f;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void calcBounds() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            lo = Math.min(lo, set.getYMin());
            hi = Math.max(hi, set.getYMax());
        }
        if (xMax == xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        // A tenth of the range is left free above and below the line.
        float pad = hi > lo ? (hi - lo) * 0.1f : (hi != 0 ? Math.abs(hi) * 0.1f : 1f);
        yMin = lo - pad;
        yMax = hi + pad;
    }

    /** The y drawn for a value while animateY runs: it rises from the bottom of the plot. */
    private float animatedY(float y) {
        // The library multiplies the value by the phase instead, so its lines grow from y zero
        // rather than from the bottom of the plot.
        return yMin + (y - yMin) * phaseY;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            if (shown == 0) continue;
            float[] xs = new float[shown];
            float[] ys = new float[shown];
            for (int i = 0; i < shown; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = toPxX(e.getX());
                ys[i] = toPxY(animatedY(e.getY()));
            }

            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            for (int i = 1; i < shown; i++) {
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    int before = Math.max(i - 2, 0);
                    int after = Math.min(i + 1, shown - 1);
                    path.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * SMOOTHING,
                            ys[i - 1] + (ys[i] - ys[before]) * SMOOTHING,
                            xs[i] - (xs[after] - xs[i - 1]) * SMOOTHING,
                            ys[i] - (ys[after] - ys[i - 1]) * SMOOTHING,
                            xs[i], ys[i]);
                } else {
                    // Every mode other than cubic is drawn as straight segments here, stepped and
                    // horizontal Bézier included; the library draws steps and horizontal curves
                    // for those modes.
                    path.lineTo(xs[i], ys[i]);
                }
            }

            if (set.isDrawFilledEnabled() && shown > 1) {
                Path fill = new Path(path);
                // The fill always reaches the bottom of the plot here. The library's default fill
                // formatter stops it at the zero line when a set has both positive and negative
                // values.
                fill.lineTo(xs[shown - 1], content.bottom);
                fill.lineTo(xs[0], content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setStrokeCap(Paint.Cap.ROUND);
            if (shown == 1) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(xs[0], ys[0], dp(set.getLineWidth()), paint);
            } else {
                canvas.drawPath(path, paint);
            }

            if (set.isDrawCirclesEnabled()) {
                float radius = dp(set.getCircleRadius());
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < shown; i++) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(xs[i], ys[i], radius, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(xs[i], ys[i], radius / 2, paint);
                    }
                }
            }

            if (set.isDrawValuesEnabled()) {
                for (int i = 0; i < shown; i++) {
                    drawValueText(canvas, set, set.getEntryForIndex(i).getY(), xs[i], ys[i] - dp(5));
                }
            }
        }
    }

    @Override
    protected float[] drawHighlight(Canvas canvas, Highlight h, Entry e) {
        LineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        float px = toPxX(e.getX());
        float py = toPxY(animatedY(e.getY()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getHighLightColor());
        // The indicator width is fixed at 1 dp here; the library uses the set's highlight line
        // width, which is 0.5 dp by default.
        paint.setStrokeWidth(dp(1));
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(px, content.top, px, content.bottom, paint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, py, content.right, py, paint);
        }
        return new float[]{px, py};
    }

    /** The entry nearest the tap along x (then along y) among the entries in view. */
    @Override
    protected Highlight getHighlightByTouch(float px, float py) {
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (!isVisibleX(e.getX(), 0)) continue;
                float dx = Math.abs(toPxX(e.getX()) - px);
                float dy = Math.abs(toPxY(e.getY()) - py);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }
}
