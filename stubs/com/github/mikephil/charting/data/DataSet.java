// Stand-in for MPAndroidChart (not served here): only what this app calls, drawing plainly.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries. */
public abstract class DataSet {
    private final List<Entry> mYVals;
    private final String mLabel;

    protected DataSet(List<Entry> yVals, String label) {
        mYVals = yVals != null ? yVals : new ArrayList<Entry>();
        mLabel = label;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public Entry getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    public String getLabel() {
        return mLabel;
    }
}
