/*
 * Shows one shop's details, with a bottom navigation that swaps an info fragment and a chart
 * fragment in frame_layout, both built from the same ShopDatum. The toolbar wifi icon and its
 * tooltip follow connectivity. NoNet monitors, the CONNECTIVITY_CHANGE receiver and
 * onNetworkConnectionChanged all feed getConnectionStatus with 100 for connected or 101 for not
 * connected. When the activity is started with a non-empty "flag" extra, onCreate also opens a
 * call feedback dialog. Its choices come from a list saved in shared preferences, and saving posts
 * the chosen feedback for the shop.
 */
package in.pridetra.app.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.tooltip.Tooltip;

import in.pridetra.app.R;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.interfaces.VolleyCallback;
import in.pridetra.app.internetconnection.ConnectionDetector;
import in.pridetra.app.model.Calling_Feedback_List;
import in.pridetra.app.model.DashboardPojo;
import in.pridetra.app.session.SharedPreference_CallFeedList;
import in.pridetra.app.session.UtilsSessionManagerDashboard;
import in.pridetra.app.volley.TracerRequestCreator;
import in.pridetra.app.volley.TracerRequestManager;
import in.pridetra.app.volley.UtilsConnectivityReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopDetailsActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, UtilsConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Saved in onCreateOptionsMenu so that setActionIcon can find the wifi item later; it is null
     * until then.
     */
    private Menu mMenu;
    BottomNavigationView bottomNavigationView;
    DashboardPojo.ShopDatum dashboardPojo;
    private Toolbar toolbar;
    /**
     * Set to this in onCreate and used as the Dialog context in callEndingPopup.
     */
    public static Context staticcontext;

    TracerDatabase database;
    String commentdata = "";
    TracerRequestCreator jsonForRequest;
    TracerRequestManager jsonResponse;
    String feedbackid, wd_name, rectime, shop_code, shop_address;
    String shopid, shopmobno;
    String shop_name, tl_name, ds_name;
    private Tooltip mTooltip;
    public UtilsSessionManagerDashboard sessionManagerTooltips;


    static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    MyNetworkStatusReceiver receiver;
    IntentFilter intentFilter;
    ConnectionDetector connectionDetector;
    /**
     * Stays 0 until the first status report, and the wifi tooltip in onOptionsItemSelected acts
     * only once this is 100 or 101.
     */
    int netWorkStatus = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar_vehicle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManagerTooltips = new UtilsSessionManagerDashboard(ShopDetailsActivity.this);
        // Monitoring starts before the menu exists. Reports that arrive before onCreateOptionsMenu
        // only update netWorkStatus, because setActionIcon skips a null mMenu.
        setNetIcon();


        // This empty ShopDatum is kept when a flag extra is present, unless callEndingPopup
        // replaces it with the CallShop extra.
        dashboardPojo = new DashboardPojo.ShopDatum();

        connectionDetector = new ConnectionDetector(getApplicationContext());
        intentFilter = new IntentFilter();
        intentFilter.addAction(CONNECTIVITY_ACTION);
        receiver = new MyNetworkStatusReceiver();


        // Because staticcontext is assigned here, the null check below passes in this flow, and
        // any non-empty flag reaches callEndingPopup.
        staticcontext = this;
        if (getIntent() != null) {
            String flag = getIntent().getStringExtra("flag");

            if (flag != null) {
                if (flag.length() > 0 && !flag.isEmpty()) {

                    if (staticcontext != null) {
                        // Arms the one-shot popup; callEndingPopup proceeds only while this static
                        // flag is true and clears it.
                        infoFragment.CheckPhoneFlag = true;
                        Log.e("TAG", "popup");
                        callEndingPopup();
                    } else {
                        Log.e("TAG", "activity destroy");
                    }
                }

            } else {
                // Without a flag, the shop comes from the "Shop" extra.
                dashboardPojo = (DashboardPojo.ShopDatum) getIntent().getSerializableExtra("Shop");
            }
            Log.e("TAG", "ShopdetailactivitydashboardPojo==" + dashboardPojo.getShopName());

        }

        // The title uses whichever shop was chosen: the Shop extra, the CallShop extra set by
        // callEndingPopup, or the empty default when the flag was not "flag".
        getSupportActionBar().setTitle(dashboardPojo.getShopName());

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first screen is always the info fragment, and the first menu item is checked below
        // to match it.
        fragmentTransaction.replace(R.id.frame_layout, infoFragment.newInstance(dashboardPojo));
        setNetIcon();
        fragmentTransaction.commit();
        bottomNavigationView.getMenu().getItem(0).setChecked(true);

    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.menu_info:
                fragment = infoFragment.newInstance(dashboardPojo);
                setNetIcon();
                break;
            case R.id.menu_map:
                fragment = chartFragment.newInstance(dashboardPojo);
                setNetIcon();
                break;
            default:
                fragment = null;
        }

        if (mTooltip != null) {
            if (mTooltip.isShowing()) {
                mTooltip.dismiss();
            }
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        fragmentTransaction.commit();

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to whichever fragment currently occupies frame_layout.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                break;
            case R.id.wifi:
                sessionManagerTooltips = new UtilsSessionManagerDashboard(ShopDetailsActivity.this);
                sendBroadcast(new Intent("HIDE_SHARE"));
                try {
                    // While no status has been reported, netWorkStatus is still 0 and a tap on the
                    // wifi item shows nothing.
                    if (netWorkStatus == 100 || netWorkStatus == 101) {
                        if (sessionManagerTooltips != null) {

                            // The first tap builds a tooltip without showing it, so that the
                            // isShowing checks below have an object to test.
                            if (mTooltip == null) {
                                mTooltip = new Tooltip.Builder((View) findViewById(R.id.wifi), R.style.Tooltip)
                                        .setBackgroundColor(Color.GRAY)
                                        .setDismissOnClick(true)
                                        .setGravity(Gravity.BOTTOM)
                                        .setCancelable(true)
                                        .setDismissOnClick(true)
                                        .build();

                            }
                            // Each tap toggles the tooltip: a showing tooltip is dismissed,
                            // otherwise a new one is built and shown. With a stored value X the
                            // text is "Last Updated - X", and without one it is "Not updated yet".
                            if (sessionManagerTooltips.lastDailyPerformanceStatus() != null) {

                                if (mTooltip.isShowing()) {
                                    mTooltip.dismiss();
                                } else {
                                    mTooltip = new Tooltip.Builder((View) findViewById(R.id.wifi), R.style.Tooltip)
                                            .setBackgroundColor(Color.GRAY)
                                            .setDismissOnClick(true)
                                            .setCancelable(true)
                                            .setGravity(Gravity.BOTTOM)
                                            .setText("Last Updated - " + sessionManagerTooltips.lastDailyPerformanceStatus())

                                            .show();

                                }

                            } else {
                                if (mTooltip.isShowing()) {
                                    mTooltip.dismiss();
                                } else {
                                    mTooltip = new Tooltip.Builder((View) findViewById(R.id.wifi), R.style.Tooltip)
                                            .setBackgroundColor(Color.GRAY)
                                            .setDismissOnClick(true)
                                            .setCancelable(true)
                                            .setGravity(Gravity.BOTTOM)
                                            .setText("Not updated yet")

                                            .show();
                                }

                            }
                        }

                    }

                } catch (Exception e) {
                    // Failures while building or toggling the tooltip are only printed, and
                    // control still reaches the super call.
                    e.printStackTrace();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        this.mMenu = menu;
        menuInflater.inflate(R.menu.wifi_menu, menu);
        return true;
    }

    /**
     * Swaps the wifi icon; a connected state also closes any tooltip. Nothing happens before the
     * menu is inflated, and exceptions are only printed.
     */
    private void setActionIcon(boolean isNetworkAvilable) {
        try {
            if (mMenu != null) {
                MenuItem actionWifi = mMenu.findItem(R.id.wifi);
                if (mMenu != null) {
                    if (isNetworkAvilable) {
                        actionWifi.setIcon(R.drawable.ic_wifi_available);
                        if (mTooltip != null) {
                            mTooltip.dismiss();
                        }

                    } else {
                        actionWifi.setIcon(R.drawable.ic_wifi_not_available);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the status and refreshes the icon. Values other than 100 and 101 leave both the
     * status and the icon unchanged.
     */
    public void getConnectionStatus(int state) {

        if (state == 100) {
            netWorkStatus = 100;
            setActionIcon(true);

        } else if (state == 101) {
            netWorkStatus = 101;
            setActionIcon(false);

        }

    }


    /**
     * Each call starts another NoNet check whose callback feeds getConnectionStatus; it is called
     * from onCreate and on every tab change, and it also closes any open tooltip.
     */
    public void setNetIcon() {
        NoNet.check(this).callback(new Monitor.Callback() {
            @Override
            public void onConnectionEvent(int state) {
                getConnectionStatus(state);
            }
        }).start();


        if (mTooltip != null) {
            if (mTooltip.isShowing()) {
                mTooltip.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        // A tooltip left open when the activity went to the background is closed on return.
        if (mTooltip != null) {
            if (mTooltip.isShowing()) {
                mTooltip.dismiss();
            }
        }
        if (receiver != null) {
            // Registering here is paired with unregistering in onPause, so the receiver listens
            // only while the activity is resumed.
            registerReceiver(receiver, intentFilter);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onPause();
    }



    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Maps the boolean to the same 100/101 codes that the other sources use.
        if (isConnected) {
            Log.e("TAG", "nettt available rrrr dash");
            getConnectionStatus(100);
        } else {
            getConnectionStatus(101);
        }
    }


    private class MyNetworkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The state comes from ConnectionDetector, and only CONNECTIVITY_CHANGE broadcasts act
            // on it.
            boolean isNetworkAvailable = connectionDetector.isConnectingToInternet();
            if (action.equals(CONNECTIVITY_ACTION)) {
                if (isNetworkAvailable) {

                    getConnectionStatus(100);
                } else {
                    getConnectionStatus(101);
                }
            }
        }
    }

    /**
     * Shows the call feedback dialog at most once per arming: CheckPhoneFlag is cleared before
     * anything else, so a second call does nothing until onCreate sets it again.
     */
    public void callEndingPopup() {
        Log.e("TAG", "CheckPhoneFlag==" + infoFragment.CheckPhoneFlag);
        if (infoFragment.CheckPhoneFlag) {
            infoFragment.CheckPhoneFlag = false;
            Intent in = getIntent();
            if (in != null) {
                String kk = in.getStringExtra("flag");
                // Only a flag equal to "flag", ignoring case, opens the dialog; any other
                // non-empty value just clears CheckPhoneFlag.
                if (kk != null && kk.length() > 0 && !kk.isEmpty() && kk.equalsIgnoreCase("flag")) {
                    // The CallShop extra replaces the shop. onCreate continues after this call, so
                    // the title and the info fragment also use this shop.
                    dashboardPojo = (DashboardPojo.ShopDatum) in.getSerializableExtra("CallShop");
                    Log.e("TAg", "dashboardpojo" + dashboardPojo.toString());
                    final Dialog dialog = new Dialog(staticcontext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Back and outside taps cannot close the dialog; it closes only through a save
                    // that passes the checks below.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.custom_call_end_popup);

                    final EditText edtcomment = (EditText) dialog.findViewById(R.id.edtcomment);
                    final TextView txtshopname = (TextView) dialog.findViewById(R.id.txtshopname);
                    final TextView txtskname = (TextView) dialog.findViewById(R.id.txtskname);
                    final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rgoptions);
                    List<Calling_Feedback_List.ArrDatum> feedbackList = this.getCallListFrom_SP();
                    // The saved list is reversed in place, and the first entry after reversal is
                    // preselected. For example, stored entries A, B, C appear as C, B, A with C
                    // checked.
                    Collections.reverse(feedbackList);
                    final List<RadioButton> listRB = new ArrayList<>();
                    if (feedbackList.size() > 0) {
                        for (int a = 0; a < feedbackList.size(); a++) {
                            final RadioButton radioButton = new RadioButton(this);
                            radioButton.setText(feedbackList.get(a).getFeedbackText());
                            // The view id carries the feedback id, which is how the save handler
                            // reads the choice back; feedback id 1 is the choice that requires a
                            // comment.
                            radioButton.setId(feedbackList.get(a).getFeedbackId());
                            rg.addView(radioButton);
                            listRB.add(radioButton);
                            if (a == 0) {
                                radioButton.setChecked(true);
                            }

                            // The comment box appears only when the id-1 button is clicked. The
                            // preselection above does not change its visibility.
                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (radioButton.getId() == 1) {
                                        edtcomment.setVisibility(View.VISIBLE);
                                    } else {
                                        edtcomment.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                    txtshopname.setText(dashboardPojo.getShopName());
                    txtskname.setText("");
                    Button btnsave = (Button) dialog.findViewById(R.id.btnsave);
                    btnsave.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            jsonResponse = new TracerRequestManager();
                            jsonForRequest = new TracerRequestCreator();
                            database = new TracerDatabase(ShopDetailsActivity.this);
                            // The request helpers and the database are created on each save tap,
                            // and the token comes from the stored login.
                            String token = database.getLoginDetails().getToken();
                            Log.e("TAG", "btnsaveeee");
                            // The loop sends feedback for whichever button is checked; the
                            // RadioGroup allows only one checked button.
                            for (int a = 0; a < listRB.size(); a++) {

                                if (listRB.get(a).isChecked()) {
                                    Log.e("TAG", "rbid check==" + listRB.get(a).getId());
                                    if (listRB.get(a).getId() == 1) {
                                        Log.e("TAG", "listrrr== if");
                                        // The length check is on the trimmed text that is sent.
                                        // An empty or blank comment sets an error and keeps the
                                        // dialog open.
                                        if (edtcomment.getText().toString().trim().length() > 0 && edtcomment.getText().toString() != null && !edtcomment.getText().toString().isEmpty()) {
                                            feedbackid = String.valueOf(listRB.get(a).getId());
                                            commentdata = edtcomment.getText().toString().trim();
                                            Log.e("TAG", "listrrr==" + listRB.get(a).getText());
                                            Log.e("TAG", "listrrr==" + listRB.get(a).getId());

                                            String jsonRequest = jsonForRequest.makeCallFeedbackJson(String.valueOf(dashboardPojo.getShopId()), feedbackid, commentdata, token);
                                            Log.e("TAG", "feedbackreq==" + jsonRequest);
                                            jsonResponse.getFeedbackResponse(ShopDetailsActivity.this, jsonRequest, token, "Feedback_Request", new VolleyCallback() {
                                                @Override
                                                public void onSuccessResponse(String result) {
                                                    ((infoFragment) getSupportFragmentManager().
                                                            findFragmentById(R.id.frame_layout)).getFeedbackhistory();
                                                }
                                            });
                                            // The dialog closes as soon as the request is handed
                                            // off, without waiting for the response; on success,
                                            // the info fragment's feedback history is reloaded.
                                            dialog.cancel();
                                        } else {
                                            edtcomment.setError("Please enter comment");
                                        }
                                    } else {
                                        // Every choice other than id 1 sends the trimmed comment
                                        // as it is, even if it is empty.
                                        feedbackid = String.valueOf(listRB.get(a).getId());
                                        commentdata = edtcomment.getText().toString().trim();
                                        Log.e("TAG", "listrrr==" + listRB.get(a).getText());
                                        Log.e("TAG", "listrrr==" + listRB.get(a).getId());

                                        String jsonRequest = jsonForRequest.makeCallFeedbackJson(String.valueOf(dashboardPojo.getShopId()), feedbackid, commentdata, token);
                                        Log.e("TAG", "feedbackreq else==" + jsonRequest);
                                        jsonResponse.getFeedbackResponse(ShopDetailsActivity.this, jsonRequest, token, "Feedback_Request", new VolleyCallback() {
                                            @Override
                                            public void onSuccessResponse(String result) {
                                                // Any failure while casting the current fragment or
                                                // reloading its history is only logged.
                                                try {
                                                    ((infoFragment) getSupportFragmentManager().
                                                            findFragmentById(R.id.frame_layout)).getFeedbackhistory();
                                                } catch (Exception ee) {
                                                    Log.e("TAG", "issue");
                                                }

                                            }
                                        });
                                        dialog.cancel();
                                    }
                                }
                            }
                        }
                    });
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        } else {
            Log.e("TAG", "no call from this app");
        }
    }

    @Override
    public void onBackPressed() {
        // Entries on the framework fragment manager's back stack are popped first; otherwise the
        // default back action runs.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the saved feedback list as a JSON string and parses it with Gson. The date format
     * applies to any Date fields in the model. The returned list is the parsed object's own list,
     * and callEndingPopup reverses it in place.
     */
    public List<Calling_Feedback_List.ArrDatum> getCallListFrom_SP() {
        String jsonparking = new SharedPreference_CallFeedList(this).getCallingList();
        Calling_Feedback_List callFeedbackList = new Calling_Feedback_List();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        Gson gson = gsonBuilder.create();
        callFeedbackList = gson.fromJson(jsonparking, Calling_Feedback_List.class);
        Log.e("TAG", "data fbbbb list===" + callFeedbackList.getArrData().toString());
        return callFeedbackList.getArrData();
    }
}
