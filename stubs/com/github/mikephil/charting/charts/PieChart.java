// Stand-in for MPAndroidChart (not served here): only what this app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Draws the first data set as slices clockwise from the top, entry i in colour i (cycling), sized
 * by value, then the optional hole and the centre text.
 */
public class PieChart extends Chart<PieData> {
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private boolean mDrawHole = true;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleAlpha = 100;
    private boolean mDrawCenterText = true;
    private boolean mRotationEnabled = true;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterTextPaint.setColor(Color.BLACK);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    /** Size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
        invalidate();
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
        invalidate();
    }

    /** Percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    /**
     * Only stored: this stub handles no touch, so the pie never turns, while MPAndroidChart lets
     * the user rotate it by dragging when this is on.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /**
     * Highlights are ignored. Unlike MPAndroidChart, a highlighted slice is never pushed outward
     * by the selection shift, which here only shrinks the radius.
     */
    @Override
    protected void drawData(Canvas canvas) {
        RectF content = getContentRect();
        PieDataSet set = mData.getDataSetCount() > 0 ? mData.getDataSetByIndex(0) : null;
        float cx = content.centerX();
        float cy = content.centerY();
        float radius = Math.min(content.width(), content.height()) / 2f
                - (set != null ? dp(set.getSelectionShift()) : 0f);
        if (radius <= 0f) {
            return;
        }
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float holeRadius = mDrawHole ? radius * mHoleRadius / 100f : 0f;

        float total = 0f;
        int count = set != null ? set.getEntryCount() : 0;
        for (int i = 0; i < count; i++) {
            total += Math.max(0f, set.getEntryForIndex(i).getVal());
        }
        if (total > 0f) {
            drawSlices(canvas, set, total, cx, cy, radius, holeRadius);
        }

        if (mDrawHole) {
            if (mTransparentCircleRadius > mHoleRadius) {
                mHolePaint.setColor(Color.WHITE);
                mHolePaint.setAlpha(mTransparentCircleAlpha);
                canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mHolePaint);
            }
            mHolePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, mHolePaint);
        }

        if (mDrawCenterText && mCenterText.length() > 0) {
            mCenterTextPaint.setTextSize(dp(mCenterTextSize));
            int width = (int) (2f * (mDrawHole ? holeRadius : radius));
            if (width > 0) {
                StaticLayout layout = new StaticLayout(mCenterText, mCenterTextPaint, width,
                        Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                canvas.save();
                canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float total, float cx, float cy,
            float radius, float holeRadius) {
        List<Integer> colors = set.getColors();
        ValueFormatter formatter = mData.getValueFormatter();
        mSlicePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setColor(mData.getValueTextColor());
        mValuePaint.setTextSize(dp(mData.getValueTextSize()));
        float space = dp(set.getSliceSpace());
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = Math.max(0f, set.getEntryForIndex(i).getVal());
            float sweep = 360f * value / total;
            mSlicePaint.setColor(colors == null || colors.isEmpty()
                    ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(mOval, angle, sweep, true, mSlicePaint);
            if (mData.isDrawValuesEnabled() && sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float r = (radius + holeRadius) / 2f;
                String text = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
                canvas.drawText(text, cx + r * (float) Math.cos(mid),
                        cy + r * (float) Math.sin(mid) + mValuePaint.getTextSize() / 3f, mValuePaint);
            }
            angle += sweep;
        }
        if (space > 0f) {
            mSlicePaint.setColor(Color.WHITE);
            mSlicePaint.setStrokeWidth(space);
            angle = 270f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                double a = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(a), cy + radius * (float) Math.sin(a), mSlicePaint);
                angle += 360f * Math.max(0f, set.getEntryForIndex(i).getVal()) / total;
            }
        }
    }
}
