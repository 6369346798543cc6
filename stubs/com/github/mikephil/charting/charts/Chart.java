// Stand-in for MPAndroidChart (not served here): only what this app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Base of the charts: keeps the data and settings, draws the no-data text when there is no data
 * and otherwise lets the subclass draw. Sizes and offsets are in dp. Touch is not handled and
 * animations only redraw.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    /** Which paint getPaint returns: the one used for the no-data text. */
    public static final int PAINT_INFO = 7;

    protected T mData;
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContentRect = new RectF();
    private final Legend mLegend = new Legend();
    private String mDescription = "";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private Highlight[] mHighlighted;
    private MarkerView mMarkerView;
    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.DKGRAY);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(dp(9f));
    }

    /** The paint for PAINT_INFO, or null for any other value. */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /** Extra space in dp around the drawing area; negative values enlarge it. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        invalidate();
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data, so the no-data text shows. */
    public void clear() {
        mData = null;
        mHighlighted = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Keeps the given highlights; null clears them. */
    public void highlightValues(Highlight[] highs) {
        mHighlighted = highs;
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            drawNoData(canvas);
            return;
        }
        drawData(canvas);
        if (mDescription != null && mDescription.length() > 0) {
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(4f),
                    getHeight() - getPaddingBottom() - dp(4f), mDescPaint);
        }
    }

    /** Draws mData, which is not null. */
    protected abstract void drawData(Canvas canvas);

    /** Draws the no-data text, and its description below it, with the PAINT_INFO paint. */
    protected void drawNoData(Canvas canvas) {
        float x;
        if (mInfoPaint.getTextAlign() == Paint.Align.LEFT) {
            x = getPaddingLeft();
        } else if (mInfoPaint.getTextAlign() == Paint.Align.RIGHT) {
            x = getWidth() - getPaddingRight();
        } else {
            x = getWidth() / 2f;
        }
        float y = getHeight() / 2f;
        if (mNoDataText != null && mNoDataText.length() > 0) {
            canvas.drawText(mNoDataText, x, y, mInfoPaint);
        }
        if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
            canvas.drawText(mNoDataTextDescription, x, y + mInfoPaint.getTextSize() * 1.5f, mInfoPaint);
        }
    }

    /** The view's area inside its padding and the extra offsets. */
    protected RectF getContentRect() {
        mContentRect.set(getPaddingLeft() + dp(mOffsetLeft), getPaddingTop() + dp(mOffsetTop),
                getWidth() - getPaddingRight() - dp(mOffsetRight),
                getHeight() - getPaddingBottom() - dp(mOffsetBottom));
        return mContentRect;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
