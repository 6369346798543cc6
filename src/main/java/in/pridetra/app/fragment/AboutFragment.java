/*
 * Shows the About screen, where two underlined text links open web pages through an app chooser,
 * and keeps a Wi-Fi icon in the toolbar menu in step with network state. Connectivity arrives from
 * three sources: NoNet monitor callbacks started in onCreate, a connectivity broadcast receiver
 * registered in onResume and removed in onPause, and the onNetworkConnectionChanged listener
 * method. Each source maps its result to 100 (online) or 101 (offline) and passes it to
 * getConnectionStatus, which records the code and swaps the icon. Tapping the icon toggles a
 * tooltip showing the last update time from the session manager.
 */
package in.pridetra.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.tooltip.Tooltip;

import in.pridetra.app.R;
import in.pridetra.app.internetconnection.ConnectionDetector;
import in.pridetra.app.session.UtilsSessionManagerDashboard;
import in.pridetra.app.volley.UtilsConnectivityReceiver;

public class AboutFragment extends AppCompatActivity implements UtilsConnectivityReceiver.ConnectivityReceiverListener {

    private Toolbar toolbarAbout;
    private TextView textView, textViewprivacypolicy;
    ConnectionDetector cd;
    public  UtilsSessionManagerDashboard sessionManagerTooltips;
    /**
     * Single tooltip shared by the menu handler, setActionIcon, setNetIcon and onResume; each of
     * them dismisses it if it is showing, and the menu handler replaces it each time it shows one.
     */
    private Tooltip mTooltip;
    /**
     * Stays 0 until the first status arrives, then becomes 100 for online or 101 for offline; the
     * tooltip only opens once it is 100 or 101.
     */
    int netWorkStatus = 0;
    private Menu mMenu;


