/*
 * Hosts the main screen: a toolbar and navigation drawer whose picks swap fragments into
 * container_body, a network icon in the options menu, and a binding to the BlueComms service that
 * every Bluetooth helper goes through. Drawer picks go from onDrawerItemSelected to displayView,
 * which builds a fragment, and then to getFragmentData, which commits it. NoNet callbacks, the
 * connectivity broadcast and onNetworkConnectionChanged all feed getConnectionStatus, which
 * records netWorkStatus and redraws the icon. mServer is set only after onStart binds the service
 * and onServiceConnected runs, so the Bluetooth helpers need that order.
 */
package in.pridetra.app.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;
import com.tooltip.Tooltip;

import in.pridetra.app.R;
import in.pridetra.app.common.BlueComms;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.fragment.CoolerDataFragment;
import in.pridetra.app.fragment.DashboardFragment;
import in.pridetra.app.fragment.SettingFragment;
import in.pridetra.app.fragment.coolerDebugFr;
import in.pridetra.app.interfaces.VolleyCallback;
import in.pridetra.app.internetconnection.ConnectionDetector;
import in.pridetra.app.session.SharePreferenceSearchFilter;
import in.pridetra.app.session.SharedPreference_CallFeedList;
import in.pridetra.app.session.UtilsSessionManager;
import in.pridetra.app.session.UtilsSessionManagerDashboard;
import in.pridetra.app.volley.TracerRequestCreator;
import in.pridetra.app.volley.TracerRequestListener;
import in.pridetra.app.volley.TracerRequestManager;
import in.pridetra.app.volley.UtilsConnectivityReceiver;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives item picks from FragmentDrawer, open and close events from the DrawerLayout, and
 * connectivity changes through UtilsConnectivityReceiver's listener interface.
 */
