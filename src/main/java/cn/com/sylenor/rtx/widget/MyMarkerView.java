package cn.com.sylenor.rtx.widget;

import android.content.Context;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * Chart marker over the touched point: its x label and its value. The layout must hold a
 * TextView tv_content.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;
    private final DecimalFormat format = new DecimalFormat("0.##");
    private String[] xData = new String[0];
    private boolean isFullDate;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tv_content);
    }

    /**
     * Labels by x index. fullDate: the labels are whole dates (yyyy-MM-dd) of monthly points, of
     * which the marker shows the year and month.
     */
    public void setXdata(String[] xData, boolean fullDate) {
        this.xData = xData;
        this.isFullDate = fullDate;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int index = (int) e.getX();
        String label = index >= 0 && index < xData.length ? xData[index] : "";
        if (isFullDate && label.length() > 7) {
            label = label.substring(0, 7);
        }
        tvContent.setText(label + "\n" + format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    /**
     * Centred above the point.
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
