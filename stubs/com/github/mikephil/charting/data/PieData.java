// Stand-in for MPAndroidChart (not served here): only what this app calls, drawing plainly.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Data of a pie chart: one PieDataSet. */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, single(dataSet));
    }

    private static List<PieDataSet> single(PieDataSet dataSet) {
        List<PieDataSet> sets = new ArrayList<PieDataSet>();
        if (dataSet != null) {
            sets.add(dataSet);
        }
        return sets;
    }
}
