// Stand-in for MPAndroidChart (not served here): only what this app calls, drawing plainly.
package com.github.mikephil.charting.components;

/** Y axis settings; the stand-in keeps them. */
public class YAxis extends ComponentBase {
    private int mLabelCount = 6;
    private boolean mForceLabels;

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }
}
