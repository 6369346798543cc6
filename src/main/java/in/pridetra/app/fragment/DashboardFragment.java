/*
 * Shows a dashboard of shops read from the local TracerDatabase: a pie chart of online, offline
 * and no-data counts, a list filtered by search text and by saved status and make switches, and
 * totals per make and status. onCreateView binds the views and calls init, which configures the
 * chart and search box and fills both from a query for status code 3 and model "All". onResume
 * re-applies the saved filters or starts a background server request, may start another if the
 * saved refresh time is stale, and registers a receiver whose broadcasts rebuild list and chart
 * from the database. shoplist is shared state: the filter method replaces it and the query
 * listener filters it.
 */
package in.pridetra.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import in.pridetra.app.R;
import in.pridetra.app.adapter.AdapterDashboard;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.interfaces.Onclick;
import in.pridetra.app.internetconnection.ConnectionDetector;
import in.pridetra.app.model.DashboardPojo;
import in.pridetra.app.session.SharePreferenceSearchFilter;
import in.pridetra.app.session.UtilsSessionManagerDashboard;
import in.pridetra.app.volley.TracerRequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DashboardFragment extends Fragment implements View.OnClickListener, Onclick {


    RecyclerView rv_dashboard;
    AdapterDashboard mAdapter;
    TracerDatabase database;
    ProgressBar progressbar;
    public TracerRequestListener requestListener = null;
    public UtilsSessionManagerDashboard sessionManagerTooltips;
    CoordinatorLayout reldash;
    SearchView searchView;
    TextView textHint;
    TextView txtNoData;

    LinearLayout LinSearchFilter;
    LinearLayout LinSearchFilterMain;


    TextView txtTotalCount;
    TextView txtOnlineCount;
    TextView txtOfflineCount;
    TextView txtNodataCount;
    ImageView img_onsearch;
    ImageView img_offsearch;
    ImageView img_nodatasearch;

    TextView txton;
    TextView txtoff;
    TextView txtno;
    TextView txtWesternCount;
    TextView txtGoderejCount;
    TextView txtGodrej;
    TextView txtWestern;
    Typeface myTypeface1;


    /**
     * Per-make and per-status totals, recomputed by calculateShopCount for whatever list is
     * currently displayed.
     */
    int nowesterncount = 0;
    int nogodrejcount = 0;
    int noonlinecount = 0;
    int noofflinecount = 0;
    int nonodatacount = 0;

    public ConnectionDetector cd;
    String modelList = "";
    public PieChart pieChart;
    /**
     * Holds exactly three values in order online, offline, no data; setData reads its first three
     * entries.
     */
    ArrayList<Float> countPieChart = null;
    /**
     * Counts for the pie chart, taken from the status string of each shop rather than the numeric
     * status.
     */
    int noDataShopCount = 0;
    int offlineShopCount = 0;
    int onlineShopCount = 0;
    /**
     * The list most recently loaded from the database; the search listener filters this list, so a
     * typed query only narrows shops already passing the status and make filters.
     */
    List<DashboardPojo.ShopDatum> shoplist;
    /**
     * Switch states read from SharePreferenceSearchFilter, where 1 means the switch is on.
     */
    int switchAllValue;
    int switchOnValue;
    int switchOffValue;
    int switchNoDataValue;
    /**
     * Set when the search box is clicked or its text changes; while true, addDataToRecyclerview
     * narrows its input by the current query.
     */
    boolean issearchenable = false;
    /**
     * Query text saved by onclick; init puts it back into the search box when the view is created
     * again.
     */
    String StoreSessionGroupname;
    private Parcelable recyclerViewState;

    SharePreferenceSearchFilter sharePreferenceSearchFilter;
    /**
     * Make checkboxes from the same preferences; 1 means that make is selected.
     */
    int checkGodrejValue;
    int checkWesternValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        sharePreferenceSearchFilter = new SharePreferenceSearchFilter(getContext());
        sessionManagerTooltips = new UtilsSessionManagerDashboard(getActivity());

        cd = new ConnectionDetector(getActivity());

        img_onsearch = (ImageView) rootView.findViewById(R.id.img_onsearch);
        img_offsearch = (ImageView) rootView.findViewById(R.id.img_offsearch);
        img_nodatasearch = (ImageView) rootView.findViewById(R.id.img_nodatasearch);
        txtGodrej = (TextView) rootView.findViewById(R.id.txtgodrej);
        txtWestern = (TextView) rootView.findViewById(R.id.txtwestern);

        // Tints the three status icons with the same colors used for the status labels.
        img_onsearch.setColorFilter(getActivity().getResources().getColor(R.color.Online_color));
        img_offsearch.setColorFilter(getActivity().getResources().getColor(R.color.Offline_color));
        img_nodatasearch.setColorFilter(getActivity().getResources().getColor(R.color.Nodata_color));

        // Starts empty so the size checks in init and onResume never see null before the first
        // database load.
        shoplist = new ArrayList<>();

        txton = (TextView) rootView.findViewById(R.id.txtOnline);
        txtTotalCount = (TextView) rootView.findViewById(R.id.txtTotalCount);
        txtWesternCount = (TextView) rootView.findViewById(R.id.txtWesternCount);
        txtGoderejCount = (TextView) rootView.findViewById(R.id.txtGoderejCount);
        txtOnlineCount = (TextView) rootView.findViewById(R.id.txtOnlineCount);
        txtOfflineCount = (TextView) rootView.findViewById(R.id.txtOfflineCount);
        txtNodataCount = (TextView) rootView.findViewById(R.id.txtNodataCount);
        txtoff = (TextView) rootView.findViewById(R.id.txtOffline);
        txtno = (TextView) rootView.findViewById(R.id.txtnodata);


        // Loaded before init runs because init applies this typeface to textHint.
        myTypeface1 = Typeface.createFromAsset(getActivity().getAssets(), "helvetica_neue_lt_std_45_light.otf");


        // Must follow the lookups above, since init fills txton, txtoff, txtno, txtTotalCount and
        // the count labels through addpiechartData and addDataToRecyclerview.
        init(rootView);


        return rootView;
    }

    public void init(View view) {

        reldash = (CoordinatorLayout) view.findViewById(R.id.relDash);

        countPieChart = new ArrayList<>();

        LinSearchFilter = (LinearLayout) view.findViewById(R.id.LinSearchFilter);
        LinSearchFilterMain = (LinearLayout) view.findViewById(R.id.LinSearchFilterMain);

        pieChart = (PieChart) view.findViewById(R.id.pie_chart_details);
        pieChart.setDescription("");
        pieChart.setNoDataText("No chart data available.");
        // The info paint draws the "No chart data available." text shown when init finds no shops
        // and never sets chart data.
        Paint paint = pieChart.getPaint(Chart.PAINT_INFO);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(Color.BLACK);

        pieChart.setCenterTextSize(16f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setFitsSystemWindows(true);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(68f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        // Rotation and tap highlighting are off, so the chart stays fixed after the Y animation.
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);

        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        postponeEnterTransition();



        // setData supplies only empty labels and the form size is zero, so the legend draws
        // neither color boxes nor text.
        Legend l = pieChart.getLegend();
        l.setTextColor(Color.WHITE);

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setFormSize(0f);
        l.setXEntrySpace(10f);
        l.setYEntrySpace(2f);
        l.setYOffset(10f);


        // Tablets get negative left and right offsets, which widen the pie, and a larger center
        // text (20 instead of 16).
        if (isTablet(getActivity())) {
            Log.e("TAG", "istablet");
            pieChart.setExtraOffsets(-80.f, -5.f, -80.f, -5.f);
            pieChart.setCenterTextSize(20f);
        } else {
            pieChart.setExtraOffsets(1.f, -5.f, -5.f, -5.f);
            pieChart.setCenterTextSize(16f);
        }

        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        showProgressbar();

        searchView = (SearchView) view.findViewById(R.id.search);
        textHint = (TextView) view.findViewById(R.id.textHint);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);


        Log.e("TAg", "StoreSessionGroupname==" + StoreSessionGroupname);
        // StoreSessionGroupname is null on the first init, so this only runs after onclick saved a
        // query. The query listener is attached further down, so setQuery here only fills the
        // field and triggers no filtering yet.
        if (StoreSessionGroupname != null && !StoreSessionGroupname.isEmpty() && StoreSessionGroupname.length() > 0) {

            Log.e("TAg", "searchviewgrop=");
            searchView.clearFocus();
            searchView.setQuery(StoreSessionGroupname, true);
        }


        textHint.setTypeface(myTypeface1);
        textHint.setVisibility(View.VISIBLE);

        rv_dashboard = (RecyclerView) view.findViewById(R.id.rv_dash);
        rv_dashboard.setHasFixedSize(true);
        rv_dashboard.setLayoutManager(new LinearLayoutManager(getActivity()));
        requestListener = new TracerRequestListener();

        database = new TracerDatabase(getActivity());


        // Clicking the box turns search mode on, so later reloads in addDataToRecyclerview apply
        // the query.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                issearchenable = true;
                searchView.setIconified(false);

                textHint.setVisibility(View.INVISIBLE);

            }
        });

        // Looks up the platform's close button by resource name; setting its click listener
        // replaces SearchView's own handler, so clearing is done here.
        int buttonId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) searchView.findViewById(buttonId);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.clearFocus();

                StoreSessionGroupname = "";
                // With the listener attached, this fires onQueryTextChange(""), which sets
                // issearchenable to true and shows all of shoplist; the assignment below must come
                // after it to leave search mode off.
                searchView.setQuery("", false);

                textHint.setVisibility(View.VISIBLE);

                issearchenable = false;

            }
        });


        searchView.setOnQueryTextListener(listener);

        LinSearchFilterMain.setOnClickListener(this);

        // Code 3 is the same value SearchFilterDataToRecyclerview sends when the All switch is on.
        int status = 3;

        List<Integer> datalist = new ArrayList<>();
        datalist.add(status);

        if (shoplist.size() > 0) {
            shoplist.clear();
        }
        shoplist = database.getDashboardDetails(datalist, "All");


        // The chart and list are filled only when the query returns shops; otherwise the no-data
        // text replaces the list.
        if (shoplist.size() > 0) {
            addpiechartData(shoplist);
            addDataToRecyclerview(shoplist);

            rv_dashboard.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.INVISIBLE);

        } else {
            rv_dashboard.setVisibility(View.INVISIBLE);
            txtNoData.setVisibility(View.VISIBLE);
        }


    }

    /**
     * call to server for getting data
     */
    public void callToserver() {
        // onPostExecute only logs, so the progress bar shown in onPreExecute and reldash disabled
        // there are restored by addDataToRecyclerview, which the broadcast receiver reaches
        // through SearchFilterDataToRecyclerview.
        new ServerRequest().execute("");
        Log.e("TAG", "calltoserver");
    }


    /**
     * show Progressbar
     */
    public void showProgressbar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * hide Progressbar
     */
    public void hideProgressbar() {
        progressbar.setVisibility(View.INVISIBLE);
    }


    /**
     * add pieChart data
     * @param shoplist
     */
    public void addpiechartData(List<DashboardPojo.ShopDatum> shoplist) {
        // Counters are fields and never negative, so these checks simply reset them to zero before
        // recounting.
        if (onlineShopCount > 0) {
            onlineShopCount = 0;
        }
        if (offlineShopCount > 0) {
            offlineShopCount = 0;
        }
        if (noDataShopCount > 0) {
            noDataShopCount = 0;
        }


        // Status strings are compared exactly and case-sensitively; anything other than "Online"
        // or "Offline" counts as no data. For statuses Online, Online, Offline, Unknown the counts
        // are 2, 1, 1 and the center text reads 4.
        for (int i = 0; i < shoplist.size(); i++) {

            if (shoplist.get(i).getStsStr().equals("Online")) {
                onlineShopCount += 1;
            } else if (shoplist.get(i).getStsStr().equals("Offline")) {
                offlineShopCount += 1;
            } else {
                noDataShopCount += 1;
            }

        }

        countPieChart.clear();
        // Converts each count through its decimal string, so 2 becomes 2.0f; the order here fixes
        // which color each slice gets in setData.
        countPieChart.add(Float.parseFloat(String.valueOf(onlineShopCount)));
        countPieChart.add(Float.parseFloat(String.valueOf(offlineShopCount)));
        countPieChart.add(Float.parseFloat(String.valueOf(noDataShopCount)));


        pieChart.setCenterText(generateCenterSpannableText(String.valueOf(onlineShopCount + offlineShopCount + noDataShopCount)));
        txton.setText(String.valueOf(onlineShopCount));
        txtoff.setText(String.valueOf(offlineShopCount));
        txtno.setText(String.valueOf(noDataShopCount));
        pieChart.setCenterTextColor(Color.parseColor("#4d4d4d"));
        setData(3, countPieChart);

    }

    /**
     * add Data To Recyclerview
     * @param datalist
     */
    public void addDataToRecyclerview(List<DashboardPojo.ShopDatum> datalist) {

        // The search branch narrows the list it receives by the current query, lowercased and
        // trimmed; an empty query matches every shop, so the full list shows. A query of " Mart "
        // becomes "mart" and keeps a shop named "City Mart".
        if (issearchenable == true) {


            if (datalist.size() > 0) {

                rv_dashboard.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.INVISIBLE);

                String searchtext = searchView.getQuery().toString().trim().toLowerCase();

                if (searchtext.length() > 0) {

                    textHint.setVisibility(View.INVISIBLE);


                } else {
                    textHint.setVisibility(View.VISIBLE);

                }

                List<DashboardPojo.ShopDatum> data = new ArrayList<>();

                for (int j = 0; j < datalist.size(); j++) {

                    final String text = datalist.get(j).getShopName().toLowerCase();


                    if (text.contains(searchtext)) {
                        data.add(datalist.get(j));
                    }

                }

                // Saves the layout manager state and restores that same state straight away.
                recyclerViewState = rv_dashboard.getLayoutManager().onSaveInstanceState();
                rv_dashboard.getLayoutManager().onRestoreInstanceState(recyclerViewState);


                // A new adapter is built on each reload; it receives this fragment as its Onclick
                // callback.
                mAdapter = new AdapterDashboard(getActivity(), data, this);
                rv_dashboard.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

                hideProgressbar();
                reldash.setEnabled(true);
                // The total and the per-make and per-status counts describe only the shops shown
                // after search filtering.
                txtTotalCount.setText(String.valueOf(data.size()));

                calculateShopCount(data);


            } else {
                // An empty input hides the list and the progress bar but leaves the counts and
                // reldash as they were.
                rv_dashboard.setVisibility(View.INVISIBLE);
                txtNoData.setVisibility(View.VISIBLE);
                hideProgressbar();

            }
        } else {
            // Outside search mode the whole input list is shown and counted.
            if (datalist.size() > 0) {

                rv_dashboard.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.INVISIBLE);

                recyclerViewState = rv_dashboard.getLayoutManager().onSaveInstanceState();
                rv_dashboard.getLayoutManager().onRestoreInstanceState(recyclerViewState);

                mAdapter = new AdapterDashboard(getActivity(), datalist, this);
                rv_dashboard.setAdapter(mAdapter);
                txtTotalCount.setText(String.valueOf(datalist.size()));
                calculateShopCount(datalist);

                hideProgressbar();
                reldash.setEnabled(true);

            } else {
                rv_dashboard.setVisibility(View.INVISIBLE);
                txtNoData.setVisibility(View.VISIBLE);
                hideProgressbar();

            }
        }

    }

    /**
     * get data from server
     */
    private class ServerRequest extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            reldash.setEnabled(false);
            Log.e("TAg", " on pre execute");
            showProgressbar();
        }

        @Override
        protected String doInBackground(String... params) {
            String flag = "false";
            try {
                // getActivity is called on the background thread, so it depends on the fragment
                // still being attached when the task runs.
                if (requestListener.DashboardRequest(getActivity())) {
                    flag = "true";
                } else {
                    flag = "false";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("TAg", "progressbar on post execute");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


    }


    /**
     * add data to PieChart
     * @param count
     * @param dataset
     */
    private void setData(int count, ArrayList<Float> dataset) {
        // Reads the countPieChart field, which is the list addpiechartData passes in; entry i gets
        // x index i, so online, offline and no data map to indexes 0, 1 and 2.
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            entries.add(new Entry(countPieChart.get(i), i));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();

        int[] COLORED = {
                Color.parseColor("#F44336")
        };
        int[] COLORU = {
                Color.parseColor("#ffd6d7d7")
        };

        int[] COLORN = {
                Color.parseColor("#ff8bc34a")

        };
        // Colors are added in the order of the three entries: COLORN for online, COLORED for
        // offline, COLORU for no data; the holo blue added after them has no fourth entry to
        // color.
        for (int c : COLORN) {
            colors.add(c);
        }

        for (int c : COLORED) {
            colors.add(c);
        }

        for (int c : COLORU) {
            colors.add(c);
        }

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        // Four empty x labels for three entries, so slices and legend carry no text.
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            xVals.add("");
        }

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(25f);
        // Values are not drawn, so the percent formatter, text size and color below have no
        // visible effect while this stays false.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);

        // Clears any highlight left from earlier data before the redraw.
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    /**
     * set pie chart text
     * @param centreText
     * @return
     */
    private SpannableString generateCenterSpannableText(String centreText) {


        // Enlarges the whole text to 1.7 times the center text size; a null input returns null.
        SpannableString s = null;
        try {
            if (centreText != null) {
                s = new SpannableString(centreText);
                s.setSpan(new RelativeSizeSpan(1.7f), 0, centreText.length(), 0);
                return s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return s;
    }


    @Override
    public void onResume() {
        Log.e("TAG", "onResume shoplist size==" + shoplist.size());

        Log.e("TAg", "StoreSessionGroupname==" + StoreSessionGroupname);

        // With a loaded list the saved filters are re-applied without refreshing the pie
        // ("false"); with an empty list a server request starts. If the list is empty and the
        // saved time is also stale, two requests start.
        searchView.clearFocus();


        if (shoplist.size() > 0) {
            SearchFilterDataToRecyclerview("false");
        } else {
            callToserver();
        }
        addAppDataInsideDatabase();
        // Registered here and unregistered in onPause, so the dashboard only reacts to
        // "Dashboard_DONE" while it is resumed. A failed request ("ERRR_MSG" or "LOGIN_MSG") also
        // ends the loading, with the stored shops.
        IntentFilter dashboardFilter = new IntentFilter("Dashboard_DONE");
        dashboardFilter.addAction("ERRR_MSG");
        dashboardFilter.addAction("LOGIN_MSG");
        getActivity().registerReceiver(broadcastReceiverDashboard, dashboardFilter);
        super.onResume();
    }

    /**
     * Each broadcast reloads list and pie from the database with the saved filters; exceptions are
     * caught so a late broadcast cannot crash the fragment.
     */
    BroadcastReceiver broadcastReceiverDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {


                SearchFilterDataToRecyclerview("true");


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPause() {
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws.
        getActivity().unregisterReceiver(broadcastReceiverDashboard);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LinSearchFilterMain) {

            // The dialog's callback ignores the switch values it receives and re-reads them from
            // preferences through SearchFilterDataToRecyclerview, so the dialog must save them
            // there first.
            DialogMenu dialogMenuOption = new DialogMenu(getActivity());
            dialogMenuOption.setListener(new DialogMenu.OnDialogMenuListener() {
                @Override
                public void onswitchClickListner(int switchAll, int switchOn, int switchOff, int switchNoData) {

                    SearchFilterDataToRecyclerview("false");

                }
            });
            // Also re-applies the saved filters right away, before any switch changes.
            SearchFilterDataToRecyclerview("false");

        }
    }


    /**
     * Refreshes dashboard data from the server when the saved
     * last daily performance time is more than 5 minutes old.
     */
    public void addAppDataInsideDatabase() {

        if (sessionManagerTooltips.lastDailyPerformanceStatus() != null && sessionManagerTooltips.lastDailyPerformanceStatus().length() > 0 && !sessionManagerTooltips.lastDailyPerformanceStatus().isEmpty()) {
            //now there are null and empty string are neglected


            try {
                Date date1 = null;

                Date date = new Date();
                // The current time is formatted and parsed again with this pattern, dropping
                // seconds, so both times compared below have minute precision.
                SimpleDateFormat dateFormatche = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                Date d1 = null;


                // The saved time is parsed with Locale.US; if it does not match the pattern, date1
                // stays null and no refresh happens.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
                try {
                    d1 = dateFormatche.parse(dateFormatche.format(date));
                    Log.e("TAG", dateFormatche.format(date));
                    String dateSaved = sessionManagerTooltips.lastDailyPerformanceStatus();
                    date1 = sdf.parse(dateSaved);
                    Log.e("TAG", dateSaved);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (date1 != null) {
                    Log.e("resh save Time :", String.valueOf(date1.getTime()));

                    Log.e("resh Current Time :", String.valueOf(d1.getTime()));
                    long difference = d1.getTime() - date1.getTime();
                    // The whole elapsed time in minutes: with the saved time 10:00 AM, 10:03 AM
                    // gives 3 and no refresh runs, 11:03 AM gives 63 and a refresh runs.
                    long diffMinutes = difference / (60 * 1000);

                    Log.e("diffMinutes", String.valueOf(diffMinutes));


                    // currentDate and saveDate are only logged; the refresh decision rests on
                    // diffMinutes alone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String currentDate = dateFormat.format(new Date(d1.getTime()));
                    String saveDate = dateFormat.format(new Date(date1.getTime()));

                    Log.e("TAG", "datecurrent==" + currentDate);
                    Log.e("TAG", "datesave==" + saveDate);

                    Log.e("TAG", "resh datecurrent same as save date");
                    // More than 5 means at least 6 whole minutes; a saved time in the future gives
                    // a negative difference and no refresh.
                    if (diffMinutes > 5)// call to server.
                    {

                        if (cd.isConnectingToInternet()) {
                            Log.i("TAG", "resh flagcompare==" + 0);
                            callToserver();

                        } else {
                            Toast.makeText(getActivity(), "Network not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * onQueryTextSubmit returns false so SearchView performs its default submit action.
     */
    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {


            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {


            issearchenable = true;
            // Filters the current shoplist by case-insensitive substring; the totals are not
            // recalculated here, so they keep describing the last database load.
            newText = newText.toLowerCase();

            if (newText.length() > 0) {

                textHint.setVisibility(View.INVISIBLE);


            } else {
                textHint.setVisibility(View.VISIBLE);
            }
            List<DashboardPojo.ShopDatum> data = new ArrayList<>();

            for (int j = 0; j < shoplist.size(); j++) {


                final String text = shoplist.get(j).getShopName().toLowerCase();

                if (text.contains(newText)) {
                    data.add(shoplist.get(j));
                }
            }

            // A fresh layout manager on every keystroke scrolls the list back to the top.
            rv_dashboard.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new AdapterDashboard(getActivity(), data, DashboardFragment.this);
            rv_dashboard.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            Log.e("TAg", "true==");


            // Returning true marks the change as handled by this listener.
            return true;
        }


    };

    @Override
    public void onclick(String groupname) {
        Log.e("TAG", "onclick=====");

        // Stores the current search text, not the groupname argument, so init can restore it when
        // the view is rebuilt.
        StoreSessionGroupname = searchView.getQuery().toString().trim();

    }


    /**
     * Filter search value on dashboard and display
     * @param modelFilter
     */
    public void SearchFilterDataToRecyclerview(String modelFilter) {


        img_onsearch.setVisibility(View.INVISIBLE);
        img_offsearch.setVisibility(View.INVISIBLE);
        img_nodatasearch.setVisibility(View.INVISIBLE);

        List<DashboardPojo.ShopDatum> data = new ArrayList<>();

        // Preferences hold six values in order: All, Online, Offline, No data, Godrej, Western;
        // index errors arise if fewer are stored.
        List<Integer> switchvalues = sharePreferenceSearchFilter.getSearchFilter();
        switchAllValue = switchvalues.get(0);
        switchOnValue = switchvalues.get(1);
        switchOffValue = switchvalues.get(2);
        switchNoDataValue = switchvalues.get(3);
        checkGodrejValue = switchvalues.get(4);
        checkWesternValue = switchvalues.get(5);

        Log.e("TAG", "goderj == " + checkGodrejValue);
        Log.e("TAG", "western == " + checkWesternValue);

        // Both makes selected gives "All"; only Godrej gives "Godrej"; only Western gives "Western
        // Ref"; with neither selected modelList keeps the value left by the previous call.
        // Selected make labels get the red circle, unselected ones the plain one.
        if (checkGodrejValue == 1 && checkWesternValue == 1) {
            modelList = "All";

            rv_dashboard.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.INVISIBLE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                txtGodrej.setTextColor(getActivity().getColor(R.color.Offline_color));

            } else {
                txtGodrej.setTextColor(ContextCompat.getColor(getActivity(), R.color.Offline_color));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                txtWestern.setTextColor(getActivity().getColor(R.color.Offline_color));

            } else {
                txtWestern.setTextColor(ContextCompat.getColor(getActivity(), R.color.Offline_color));
            }

            txtGodrej.setBackground(getActivity().getResources().getDrawable(R.drawable.circular_textview_red_bg));
            txtWestern.setBackground(getActivity().getResources().getDrawable(R.drawable.circular_textview_red_bg));



        } else {

            if (checkGodrejValue == 1) {
                rv_dashboard.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.INVISIBLE);

                modelList = "Godrej";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    txtGodrej.setTextColor(getActivity().getColor(R.color.Offline_color));

                } else {
                    txtGodrej.setTextColor(ContextCompat.getColor(
                            getActivity(), R.color.Offline_color));
                }

                txtGodrej.setBackground(getActivity().getResources().getDrawable(R.drawable.circular_textview_red_bg));
            } else {
                rv_dashboard.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    txtGodrej.setTextColor(getActivity().getColor(R.color.Nodata_color));

                } else {
                    txtGodrej.setTextColor(ContextCompat.getColor(
                            getActivity(), R.color.Nodata_color));
                }

                txtGodrej.setBackground(getActivity().getResources().getDrawable(R.drawable.circular_textview_bg));
            }

            if (checkWesternValue == 1) {
                rv_dashboard.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.INVISIBLE);

                modelList = "Western Ref";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    txtWestern.setTextColor(getActivity().getColor(R.color.Offline_color));

                } else {
                    txtWestern.setTextColor(ContextCompat.getColor(
                            getActivity(), R.color.Offline_color));
                }

                txtWestern.setBackground(getActivity().getResources().getDrawable(R.drawable.circular_textview_red_bg));


            } else {
                rv_dashboard.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    txtWestern.setTextColor(getActivity().getColor(R.color.Nodata_color));

                } else {
                    txtWestern.setTextColor(ContextCompat.getColor(
                            getActivity(), R.color.Nodata_color));
                }

                txtWestern.setBackground(getActivity().getResources().getDrawable(R.drawable.circular_textview_bg));

            }


        }

        Log.e("TAG", "modelList=" + modelList);

        int status = 2;
        List<Integer> datalist = new ArrayList<>();

        if (datalist.size() > 0) {
            datalist.clear();
        }

        Log.e("TAg", "search all filter ===" + switchAllValue + "\t on value==" + switchOnValue);
        Log.e("TAg", "search off filter 2 ===" + switchOffValue + "\t nodata value==" + switchNoDataValue);


        // With All on, the query uses code 3; otherwise the list holds 0 for Offline, 1 for Online
        // and 2 for No data in that order, so Online plus No data gives [1, 2].
        if (switchAllValue == 1) {
            img_onsearch.setVisibility(View.VISIBLE);
            img_offsearch.setVisibility(View.VISIBLE);
            img_nodatasearch.setVisibility(View.VISIBLE);

            status = 3;
            datalist.add(status);
            if (shoplist.size() > 0) {
                shoplist.clear();
            }

            shoplist = database.getDashboardDetails(datalist, modelList);
            addDataToRecyclerview(shoplist);

            // "true" also rebuilds the pie from an unfiltered "All" query, so the chart ignores
            // the status and make switches.
            if (modelFilter.equalsIgnoreCase("true")) {
                List<Integer> datalistPie = new ArrayList<>();
                status = 3;
                datalistPie.add(status);

                List<DashboardPojo.ShopDatum> shoplistDb = new ArrayList<>();
                if (shoplistDb.size() > 0) {
                    shoplistDb.clear();
                }
                shoplistDb = database.getDashboardDetails(datalistPie, "All");
                addpiechartData(shoplistDb);

            }


        } else {

            if (switchOffValue == 1) {
                img_offsearch.setVisibility(View.VISIBLE);
                status = 0;
                datalist.add(status);
            }
            if (switchOnValue == 1) {
                img_onsearch.setVisibility(View.VISIBLE);
                status = 1;
                datalist.add(status);
            }


            if (switchNoDataValue == 1) {
                img_nodatasearch.setVisibility(View.VISIBLE);
                status = 2;
                datalist.add(status);
            }
            // With every status switch off, no query runs: the list is hidden, the no-data text
            // shown, and shoplist keeps its previous contents.
            if (switchAllValue == 0 && switchOffValue == 0 && switchOnValue == 0 && switchNoDataValue == 0) {
                rv_dashboard.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
                img_onsearch.setVisibility(View.INVISIBLE);
                img_offsearch.setVisibility(View.INVISIBLE);
                img_nodatasearch.setVisibility(View.INVISIBLE);

            } else {

                rv_dashboard.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                Log.e("TAG", "switchAll=" + switchvalues.get(0));
                Log.e("TAG", "switchOn=" + switchvalues.get(1));
                Log.e("TAG", "switchOff=" + switchvalues.get(2));
                Log.e("TAG", "switchNOdata=" + switchvalues.get(3));
                Log.e("TAG", "datalistDB=" + datalist.toString());

                if (shoplist.size() > 0) {
                    shoplist.clear();
                }
                shoplist = database.getDashboardDetails(datalist, modelList);
                addDataToRecyclerview(shoplist);
                if (modelFilter.equalsIgnoreCase("true")) {
                    List<Integer> datalistPie = new ArrayList<>();
                    status = 3;
                    datalistPie.add(status);

                    List<DashboardPojo.ShopDatum> shoplistDb = new ArrayList<>();
                    if (shoplistDb.size() > 0) {
                        shoplistDb.clear();
                    }
                    shoplistDb = database.getDashboardDetails(datalistPie, "All");
                    addpiechartData(shoplistDb);

                }
            }

        }


    }


    /**
     * count the given shops per make and status and show the totals
     * @param shopData
     */
    public void calculateShopCount(List<DashboardPojo.ShopDatum> shopData) {

        // Counters are never negative, so these checks reset them to zero before counting.
        if (nowesterncount > 0) {
            nowesterncount = 0;
        }
        if (nogodrejcount > 0) {
            nogodrejcount = 0;
        }
        if (noonlinecount > 0) {
            noonlinecount = 0;
        }
        if (noofflinecount > 0) {
            noofflinecount = 0;
        }

        if (nonodatacount > 0) {
            nonodatacount = 0;
        }


        for (int i = 0; i < shopData.size(); i++) {


            // Makes are compared ignoring case; a shop of any other make adds to neither make
            // total. For (Godrej, 1), (Western Ref, 0), (godrej, 2) the result is Godrej 2,
            // Western 1, online 1, offline 1, no data 1.
            if (shopData.get(i).getMake().equalsIgnoreCase("Western Ref")) {
                nowesterncount += 1;

            }

            if (shopData.get(i).getMake().equalsIgnoreCase("Godrej")) {
                nogodrejcount += 1;
            }

            // Numeric codes 1, 0 and 2 match the Online, Offline and No data switch codes used in
            // SearchFilterDataToRecyclerview; any other code adds to no status total.
            if (shopData.get(i).getSts() == 1) {
                noonlinecount += 1;
            }

            if (shopData.get(i).getSts() == 0) {
                noofflinecount += 1;
            }
            if (shopData.get(i).getSts() == 2) {
                nonodatacount += 1;
            }

        }
        txtOnlineCount.setText(String.valueOf(noonlinecount));
        txtOfflineCount.setText(String.valueOf(noofflinecount));
        txtNodataCount.setText(String.valueOf(nonodatacount));

        txtWesternCount.setText(String.valueOf(nowesterncount));
        txtGoderejCount.setText(String.valueOf(nogodrejcount));


    }

    /**
     * return true if it is tablet otherwise false
     * @param context
     * @return
     */
    public boolean isTablet(Context context) {
        // Both large and extra-large screens count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        // Small and normal layouts return false, so phones take the else branch of the chart
        // offsets in init.
        return (xlarge || large);
    }

}
