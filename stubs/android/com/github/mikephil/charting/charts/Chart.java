// Stand-in for MPAndroidChart's chart base (com.github.mikephil.charting.charts; the library is not served by
// the registry).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart that scales its data to the view: y labels on the enabled sides, x labels under the plot,
 * a legend under those, the data drawn by the subclass, and the selected entry highlighted with the
 * marker on top. A tap selects the nearest entry; a drag pans when fewer x units show than the data
 * spans (setVisibleXRangeMaximum). Sizes given to setters are dp.
 */
public abstract class Chart<D extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    private static final float[] NICE = {1f, 2f, 2.5f, 5f, 10f};

    protected D data;
    /**
     * Only returned by its getter; onDraw never draws it. The library draws the description text
     * in the bottom right corner unless it is disabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private IMarker marker;
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private float extraTopOffset;
    private float extraBottomOffset;
    private float visibleXRangeMaximum = Float.NaN;

    /** Axis bounds in data units, set by the subclass in calcBounds. */
    protected float xMin, xMax, yMin, yMax;
    private float viewStart;
    private Highlight highlight;
    private Entry highlightedEntry;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    private ValueAnimator animatorX;
    private ValueAnimator animatorY;

    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("0.##");
    private final GestureDetector gestures;

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A drag moves the view only while the finger moves. There is no fling here, while
                // the library by default keeps scrolling and slows down after release.
                float span = visibleSpan();
                if (span >= xMax - xMin || content.width() <= 0) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                viewStart += dx / content.width() * span;
                clampViewStart();
                invalidate();
                return true;
            }
        });
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Pinch-zoom is not stood in: every caller turns it off. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setExtraTopOffset(float offsetDp) {
        extraTopOffset = offsetDp;
    }

    public void setExtraBottomOffset(float offsetDp) {
        extraBottomOffset = offsetDp;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    /** Shows at most this many x units at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        clampViewStart();
    }

    /** Replaces the data, clears the selection and shows the data from its first x. */
    public void setData(D data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        notifyDataSetChanged();
        viewStart = xMin;
        clampViewStart();
        invalidate();
    }

    /** Recomputes the axis bounds after the data changed. */
    public void notifyDataSetChanged() {
        if (data != null && data.getEntryCount() > 0) {
            calcBounds();
            clampViewStart();
        }
    }

    /** Draws the data from left to right over the given time. */
    public void animateX(int durationMillis) {
        if (animatorX != null) animatorX.cancel();
        animatorX = phaseAnimator(durationMillis, true);
    }

    /** Grows the data from the base line over the given time. */
    public void animateY(int durationMillis) {
        if (animatorY != null) animatorY.cancel();
        animatorY = phaseAnimator(durationMillis, false);
    }

    private ValueAnimator phaseAnimator(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                if (x) phaseX = (Float) a.getAnimatedValue();
                else phaseY = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        if (x) phaseX = 0f;
        else phaseY = 0f;
        animator.start();
        return animator;
    }

    /** Sets xMin, xMax, yMin and yMax from the data (there is at least one entry). */
    protected abstract void calcBounds();

    protected abstract void drawData(Canvas canvas);

    /** Draws the highlight of this entry and returns where the marker goes, in pixels. */
    protected abstract float[] drawHighlight(Canvas canvas, Highlight h, Entry e);

    /** The entry a tap at this pixel selects, or null. */
    protected abstract Highlight getHighlightByTouch(float px, float py);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float visibleSpan() {
        float span = xMax - xMin;
        if (!Float.isNaN(visibleXRangeMaximum) && visibleXRangeMaximum > 0 && visibleXRangeMaximum < span) {
            span = visibleXRangeMaximum;
        }
        return span > 0 ? span : 1f;
    }

    private void clampViewStart() {
        float last = xMax - visibleSpan();
        if (viewStart > last) viewStart = last;
        if (viewStart < xMin) viewStart = xMin;
    }

    protected float toPxX(float x) {
        return content.left + (x - viewStart) / visibleSpan() * content.width();
    }

    protected float fromPxX(float px) {
        return viewStart + (px - content.left) / content.width() * visibleSpan();
    }

    protected float toPxY(float y) {
        float range = yMax - yMin;
        return content.bottom - (range > 0 ? (y - yMin) / range : 0.5f) * content.height();
    }

    protected boolean isVisibleX(float x, float margin) {
        return x >= viewStart - margin && x <= viewStart + visibleSpan() + margin;
    }

    protected String formatValue(float value) {
        return valueFormat.format(value);
    }

    protected void drawValueText(Canvas canvas, DataSet<?> set, float value, float px, float py) {
        textPaint.setTextSize(dp(set.getValueTextSize()));
        // Value text is always dark grey here; the library draws it in the set's value text
        // colour.
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(formatValue(value), px, py, textPaint);
    }

    private void selectAt(float px, float py) {
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        Highlight h = getHighlightByTouch(px, py);
        if (h != null && highlight != null && h.getX() == highlight.getX()
                && h.getDataSetIndex() == highlight.getDataSetIndex()) {
            h = null;
        }
        highlight = h;
        highlightedEntry = h == null ? null : findEntry(h);
        if (selectionListener != null) {
            if (h == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(highlightedEntry, h);
        }
        invalidate();
    }

    private Entry findEntry(Highlight h) {
        DataSet<? extends Entry> set = data.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) return e;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        gestures.onTouchEvent(event);
        return true;
    }

    /** Axis positions that get a label: at most labelCount, on whole x steps or round y steps. */
    private List<Float> labelPositions(AxisBase axis, float from, float to, boolean wholeSteps) {
        List<Float> out = new ArrayList<>();
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float step = (to - from) / (count - 1);
            for (int i = 0; i < count; i++) out.add(from + step * i);
            return out;
        }
        float step = 0;
        if (wholeSteps) {
            for (int s = Math.max(1, (int) ((to - from) / count)); ; s++) {
                if (Math.floor(to / s) - Math.ceil(from / s) + 1 <= count) {
                    step = s;
                    break;
                }
            }
        } else {
            double magnitude = Math.pow(10, Math.floor(Math.log10((to - from) / (count - 1))));
            search:
            for (int m = 0; m < 3; m++, magnitude *= 10) {
                for (float n : NICE) {
                    float s = (float) (n * magnitude);
                    if (Math.floor(to / s) - Math.ceil(from / s) + 1 <= count) {
                        step = s;
                        break search;
                    }
                }
            }
            if (step == 0) step = (to - from) / (count - 1);
        }
        for (double v = Math.ceil(from / step) * step; v <= to + step * 1e-4; v += step) {
            out.add((float) v);
        }
        return out;
    }

    private static int decimalsFor(List<Float> positions) {
        if (positions.size() < 2) return 0;
        float step = Math.abs(positions.get(1) - positions.get(0));
        return step >= 1 || step == 0 ? 0 : (int) Math.ceil(-Math.log10(step));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextSize(dp(12));
            textPaint.setColor(Color.GRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // This text is fixed here, while the library lets setNoDataText change what an empty
            // chart shows.
            canvas.drawText("No chart data", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }

        // Labels first: their sizes decide the plot rectangle.
        List<Float> yPositions = labelPositions(axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight,
                yMin, yMax, false);
        int yDecimals = decimalsFor(yPositions);
        float leftWidth = axisLabelWidth(axisLeft, yPositions, yDecimals);
        float rightWidth = axisLabelWidth(axisRight, yPositions, yDecimals);
        float span = visibleSpan();
        List<Float> xPositions = labelPositions(xAxis, viewStart, viewStart + span, true);
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelWidth = 0;
        for (float x : xPositions) {
            xLabelWidth = Math.max(xLabelWidth, textPaint.measureText(xAxis.getFormattedLabel(x, 0)));
        }
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float textHeight = textPaint.getFontSpacing();
        float xLabelHeight = xAxis.isEnabled()
                ? (float) (Math.abs(Math.sin(angle)) * xLabelWidth + Math.abs(Math.cos(angle)) * textHeight) + dp(4)
                : 0;
        textPaint.setTextSize(dp(legend.getTextSize()));
        float legendHeight = legend.isEnabled() ? textPaint.getFontSpacing() + dp(6) : 0;

        content.set(leftWidth > 0 ? leftWidth + dp(6) : dp(8),
                dp(8) + dp(extraTopOffset),
                getWidth() - (rightWidth > 0 ? rightWidth + dp(6) : dp(8)),
                getHeight() - xLabelHeight - legendHeight - dp(extraBottomOffset) - dp(4));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        // Grid lines.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.LTGRAY);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float x : xPositions) canvas.drawLine(toPxX(x), content.top, toPxX(x), content.bottom, paint);
        }
        if ((axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled())
                || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled())) {
            for (float y : yPositions) canvas.drawLine(content.left, toPxY(y), content.right, toPxY(y), paint);
        }

        // Data and selection, kept inside the plot.
        int saved = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        float[] markerAt = null;
        if (highlight != null && highlightedEntry != null) {
            markerAt = drawHighlight(canvas, highlight, highlightedEntry);
        }
        canvas.restoreToCount(saved);

        // Axis lines and labels.
        if (xAxis.isEnabled()) {
            drawAxisLine(canvas, xAxis, content.left, content.bottom, content.right, content.bottom);
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = content.bottom + dp(2) - textPaint.ascent();
            for (float x : xPositions) {
                float px = toPxX(x);
                int s = canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), px, content.bottom + dp(2) + textHeight / 2);
                canvas.drawText(xAxis.getFormattedLabel(x, 0), px, baseline, textPaint);
                canvas.restoreToCount(s);
            }
        }
        drawYAxis(canvas, axisLeft, yPositions, yDecimals, true);
        drawYAxis(canvas, axisRight, yPositions, yDecimals, false);

        if (legend.isEnabled()) {
            textPaint.setTextSize(dp(legend.getTextSize()));
            textPaint.setColor(legend.getTextColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            float top = content.bottom + xLabelHeight + dp(4);
            float box = dp(8);
            float x = content.left;
            paint.setStyle(Paint.Style.FILL);
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, top + (textHeight - box) / 2, x + box, top + (textHeight + box) / 2, paint);
                x += box + dp(4);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, top - textPaint.ascent(), textPaint);
                x += textPaint.measureText(label) + dp(12);
            }
        }

        if (marker != null && markerAt != null) {
            marker.refreshContent(highlightedEntry, highlight);
            marker.draw(canvas, markerAt[0], markerAt[1]);
        }
    }

    private float axisLabelWidth(YAxis axis, List<Float> positions, int decimals) {
        if (!axis.isEnabled()) return 0;
        textPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float y : positions) width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(y, decimals)));
        return width;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> positions, int decimals, boolean left) {
        if (!axis.isEnabled()) return;
        float x = left ? content.left : content.right;
        drawAxisLine(canvas, axis, x, content.top, x, content.bottom);
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? x - dp(4) : x + dp(4);
        float centre = (textPaint.ascent() + textPaint.descent()) / 2;
        for (float y : positions) {
            canvas.drawText(axis.getFormattedLabel(y, decimals), textX, toPxY(y) - centre, textPaint);
        }
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(dp(axis.getAxisLineWidth()));
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
}