public class NavigationDrawerActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener,
        DrawerLayout.DrawerListener, UtilsConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * ConnectBT passes this UUID with the chosen device to BlueComms.startClient.
     */
    private static final UUID MY_UUID_INSECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set true in onServiceConnected, and false on disconnect and in onDestroy.
     */
    boolean mBounded;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; ConnectBT,
     * sendData, btconnected, resetConnection, btname and btcheck all dereference it, so they may
     * only be called while the service is bound.
     */
    public BlueComms mServer;
    /**
     * Created in onCreate on the main thread; getFragmentData posts the fragment replacement
     * through it.
     */
    private Handler mHandler;
    private Toolbar mToolbar;
    private FragmentDrawer drawerFragment;
    /**
     * The one tooltip under the wifi menu item; toolbar taps, root taps, drawer open and close,
     * screen switches and resumes all dismiss it.
     */
    private Tooltip mTooltip;
    RelativeLayout rootdashboard;
    DrawerLayout drawer;
    public UtilsSessionManagerDashboard sessionManagerTooltips;
    /**
     * Index of the screen shown, which displayView uses to skip rebuilding that screen; it starts
     * at 1 rather than 0 so the displayView(0) call in onCreate passes the check and builds the
     * dashboard.
     */
    int currentFragmentLoad = 1;
    /**
     * Stays 0 until the first status arrives, and onOptionsItemSelected shows no tooltip until it
     * is 100 or 101.
     */
    int netWorkStatus = 0;
    TracerRequestListener tracerRequestListener;
    ConnectionDetector connectionDetector;
    SharePreferenceSearchFilter sharePreferenceSearchFilter;
    TracerDatabase database;
    String strCreateInformationJson;
    TracerRequestManager jsonResponse;
    TracerRequestCreator jsonForRequest;
    private Menu mMenu;
    /**
     * Registered with intentFilter in onResume and unregistered in onPause, so it only hears
     * connectivity changes while the activity is in the foreground.
     */
    MyNetworkStatusReceiver receiver;
    IntentFilter intentFilter;
    static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Time of the last back press on the dashboard; it starts at 0, so the first press always
     * shows the exit toast.
     */
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        // Requests hardware acceleration for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        sharePreferenceSearchFilter = new SharePreferenceSearchFilter(getApplicationContext());
        // Sends the feedback-list request at creation; the reply is stored later from the Volley
        // callback.
        getCallingFeedbackList();

        rootdashboard = (RelativeLayout) findViewById(R.id.rootdashboard);
        sessionManagerTooltips = new UtilsSessionManagerDashboard(this);
        // mMenu is null until onCreateOptionsMenu runs, so a status that arrives earlier only
        // updates netWorkStatus and setActionIcon leaves the icon alone.
        setNetIcon();
        tracerRequestListener = new TracerRequestListener();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        mHandler = new Handler();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Dashboard ");
        // A tap anywhere on the toolbar closes an open tooltip.
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTooltip != null) {
                    if (mTooltip.isShowing()) {
                        mTooltip.dismiss();

                    }
                }
            }
        });
        // The drawer fragment comes from the layout; setUp ties it to the DrawerLayout and
        // toolbar, and setDrawerListener routes its picks to onDrawerItemSelected.
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        // NAVIGATION DRAWER
        drawer.setDrawerListener(this);

        // display the first navigation drawer view on app launch
        displayView(0);

        // TracerRequestManager reports an expired session (s=1, r=99) as a local "LOGOUT".
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionExpiredReceiver, new IntentFilter("LOGOUT"));

        // Starts a NoNet monitor whose events go through getConnectionStatus; onResume and
        // setNetIcon each start another.
        NoNet.check(this).callback(new Monitor.Callback() {
            @Override
            public void onConnectionEvent(final int state) {
                getConnectionStatus(state);
            }
        }).start();

        // The filter and receiver are only built here; registration waits for onResume.
        intentFilter = new IntentFilter();
        intentFilter.addAction(CONNECTIVITY_ACTION);
        receiver = new MyNetworkStatusReceiver();

        // A tap on the dashboard root also closes an open tooltip.
        rootdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAg", "relativeee");
                if (mTooltip != null) {
                    if (mTooltip.isShowing()) {
                        mTooltip.dismiss();

                    }
                }
            }
        });
    }


    /**
     * Hides the soft keyboard when a finger moves or lifts outside the focused EditText, leaving
     * web views alone.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        if (v != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Moves the raw screen point into the same space as getLeft and getRight. For example,
            // with left 20 and screen x 120, a touch at raw x 110 gives 110 + 20 − 120 = 10, which
            // is below 20, so the touch is outside and the keyboard is hidden.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first and only closes.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);

        } else {
            // Class name of the fragment in container_body, which picks between exiting and
            // returning to the dashboard.
            String fragmentname = getSupportFragmentManager().findFragmentById(R.id.container_body).getClass().getName();
            if (fragmentname.equals(DashboardFragment.class.getName())) {

                // Two presses within TIME_INTERVAL exit. A press at 10000 ms stores 10000; a
                // second at 11500 finds 12000 > 11500 and finishes, while one at 12500 shows the
                // toast again and restarts the window.
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    // Finishes this activity and those below it in the task that share its
                    // affinity.
                    finishAffinity();
                    return;
                } else {

                    Toast.makeText(this, "Please click BACK again to exit.", Toast.LENGTH_SHORT).show();
                }

                mBackPressed = System.currentTimeMillis();
            } else {

                // Back on any other screen returns to the dashboard instead of leaving.
                displayView(0);
            }
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerItemSelected(View view, final int position) {

        // The switch waits 300 ms after the pick; the handler is tied to the main thread's looper,
        // where this callback runs.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                displayView(position);

            }
        }, 300);


    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (mTooltip != null) {
            // Opening the drawer hides the tooltip so it does not float over the menu.
            mTooltip.dismiss();

        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (mTooltip != null) {
            // Closing the drawer hides the tooltip too.
            mTooltip.dismiss();

        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    private void displayView(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        // When no fragment is built (the same screen picked again, logout, or an unknown
        // position), fragment stays null, and getFragmentData then only closes the drawer and
        // leaves the toolbar title as it was.
        String title = getString(R.string.app_name);
        switch (position) {
            case 0:
                // With the dashboard shown (currentFragmentLoad 0), picking it again skips this
                // block, so nothing is replaced or reloaded.
                if (currentFragmentLoad != 0) {
                    currentFragmentLoad = 0;
                    fragment = new DashboardFragment();
                    title = "Dashboard ";
                }
                break;

            case 1:

                if (currentFragmentLoad != 1) {
                    currentFragmentLoad = 1;
                    fragment = new CoolerDataFragment();
                    title = "Cooler Deployment";
                    // Moving to deployment, debug or settings clears the saved search filter;
                    // returning to the dashboard does not.
                    sharePreferenceSearchFilter.resetSearchFilter();
                }
                break;


            case 2:
                if (currentFragmentLoad != 2) {
                    currentFragmentLoad = 2;
                    fragment = new coolerDebugFr();
                    title = "Cooler Bluetooth Debug";
                    sharePreferenceSearchFilter.resetSearchFilter();
                }
                break;

            case 3:
                if (currentFragmentLoad != 3) {
                    currentFragmentLoad = 3;
                    fragment = new SettingFragment();
                    title = "Settings";
                    sharePreferenceSearchFilter.resetSearchFilter();
                }
                break;

            case 4:
                // Logout shows a dialog and replaces no fragment, so the current screen stays
                // visible behind it and stays the one recorded in currentFragmentLoad.
                callLogout();
                break;

            default:
                break;
        }

        // Called for every position, even when fragment is null, so the drawer always closes.
        getFragmentData(fragment, title);

    }

    /**
     * Public, so other code can push a fragment and title through the same path: dismiss the
     * tooltip, close the drawer, post the replacement, then refresh the network icon.
     */
    public void getFragmentData(final Fragment fragment, final String title) {
        if (mTooltip != null) {
            if (mTooltip.isShowing()) {
                mTooltip.dismiss();

            }
        }


        Handler handler = new Handler();

        // Closing the drawers is posted on a new main-thread handler, so it runs after the current
        // callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {

                drawer.closeDrawers();

            }
        });


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null fragment leaves the current screen and title in place.
                    if (fragment != null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container_body, fragment);
                        // commit() applies the replacement asynchronously; any exception it
                        // throws, such as one raised after the activity's state has been saved, is
                        // caught below and printed.
                        fragmentTransaction.commit();
                        getSupportActionBar().setTitle(title);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        if (runnable != null) {
            mHandler.post(runnable);
        }

        // Starts another NoNet check so the icon matches the network after each switch.
        setNetIcon();
    }

    //register the receiver
    @Override
    protected void onResume() {
        // register connection status listener

        NoNet.check(this).callback(new Monitor.Callback() {
            @Override
            public void onConnectionEvent(final int state) {
                // Each resume starts a fresh NoNet check, so the icon catches up with changes made
                // while paused.
                getConnectionStatus(state);
            }
        }).start();

        if (mTooltip != null) {
            if (mTooltip.isShowing()) {
                mTooltip.dismiss();
            }
        }
        // Both receivers are registered here and unregistered in onPause; the two must stay paired
        // in these callbacks, or unregisterReceiver will get a receiver that is not registered.
        if (receiver != null) {
            registerReceiver(receiver, intentFilter);
        }
        if(mReceiver!=null)
            registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if(mReceiver!=null)
            unregisterReceiver(mReceiver);
        super.onPause();
    }

    // logout method
    public void callLogout() {

        // The logout dialog is offered only while ConnectionDetector reports a connection;
        // offline, a toast is shown instead.
        if (connectionDetector.isConnectingToInternet()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NavigationDrawerActivity.this);
            builder.setMessage("Do you want to logout?");
            // The dialog cannot be cancelled by back or outside taps, so the user must pick YES or
            // NO.
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Clears the saved search filter before TracerRequestListener.logout
                            // runs with this activity.
                            sharePreferenceSearchFilter.resetSearchFilter();
                            tracerRequestListener.logout(NavigationDrawerActivity.this);
                        }
                    });

            builder.setNegativeButton(
                    "NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert11 = builder.create();
            alert11.show();
        }

        else
            Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater wifimenu = getMenuInflater();
        // Keeps the menu so setActionIcon can find the wifi item later.
        mMenu = menu;
        wifimenu.inflate(R.menu.wifi_menu, menu);
        return true;
    }

    private void setActionIcon(boolean isConnected) {
        try {
            // Skips the icon update when the menu is not yet inflated.
            if (mMenu != null) {
                MenuItem menuItem = mMenu.findItem(R.id.wifi);
                if (mMenu != null) {
                    if (isConnected) {
                        // A connected state also hides the tooltip.
                        menuItem.setIcon(R.drawable.ic_wifi_available);
                        if (mTooltip != null) {
                            mTooltip.dismiss();
                        }
                    } else {
                        menuItem.setIcon(R.drawable.ic_wifi_not_available);

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getConnectionStatus(int state) {
        // 100 is shown as connected and 101 as not connected; any other state is ignored and
        // leaves netWorkStatus unchanged.
        if (state == 100) {
            netWorkStatus = 100;
            setActionIcon(true);
        } else if (state == 101) {
            netWorkStatus = 101;
            setActionIcon(false);

        }
    }

    public void setNetIcon() {
        // Starts a NoNet check whose result arrives later through getConnectionStatus, then hides
        // the tooltip at once.
        NoNet.check(this).callback(new Monitor.Callback() {
            @Override
            public void onConnectionEvent(final int state) {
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
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Maps the listener's boolean onto the same 100/101 codes the NoNet path uses.
        if (isConnected) {
            Log.e("TAG", "nettt available rrrr dash");
            getConnectionStatus(100);

        } else {
            getConnectionStatus(101);
        }
    }

    // MENU ITEM CLICK LISTENER //

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new session manager is built on each tap, so the stored last-updated time is reread
        // every time.
        sessionManagerTooltips = new UtilsSessionManagerDashboard(this);
        if (item.getItemId() == R.id.wifi) {
            // Sends a global HIDE_SHARE broadcast before any tooltip handling.
            sendBroadcast(new Intent("HIDE_SHARE"));
            try {
                if (netWorkStatus == 100 || netWorkStatus == 101) {
                    if (sessionManagerTooltips != null) {

                        // The first tap builds a tooltip without showing it, so the isShowing
                        // checks below have an object to test.
                        if (mTooltip == null) {
                            mTooltip = new Tooltip.Builder((View) findViewById(R.id.wifi), R.style.Tooltip)
                                    .setBackgroundColor(Color.GRAY)
                                    .setDismissOnClick(true)
                                    .setGravity(Gravity.BOTTOM)
                                    .setCancelable(true)
                                    .setDismissOnClick(true)
                                    .build();
                        }

                        // Each tap toggles the tooltip: if one is showing it is dismissed,
                        // otherwise a new one is shown with the stored last-updated time.
                        if (sessionManagerTooltips.lastDailyPerformanceStatus() != null) {
                            if (mTooltip.isShowing()) {
                                mTooltip.dismiss();

                            } else {
                                mTooltip = new Tooltip.Builder((View) findViewById(R.id.wifi), R.style.Tooltip)
                                        .setBackgroundColor(Color.GRAY)
                                        .setCancelable(true)
                                        .setDismissOnClick(true)
                                        .setGravity(Gravity.BOTTOM)
                                        .setText("Last Updated - " + sessionManagerTooltips.lastDailyPerformanceStatus())
                                        .show();
                            }


                        } else if (mTooltip.isShowing()) {
                            mTooltip.dismiss();
                        } else {
                            // With no stored time, the same toggle shows "Not updated yet"
                            // instead.
                            mTooltip = new Tooltip.Builder((View) findViewById(R.id.wifi), R.style.Tooltip)
                                    .setBackgroundColor(Color.GRAY)
                                    .setCancelable(true)
                                    .setDismissOnClick(true)
                                    .setGravity(Gravity.BOTTOM)
                                    .setText("Not updated yet")
                                    .show();

                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // The wifi item is handled above but still falls through to the superclass, whose result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Judges connectivity with ConnectionDetector rather than reading the broadcast's extras.
     */
    private class MyNetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean status;

            status = connectionDetector.isConnectingToInternet();

            // Only the connectivity action is acted on; the status check above runs for any
            // delivered intent.
            if (action.equals(CONNECTIVITY_ACTION)) {
                if (status) {
                    getConnectionStatus(100);
                } else {
                    getConnectionStatus(101);
                }
            }
        }
    }

    // update the calling feedbacklist
    public void getCallingFeedbackList() {

        jsonResponse = new TracerRequestManager();
        jsonForRequest = new TracerRequestCreator();
        database = new TracerDatabase(this);
        final SharedPreference_CallFeedList SP_callList = new SharedPreference_CallFeedList(this);
        try {
            // The token comes from the stored login details; any exception while reading it or
            // building the request is printed by the outer catch and the method returns.
            String token = database.getLoginDetails().getToken();
            strCreateInformationJson = jsonForRequest.makeJsonRequestForCallFbList();
            Log.e("REC", strCreateInformationJson);
            // Sends the request tagged "CallFBList"; the callback below runs when the reply
            // arrives.
            jsonResponse.getEventReport(this, strCreateInformationJson, token, "CallFBList", new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        JSONObject response = new JSONObject(result);
                        // "p" is read before "r" and "s", so a reply without "p" goes to the JSON
                        // catch even when it carries an error code.
                        JSONObject p = response.getJSONObject("p");
                        int r = response.getInt("r");
                        int s = response.getInt("s");
                        // Only s = 0 with r = 1 stores the payload, saved as the string form of
                        // "p"; every other pair only shows a toast.
                        if (s == 0 && r == 1) {
                            String pString = p.toString();
                            SP_callList.createSessionFor_CallingFBList(pString);
                        } else if (s == 1 && r == 99) {
                            Toast.makeText(getApplicationContext(), "session Expired", Toast.LENGTH_SHORT).show();
                        } else if (s == 1 && r == 3) {
                            Toast.makeText(getApplicationContext(), "Data Not Available", Toast.LENGTH_SHORT).show();

                        } else
                            Toast.makeText(getApplicationContext(), "Invalid Link", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        // Parse errors are only logged, and the stored list keeps its earlier
                        // value.
                        Log.e("TAG", "JSON ERROR in:" + e.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, and acts only while coolerDebugFr is the
     * fragment in container_body.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // only the Bluetooth debug screen reacts to adapter state changes
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container_body);

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && currentFragment instanceof coolerDebugFr) {
                // A missing extra yields ERROR, which matches no case below and is ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // btenable(true) is passed only for STATE_ON; off, turning off and turning on all
                // pass false.
                switch(state){
                    case BluetoothAdapter.STATE_OFF:
                        coolerDebugFr fr=(coolerDebugFr) getSupportFragmentManager().findFragmentById(R.id.container_body);
                        fr.btenable(false);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        coolerDebugFr fr1=(coolerDebugFr) getSupportFragmentManager().findFragmentById(R.id.container_body);
                        fr1.btenable(false);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        coolerDebugFr fr2=(coolerDebugFr) getSupportFragmentManager().findFragmentById(R.id.container_body);
                        fr2.btenable(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        coolerDebugFr fr3=(coolerDebugFr) getSupportFragmentManager().findFragmentById(R.id.container_body);
                        fr3.btenable(false);
                        break;
                }
            }
        }

    };

    // Bluetooth service communication part
    @Override
    public void onStart() {
        super.onStart();
        Intent mIntent = new Intent(this, BlueComms.class);
        // BIND_AUTO_CREATE starts BlueComms if it is not running; mServer stays null until the
        // connection callback below runs.
        bindService(mIntent, mConnection, BIND_AUTO_CREATE);
    }

    ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            // Clears the server reference when the service goes away, so later helper calls find
            // mServer null.
            mBounded = false;
            mServer = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            mBounded = true;
            // The binder is cast to BlueComms.LocalBinder, which requires the service to run in
            // this process and return that binder.
            BlueComms.LocalBinder mLocalBinder = (BlueComms.LocalBinder)service;
            mServer = mLocalBinder.getServerInstance();
        }
    };

    public void ConnectBT(BluetoothDevice mdevice){
        // Opens a client connection from the service to the given device.
        mServer.startClient(mdevice,MY_UUID_INSECURE);
    }
    // writes data to the server
    public void sendData(byte[] mbyte){
        // Writes the bytes through the service's connection.
        mServer.write(mbyte);
    }

    //If btserver is connected or not
    public boolean btconnected(){
        // Reads the service's connection flag directly.
        return mServer.isBTConnected;
    }

    public void resetConnection(){
        Log.e("TAG","reset");
        // After reset, the connection flag is also set false here, so btconnected reports false at
        // once.
        mServer.reset();
        mServer.isBTConnected=false;
    }

    //Connected device name
    public String btname(){
        // Returns the device name when connected and named, null when connected with an empty or
        // missing name, and the string "false" when not connected, so callers can tell these cases
        // apart.
        String text=null;
        if (mServer.isBTConnected) {
            if( mServer.BTName != null && mServer.BTName.length() > 0 && !mServer.BTName.isEmpty())
                text=mServer.BTName;
        }else {
            text="false";
        }
        Log.e("TAG","BTName=="+text);
        return text;
    }

    //Check BT enable or not
    public boolean btcheck() {
        // Delegates the adapter check to the service.
        return mServer.checkBluetooth();
    }


    /**
     * Ends an expired session as logout does: every table emptied, the session cleared and
     * LoginActivity opened.
     */
    private final BroadcastReceiver sessionExpiredReceiver = new BroadcastReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so unlike the other receivers it
        // also runs while the activity is paused.
        @Override
        public void onReceive(Context context, Intent intent) {
            new TracerDatabase(NavigationDrawerActivity.this).resetAllTables();
            UtilsSessionManager sessionlogin = new UtilsSessionManager(NavigationDrawerActivity.this);
            if (sessionlogin.isLoggedIn())
                sessionlogin.logoutUser();
        }
    };

    @Override
    protected void onDestroy() {
        Log.d("TAG", "onDestroy: called.");
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionExpiredReceiver);
        // onStart() bound mConnection, connected or not, so it is always released here.
        unbindService(mConnection);
        // Cleared alongside the unbind, since onServiceDisconnected is not called for an unbind.
        mBounded = false;
        super.onDestroy();
    }

}
