/*
 * Marker for an MPAndroidChart chart. refreshContent labels the touched entry with the x label at
 * its index and its value in °C, and the two offsets place the marker box centred above the point.
 */
package in.pridetra.app.common;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import in.pridetra.app.R;

import java.util.List;

/**
 * The temperature chart's marker: the time and temperature of the touched point.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;
    private List<String> xVals;

    public MyMarkerView(Context context, int layoutResource, List<String> xVals) {
        super(context, layoutResource);
        this.xVals = xVals;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // An index beyond the label list gives an empty time. For example, index 5 with three
        // labels and value 4.5 shows "  4.5 °C".
        String time = e.getXIndex() < xVals.size() ? xVals.get(e.getXIndex()) : "";
        tvContent.setText(time + "  " + e.getVal() + " \u00b0C");
    }

    @Override
    public int getXOffset(float xpos) {
        // Half the width to the left and the full height upward puts the bottom centre of the box
        // on the touched point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