    private RelativeLayout relativeLayout;
    MyNetworkStatusReceiver receiver;
    IntentFilter intentFilter;
    /**
     * The platform's network connectivity change broadcast action, used both to build the filter
     * and to match incoming intents in the receiver.
     */
    static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);

        sessionManagerTooltips = new UtilsSessionManagerDashboard(this);

        // Both setNetIcon and the call below start a NoNet check whose callback feeds
        // getConnectionStatus; an event that arrives before the menu is inflated only updates
        // netWorkStatus.
        setNetIcon();
        NoNet.check(this).callback(new Monitor.Callback() {
            @Override
            public void onConnectionEvent(int state) {
                getConnectionStatus(state);
            }
        }).start();


        //Listen for connectivity changes
        intentFilter = new IntentFilter();
        // The filter and receiver are only built here; registration waits for onResume, so the
        // receiver listens only between onResume and onPause.
        intentFilter.addAction(CONNECTIVITY_ACTION);
        //Initialise our receiver
        receiver = new MyNetworkStatusReceiver();
        relativeLayout = (RelativeLayout) findViewById(R.id.layout_about);
        toolbarAbout = (Toolbar) findViewById(R.id.toolbar_about);
        setSupportActionBar(toolbarAbout);
        getSupportActionBar().setTitle("About");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textView = (TextView) findViewById(R.id.websiteLink);
        textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        textViewprivacypolicy = (TextView) findViewById(R.id.privacypolicyurl);
        textViewprivacypolicy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Created last in onCreate, but the link handlers and the receiver only run after onCreate
        // returns, so cd is in place before they read it.
        cd = new ConnectionDetector(AboutFragment.this);


    }

    /**
     * Opens the website through a chooser only when cd reports a connection; otherwise a short
     * toast is shown and nothing is launched. The View argument is not read.
     */
    public void callwebsite(View view) {
        if (cd.isConnectingToInternet()) {
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
            startActivity(Intent.createChooser(openUrlIntent, "Complete Action Using"));
        } else {
            Toast.makeText(AboutFragment.this, "Network not available", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Same flow as callwebsite, for the privacy policy page.
     */
    public void callprivacyurl(View view) {
        if (cd.isConnectingToInternet()) {
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/Mobappprivacy.aspx"));
            startActivity(Intent.createChooser(openUrlIntent, "Complete Action Using"));
        } else {
            Toast.makeText(AboutFragment.this, "Network not available", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if(itemId == android.R.id.home){
            onBackPressed();

        }else if(itemId == R.id.wifi){
            sessionManagerTooltips = new UtilsSessionManagerDashboard(AboutFragment.this);
            // Sent on every Wi-Fi tap, before and regardless of the tooltip logic below.
            AboutFragment.this.sendBroadcast(new Intent("HIDE_SHARE"));
            try {
                // Nothing happens until a status has been recorded, since netWorkStatus stays 0
                // before that.
                if (netWorkStatus == 100 || netWorkStatus == 101) {
                    if (sessionManagerTooltips != null) {
                        // On the first tap a text-less tooltip is built but not shown, only so
                        // that mTooltip.isShowing() can be called below without a null check.
                        if(mTooltip == null){
                            mTooltip = new Tooltip.Builder((View) findViewById(R.id.wifi), R.style.Tooltip)
                                    .setBackgroundColor(Color.GRAY)
                                    .setDismissOnClick(true)
                                    .setGravity(Gravity.BOTTOM)
                                    .setCancelable(true)
                                    .setDismissOnClick(true)
                                    .build();
                        }
                        // Toggle: a tap while the tooltip is visible dismisses it; otherwise a new
                        // one is built and shown with the stored last-update value, or with "Not
                        // updated yet" when that value is null.
                        if (sessionManagerTooltips.lastDailyPerformanceStatus() != null) {

                            if(mTooltip.isShowing()){
                                mTooltip.dismiss();
                            }else {
                                mTooltip = new Tooltip.Builder((View) findViewById(R.id.wifi), R.style.Tooltip)
                                        .setBackgroundColor(Color.GRAY)
                                        .setDismissOnClick(true)
                                        .setCancelable(true)
                                        .setGravity(Gravity.BOTTOM)
                                        .setText("Last Updated - " + sessionManagerTooltips.lastDailyPerformanceStatus())
                                        .show();
                            }

                        } else {

                            if(mTooltip.isShowing()){
                                mTooltip.dismiss();
                            }else {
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
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        mMenu = menu;
        menuInflater.inflate(R.menu.wifi_menu, menu);
        return true;
    }

    /**
     * Maps each connectivity broadcast to 100 or 101 by asking cd at the moment of receipt rather
     * than reading the intent's extras; intents with any other action are ignored.
     */
    private class MyNetworkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean connection = cd.isConnectingToInternet();
            if (action.equals(CONNECTIVITY_ACTION))
            {
                if (connection) {
                    getConnectionStatus(100);
                }
                else
                    getConnectionStatus(101);

            }
        }
    }

    private void setActionIcon(boolean wifiOnLine){
        try {
            // mMenu is null until onCreateOptionsMenu runs, so an earlier status change skips the
            // icon; any exception from the lookup is printed and swallowed.
            if (mMenu != null) {
                MenuItem item = mMenu.findItem(R.id.wifi);
                if (mMenu != null) {
                    if (wifiOnLine) {
                        item.setIcon(R.drawable.ic_wifi_available);
                        // Going online hides any tooltip; going offline leaves it as it is.
                        if(mTooltip != null) {
                            mTooltip.dismiss();
                        }
                    } else {
                        item.setIcon(R.drawable.ic_wifi_not_available);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only 100 and 101 have an effect; any other state value leaves netWorkStatus and the icon
     * unchanged. Example: state 101 sets netWorkStatus to 101 and shows the not-available icon.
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



    public void setNetIcon() {
        NoNet.check(this).callback(new Monitor.Callback() {
            @Override
            public void onConnectionEvent(int state) {
               getConnectionStatus(state);
            }
        }).start();
        // Hides a visible tooltip; during onCreate mTooltip is still null, so this only acts on
        // later calls.
        if (mTooltip != null) {
            if (mTooltip.isShowing()) {
                mTooltip.dismiss();
            }
        }
    }



    @Override
    protected void onResume() {

        if(mTooltip != null) {
            if (mTooltip.isShowing()) {
                mTooltip.dismiss();
            }
        }

        if(receiver != null) {
            // Paired with unregisterReceiver in onPause, so the receiver is registered only while
            // the screen is between resume and pause.
            registerReceiver(receiver, intentFilter);
        }
        sendBroadcast(new Intent());
        super.onResume();

    }

    @Override
    protected void onPause() {

        if(receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onPause();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the ConnectivityReceiverListener interface; it feeds the same status path
        // as the other two sources.
        if (isConnected) {
            Log.e("TAG", "nettt available rrrr dash");
            getConnectionStatus(100);
        } else {
            getConnectionStatus(101);
        }
    }
}
