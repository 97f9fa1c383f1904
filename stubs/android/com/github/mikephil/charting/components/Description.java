// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart is not served by the
// registry).
package com.github.mikephil.charting.components;

/** The chart's description text; this stand-in gives it no text, so it draws nothing either way. */
public class Description extends ComponentBase {
}
