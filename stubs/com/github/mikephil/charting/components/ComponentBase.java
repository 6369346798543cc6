// Stand-in for MPAndroidChart (not served here): only what this app calls, drawing plainly.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Settings shared by the chart components; the stand-in only keeps them. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mYOffset = 5f;
    protected float mTextSize = 10f;
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
