/*
 * Tracks connectivity in netWorkStatus and opens the About or Executive screen when one of the two
 * cards is tapped. Connectivity arrives through three paths: a NoNet monitor started in init, a
 * CONNECTIVITY_CHANGE receiver that is registered in onResume and removed in onPause, and
 * onNetworkConnectionChanged. All three paths pass 100 for connected or 101 for not connected to
 * getConnectionStatus.
 */
package in.pridetra.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.keiferstone.nonet.Monitor;
import com.keiferstone.nonet.NoNet;

import in.pridetra.app.R;
import in.pridetra.app.internetconnection.ConnectionDetector;
import in.pridetra.app.volley.UtilsConnectivityReceiver;

public class SettingFragment extends Fragment implements View.OnClickListener, UtilsConnectivityReceiver.ConnectivityReceiverListener {
    CardView cardAbout, cardExecutive;
    MyNetworkStatusReceiver receiver;
    IntentFilter intentFilter;
    /**
     * Stays 0 until the first status report arrives, then holds 100 or 101.
     */
    int netWorkStatus = 0;

    public ConnectionDetector connectionDetector;

    static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        init(view);
        return view;
    }

    /**
     * Must run before onResume, because onResume registers the receiver and filter that are built
     * here.
     */
    public void init(View view) {
        this.connectionDetector = new ConnectionDetector(getActivity());
        // The monitor's raw state goes straight to getConnectionStatus, which keeps only the
        // values 100 and 101.
        NoNet.check(getActivity()).callback(new Monitor.Callback() {
            @Override
            public void onConnectionEvent(int state) {
                getConnectionStatus(state);
            }
        }).start();

        intentFilter = new IntentFilter();
        intentFilter.addAction(CONNECTIVITY_ACTION);
        receiver = new MyNetworkStatusReceiver();

        cardAbout = view.findViewById(R.id.card1);
        cardExecutive = view.findViewById(R.id.cardExecutive);
        cardAbout.setOnClickListener(this);
        cardExecutive.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each card starts its own screen through an explicit Intent, and a click on any other
        // view does nothing.
        if (v.getId() == R.id.card1) {
            startActivity(new Intent(getActivity(), AboutFragment.class));
        } else if (v.getId() == R.id.cardExecutive) {
            startActivity(new Intent(getActivity(), executive_setting_activity.class));
        }
    }

    @Override
    public void onResume() {

        // This registration is paired with the unregister in onPause, so the receiver is active
        // only while the fragment is resumed.
        getActivity().registerReceiver(receiver, intentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        if (isConnected) {
            getConnectionStatus(100);
        } else {
            getConnectionStatus(101);
        }
    }


    /**
     * Any value other than 100 or 101 is ignored, so netWorkStatus keeps its last value.
     */
    public void getConnectionStatus(int state) {

        if (state == 100) {
            netWorkStatus = 100;

        } else if (state == 101) {
            netWorkStatus = 101;

        }

    }


    private class MyNetworkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The receiver asks ConnectionDetector for the current state instead of reading the
            // broadcast's extras.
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

}
