// Stand-in for MPAndroidChart (not served here): only what this app calls, drawing plainly.
package com.github.mikephil.charting.formatter;

/** Turns a drawn value into its label. */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
