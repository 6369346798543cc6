// Stand-in for MPAndroidChart (not served here): only what this app calls, drawing plainly.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Formats a value with one decimal followed by " %", e.g. 12.5f becomes "12.5 %". */
public class PercentFormatter implements ValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
