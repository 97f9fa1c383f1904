// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart is not served by the registry).
package com.github.mikephil.charting.components;

/** The horizontal axis; its labels are drawn under the plot, optionally rotated (degrees). */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelRotationAngle(float degrees) {
        labelRotationAngle = degrees;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
