/*
 * Shows a line chart of one shop's temperature readings for a single day and lets the user pick
 * another day on a calendar. newInstance stores the shop id and the reading's day in static
 * fields, onCreateView restores them from the arguments when they are missing, and init sets up
 * the calendar and chart and sends the first request. Each request goes through sendRequestServer,
 * whose callback passes the response to getData, which splits the readings into times and
 * temperatures for setDataToLineChart. Picking a day repeats the request for that day, and "EMPTY"
 * or "ERROR" broadcasts received while resumed switch the view to its no-data message.
 */
package in.pridetra.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import in.pridetra.app.R;
import in.pridetra.app.common.MyMarkerView;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.interfaces.VolleyCallback;
import in.pridetra.app.internetconnection.ConnectionDetector;
import in.pridetra.app.model.DashboardPojo;
import in.pridetra.app.volley.TracerRequestCreator;
import in.pridetra.app.volley.TracerRequestManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chartFragment extends Fragment implements
        OnChartGestureListener, OnChartValueSelectedListener, CalendarView.OnDateChangeListener {
    /**
     * Made visible only when readings arrive; hidden whenever the no-data message or the progress
     * bar is showing.
     */
    private LineChart mChart;
    static DashboardPojo.ShopDatum dashboardPojo;
    TracerRequestManager jsonResponse;
    TracerRequestCreator jsonForRequest;
    TracerDatabase database;
    /**
     * Static, so every instance of this fragment shares them and the latest newInstance call
     * overwrites them. rec_time has the form yyyy-MM-dd HH:mm:ss, actualdate has the form
     * dd-MM-yyyy and is what init parses for the calendar, and shop_Id is sent with every request.
     */
    static String rec_time, shop_Id, actualdate;
    CalendarView calendarView;
    TextView textViewNoData;
    /**
     * Filled by getData from the response's "min", "max" and "avg" keys.
     */
    String tempmin, tempmax, tempavg;
    String jsonmintemp, jsonmaxtemp, jsonavgtemp;
    String jsonObjectfuelunit;
    ProgressBar progress;
    Calendar calendar;
    /**
     * Checked before every request, both at start-up and on each calendar pick.
     */
    ConnectionDetector cd;
    /**
     * Sets the static actualdate and rec_time that init reads. A fragment the system recreated
     * without it runs it again from its arguments before init.
     */
    public static chartFragment newInstance(DashboardPojo.ShopDatum dashboardPojo1) {

        dashboardPojo = dashboardPojo1;
        shop_Id = String.valueOf(dashboardPojo.getShopId());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat actualdate_sdf = new SimpleDateFormat("dd-MM-yyyy");
        // The epoch value is in seconds and the 1000L literal keeps the multiplication in long
        // arithmetic, so 1000 seconds becomes 1000000 ms. Both strings use the device's default
        // time zone.
        rec_time = sdf.format(new Date(dashboardPojo1.getTimestampEpoch() * 1000L));
        actualdate= actualdate_sdf.format(new Date(dashboardPojo1.getTimestampEpoch() * 1000L));
        Log.e("TAG"," chart dashboardPojo=="+dashboardPojo.getShopId()+"rec_time=="+dashboardPojo.getTimestampEpoch());
        chartFragment fragment = new chartFragment();
        // The shop is kept in the arguments too, which outlive the process (see onCreateView).
        Bundle args = new Bundle();
        args.putSerializable("shop", dashboardPojo1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSelectedDayChange(@NonNull CalendarView view, int year, final int month, int dayOfMonth) {
        textViewNoData.setVisibility(View.GONE);
        mChart.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // CalendarView months start at 0, hence the +1. Parts are not zero-padded, so month index
        // 2 and day 7 give "-3-7", which the yyyy-MM-dd pattern still parses.
        String dateSelected = "" + year + "-" + (month + 1) + "-" + dayOfMonth;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date dt = null;
        try {
            dt = sdf.parse(dateSelected);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A picked day always yields midnight, since the parsed string carries no time.
        rec_time = format1.format(dt);
        Log.e("TAG", "dateSelected===" + rec_time);
        if (cd.isConnectingToInternet()) {
            progress.setVisibility(View.VISIBLE);
            // actualdate changes only when a request is actually sent, so an offline pick leaves
            // the previous day in place.
            actualdate = new SimpleDateFormat("dd-MM-yyyy").format(dt);
            sendRequestServer(shop_Id, rec_time,actualdate);
        } else {
            progress.setVisibility(View.GONE);
            mChart.setVisibility(View.GONE);
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("Network not available");

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the fragment contributes to the options menu.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_chart, container, false);
        // Recreated by the system without newInstance, e.g. after the process died: the static
        // fields are set again from the arguments.
        if (actualdate == null) {
            // Reads the shop back from the "shop" argument that newInstance stored, which rebuilds
            // all four static fields.
            newInstance((DashboardPojo.ShopDatum) getArguments().getSerializable("shop"));
        }
        init(v);
        return v;
    }

    @Override
    public void onResume() {
        // Registration here and unregistration in onPause keep each pair matched; unregistering a
        // receiver that is not registered throws IllegalArgumentException. Broadcasts sent while
        // the fragment is paused are not seen.
        getActivity().registerReceiver(broadcastReceiverEmpty, new IntentFilter("EMPTY"));
        getActivity().registerReceiver(broadcastReceiverError, new IntentFilter("ERROR"));
        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(broadcastReceiverEmpty);
        getActivity().unregisterReceiver(broadcastReceiverError);
        super.onPause();
    }

    // Shows the no-data state when an "EMPTY" broadcast arrives
    BroadcastReceiver broadcastReceiverEmpty = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Same end state as getData's empty case: message shown, chart and progress hidden.
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("Data not available");
            mChart.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }
    };

    // Shows the no-data state when an "ERROR" broadcast arrives
    BroadcastReceiver broadcastReceiverError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Identical to the "EMPTY" receiver, so the user sees the same message for an error.
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("Data not available");
            mChart.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }
    };


    /**
     * Do define layout
     *
     * @param v views
     */
    public void init(View v) {
        // Replaces the stored shop with an empty one; shop_Id was already copied as a string, so
        // requests still use the original id.
        dashboardPojo = new DashboardPojo.ShopDatum();
        cd = new ConnectionDetector(getActivity());
        calendar = Calendar.getInstance();
        calendarView=(CalendarView)v.findViewById(R.id.calendarView);
        // actualdate is dd-MM-yyyy, so parts 7 and 3 give day 7 and Calendar month index 2 after
        // the minus one. The calendar keeps the current time of day; only year, month and day are
        // replaced.
        String [] seperateMinMaxDate=actualdate.split("-");
        int day = Integer.parseInt(seperateMinMaxDate[0]);
        int month = Integer.parseInt(seperateMinMaxDate[1]);
        int year = Integer.parseInt(seperateMinMaxDate[2]);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DAY_OF_MONTH, day);
        long milliseconds = c.getTimeInMillis();
        Log.e("TAG","milinseconds=="+milliseconds);
        // The shown reading's day becomes both the selected day and the latest one the user can
        // pick.
        calendarView.setMaxDate(milliseconds);
        calendarView.setDate(milliseconds);
        // Stays visible until getData, a broadcast or a failed request hides it.
        progress = (ProgressBar) v.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        textViewNoData = (TextView) v.findViewById(R.id.nodata);
        textViewNoData.setVisibility(View.GONE);
        calendarView.setOnDateChangeListener(this);
        mChart = (LineChart) v.findViewById(R.id.chart1);
        mChart.setVisibility(View.GONE);

        // chart events

        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawGridBackground(false);

        // no description text

        mChart.setVisibility(View.VISIBLE);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("Data not available");

        // enable touch gestures

        mChart.setTouchEnabled(true);

        // enable scaling and dragging

        mChart.setScaleEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately

        mChart.setPinchZoom(false);

        LimitLine ll = new LimitLine(10f, "Index 10");
        ll.setLineWidth(4f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setTextSize(10f);

        XAxis xAxis = mChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is drawn, and it carries the temperature labels.
        rightAxis.setEnabled(false);

        // Both axes animate over 3000 ms when data is drawn.
        mChart.animateXY(3000, 3000);

        mChart.getLegend().setForm(Legend.LegendForm.LINE);
        // Offline start-up sends nothing and shows the network message instead of the chart.
        if (cd.isConnectingToInternet()) {
            mChart.setVisibility(View.VISIBLE);
            textViewNoData.setVisibility(View.GONE);
            SimpleDateFormat actualFormat = new SimpleDateFormat("dd-MM-yyyy");
            sendRequestServer(shop_Id, rec_time,actualdate);
        } else {
            progress.setVisibility(View.GONE);
            mChart.setVisibility(View.GONE);
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("Network not available");
        }
    }

    /**
     * Holds the body of the most recent request.
     */
    String strCreateInformationJson;

    /**
     * Builds the chart request for a shop and day and sends it under the "Shop_Chart" tag. fDate,
     * in dd-MM-yyyy form, goes into the body and is carried through the callback to label the
     * chart. The manager, creator and database are created fresh on every call.
     */
    public void sendRequestServer(String shop_id, String recordTime, final String fDate) {
        Log.e("TAg","sendrequest fdate=="+fDate);
        jsonResponse = new TracerRequestManager();
        jsonForRequest = new TracerRequestCreator();
        database = new TracerDatabase(getActivity());
        try {
            // Any failure here, such as reading the stored token, is logged and hides the progress
            // bar; no callback runs.
            String tokan = database.getLoginDetails().getToken();
            strCreateInformationJson = jsonForRequest.makeMapGraphJson(shop_id, fDate, tokan);
            Log.e("REC",strCreateInformationJson);
            jsonResponse.getEventReport(getActivity(), strCreateInformationJson,tokan,"Shop_Chart", new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // Runs only when the manager reports success; the error path reaches this
                    // fragment only through the "ERROR" broadcast.
                    getData(result,fDate);
                }
            });
        }
        catch (Exception e) {
            progress.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Parses a chart response and decides between the no-data message and drawing the chart. Any
     * parse failure is caught and logged, and whatever was collected before it is still used.
     */
    public void getData(String response,final String fdate) {

        final ArrayList<String> xlable = new ArrayList<String>();
        final ArrayList<String> ylable = new ArrayList<String>();
        try {
            JSONObject jsonobj = new JSONObject(response);
            // Expects a response shaped as
            // {"p":{"arr_data":{"grph_arr":[...],"min":...,"max":...,"avg":...}}}.
            JSONObject json = jsonobj.getJSONObject("p").getJSONObject("arr_data");
            if (xlable.size() > 0 && ylable.size() > 0) {
                xlable.clear();
                ylable.clear();
            }
            JSONArray jsonarr = json.getJSONArray("grph_arr");
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONArray jsoninnerarr = jsonarr.getJSONArray(i);

                // even positions hold the record time, odd positions the temperature
                for (int j = 0; j < jsoninnerarr.length(); j++) {
                    String temp = jsoninnerarr.getString(j);
                    if (j % 2 == 0) {
                        // Times go into ylable and temperatures into xlable, and
                        // setDataToLineChart takes them in that order. For an inner array [t1,
                        // "21.5", t2, "22.0"], ylable gets t1 and t2 and xlable gets "21.5" and
                        // "22.0".
                        ylable.add(temp);
                    } else {
                        xlable.add(temp);

                    }
                }
            }
            // These keys are read after the arrays, so a missing key still leaves the gathered
            // readings to be drawn.
            tempmin = json.getString("min");
            tempmax = json.getString("max");
            tempavg = json.getString("avg");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ew) {
            ew.printStackTrace();
        }
        // Either list empty, whether from no readings or an early parse failure, means no chart is
        // drawn.
        if (xlable == null || xlable.isEmpty() || ylable == null || ylable.isEmpty()) {
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("Data not available");
            mChart.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        } else {
            textViewNoData.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            Log.e("TAg","getdata fdate=="+fdate);
            setDataToLineChart(xlable, ylable,fdate,tempmin,tempmax);
        }
    }


    /**
     * json2 holds the temperatures and recordarray holds the matching times, as getData passes
     * them. Each call rebuilds the whole dataset.
     */
    public void setDataToLineChart(ArrayList<String> json2, ArrayList<String> recordarray, String fdate,String min,String max) {
        Log.e("TAg","setdata fdate=="+fdate);
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < recordarray.size(); i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date dt = null;
            try {
                // Each time is reduced to hours and minutes, so 14:05:30 becomes the label 14:05.
                // A time that fails to parse is skipped, which makes xVals shorter than the
                // temperature list.
                dt = sdf.parse(recordarray.get(i));

                SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
                String formattedDate = format1.format(dt);
                xVals.add(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < json2.size(); i++) {
            // A reading that came back as the string "null" is left out, but the x index stays its
            // position i, so later points keep their time slots and a gap appears. Any other value
            // must parse as a float.
            if (!json2.get(i).equals("null") && json2.get(i) != null) {
                Float float_input = Float.parseFloat(json2.get(i));
                yVals.add(new Entry(float_input, i, false));
            }
        }

        YAxis leftAxis = mChart.getAxisLeft();
        // Asks for about three left-axis labels without forcing them to be evenly spread.
        leftAxis.setLabelCount(3, false);
        // create a dataset and give it a type
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {

            // When an earlier day's data is on the chart, it is cleared first so the new day
            // replaces it rather than adding to it.
            mChart.clear();

            // The legend text carries the day in dd-MM-yyyy form and names what each axis shows.
            LineDataSet set1 = new LineDataSet(yVals, " "+fdate+" \t  X axis: Time, Y axis: Temperature (°C) ");


            set1.disableDashedLine();
            set1.setDrawValues(false);
            set1.setColor(Color.RED);
            set1.setCircleColor(Color.RED);
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawCircleHole(true);
            set1.setValueTextSize(2f);
            set1.setDrawFilled(true);
            set1.setFillColor(Color.BLACK);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);
            // set data
            MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, xVals);
            // The marker gets the same time labels as the x axis.
            mChart.setMarkerView(mv);
            mChart.setData(data);
            mChart.notifyDataSetChanged();
            mChart.invalidate();
            // Resets any zoom or pan left over from the previous day.
            mChart.fitScreen();
            Log.i("TAG", "if mchart.getData() ! = null");
        } else {
            // First load on a chart with no data: same styling as above, without clearing or
            // notifying.
            LineDataSet set1 = new LineDataSet(yVals, " "+fdate+" \t  X axis: Time, Y axis: Temperature (°C) ");
            set1.disableDashedLine();
            set1.setDrawValues(false);
            set1.setColor(Color.RED);
            set1.setCircleColor(Color.RED);
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawCircleHole(true);
            set1.setValueTextSize(2f);
            set1.setDrawFilled(true);
            set1.setFillColor(Color.BLACK);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);
            // set data
            MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, xVals);
            mChart.setMarkerView(mv);
            mChart.setData(data);
            mChart.invalidate();
            mChart.fitScreen();
        }
    }


    /**
     * The chart calls these gesture callbacks because init registers the fragment, and each of
     * them does nothing.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * Tapping a point reaches this callback, which does nothing; the marker view handles what the
     * user sees.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
