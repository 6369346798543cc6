// Stand-in for MPAndroidChart (not served here): only what this app calls, drawing plainly.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** A line through entries; sizes are in dp. Lines are always drawn solid. */
public class LineDataSet extends DataSet implements ILineDataSet {
    private int mColor = Color.rgb(140, 234, 255);
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 2.5f;
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;
    private boolean mDrawFilled;
    private int mFillColor = Color.rgb(140, 234, 255);
    private boolean mDrawValues = true;
    private float mValueTextSize = 9f;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Nothing to undo: this stand-in never dashes lines. */
    public void disableDashedLine() {
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    /**
     * Stores the width exactly as given, unlike MPAndroidChart, which clamps it to between 0.2 and
     * 10 dp before keeping it.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    @Override
    public int getFillColor() {
        return mFillColor;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }
}
