/*
 * Drives a Bluetooth debug screen for a cooler unit. It lists paired devices, scans for nearby
 * named ones, bonds with the one the user taps, and asks the host NavigationDrawerActivity to
 * connect and to send a fixed request packet. All connection and sending work goes through casts
 * to that activity. Status changes and replies come back as broadcasts, whose receivers are
 * registered in onResume and removed in onPause. A READ_DONE reply is parsed into a unit label, a
 * temperature and a date-time. mBTDevice carries the tapped device from onItemClick to
 * startConnection.
 */
package in.pridetra.app.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.pridetra.app.R;
import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.adapter.deviceListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class coolerDebugFr extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "CoolerDebugFr";// tag for debugging purposes
    Button btnCoolerDebug, txtconnect;// button to send message to bluetooth device
    ImageView btn_discover_devices;
    TextView btsts;
    public int pos;
    BluetoothAdapter mBluetoothAdapter;// reference bluetooth adapter provided by android sdk
    TextView txt_bt_sts_connected, txt_tu_no, txt_temp, text_date_time;
    LinearLayout LinearBTEnable;
    ProgressBar progress;
    /**
     * updateListView fills this from bonded devices, and onItemClick reads the tapped row from it
     * by index.
     */
    public ArrayList<BluetoothDevice> mBTDevices = new ArrayList<>();// contains all discovered bluetooth devices
    deviceListAdapter mDeviceListAdapter;// Creates adapter as per android framework
    ListView listbt;//Creates listview that will be having all discovered bluetooth devices
    ScrollView scroll;
    /**
     * Set only in onItemClick. It is cleared to null by the Bluetooth-on and connection-issue
     * broadcasts, by btenable(false) and by startConnection's else branch. startConnection will
     * not connect while it is null.
     */
    BluetoothDevice mBTDevice;// Reference Bluetooth device

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cooler_debug, container, false);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        btnCoolerDebug = (Button) view.findViewById(R.id.btnCoolerDebug);
        Log.e("TAG", "oncreateviw called");
        progress = (ProgressBar) view.findViewById(R.id.progress);
        btsts = (TextView) view.findViewById(R.id.btsts);
        LinearBTEnable = (LinearLayout) view.findViewById(R.id.LinearBTEnable);
        // The device controls stay hidden until onResume, through btenable, finds Bluetooth on.
        LinearBTEnable.setVisibility(View.GONE);
        txt_bt_sts_connected = (TextView) view.findViewById(R.id.txt_bt_sts_connected);
        txtconnect = (Button) view.findViewById(R.id.txtconnect);
        btn_discover_devices = (ImageView) view.findViewById(R.id.btn_discover_devices);
        btsts.setText("Bluetooth not enable");
        listbt = (ListView) view.findViewById(R.id.listBT);
        listbt.setOnItemClickListener(coolerDebugFr.this);
        scroll = (ScrollView) view.findViewById(R.id.scroll);
        // The parsed-reading section starts hidden; only broadcastRead makes it visible.
        scroll.setVisibility(View.GONE);
        txt_tu_no = (TextView) view.findViewById(R.id.txt_tu_no);
        txt_temp = (TextView) view.findViewById(R.id.txt_temp);
        text_date_time = (TextView) view.findViewById(R.id.text_date_time);

        btnCoolerDebug.setOnClickListener(this);
        txtconnect.setOnClickListener(this);
        btn_discover_devices.setOnClickListener(this);

        // hides the progress bar after 30 seconds
        Thread timer = new Thread() {
            public void run() {
                try {
                    // wait needs the thread's own monitor, hence the synchronized block. Nothing
                    // in this class calls notify, so the wait ends only after 30 seconds or on
                    // interrupt.
                    synchronized (this) {
                        wait(30000);
                        // runs the code in the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                Log.e("TAG", "timer====");
                                progress.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // An interrupt skips the post, so the progress bar keeps whatever visibility
                    // it had.
                    e.printStackTrace();
                }
            }
        };
        timer.start();

        return view;
    }

    /**
     * Shows bonded devices only. mBTDevices is cleared, refilled from the bond set through a
     * temporary list, and wrapped in a new adapter on every call, which replaces any discovery
     * results. Then the connection label is set from the host activity's state.
     */
    private void updateListView() {


        Log.e("TAG", "update Listview");
        hideViews();
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (mBTDevices.size() > 0) {
            mBTDevices.clear();
        }
        List<BluetoothDevice> s = new ArrayList<BluetoothDevice>();

        // With no paired devices, an empty adapter is still set, so the list shows nothing.
        if (pairedDevices.size() > 0) {
            s.addAll(pairedDevices);
            for (int i = 0; i < s.size(); i++) {
                mBTDevices.add(s.get(i));
            }
        }

        mDeviceListAdapter = new deviceListAdapter(getActivity(), mBTDevices);
        listbt.setAdapter(mDeviceListAdapter);
        // Any exception while querying the host activity is only logged, and the label keeps its
        // previous text.
        try {
            if (((NavigationDrawerActivity) getActivity()).btconnected()) {

                String btname = ((NavigationDrawerActivity) getActivity()).btname();
                // A connected device with a null or empty name gets the label without a name.
                if (btname != null && !btname.isEmpty() && btname.length() > 0) {
                    txt_bt_sts_connected.setText(" Bluetooth Connected " + btname);

                } else {
                    txt_bt_sts_connected.setText(" Bluetooth Connected ");
                }
            } else {
                txt_bt_sts_connected.setText("Bluetooth Disconneted");
            }

        } catch (Exception e) {

            Log.e("TAG", "error=" + e.toString());
        }


    }

    /**
     * The section is shown before parsing. A null or malformed readData therefore leaves it
     * visible with the previous values, because ParseMessage returns early.
     */
    BroadcastReceiver broadcastRead = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            progress.setVisibility(View.GONE);
            Log.e("TAG", "dataaaa==" + intent.getStringExtra("readData"));
            showViews();
            ParseMessage(intent.getStringExtra("readData"));

        }
    };

    /**
     * Bluetooth off: shows the status text and hides the device controls and the readings.
     * mBTDevice is not cleared here.
     */
    BroadcastReceiver brodad_BT_Disable = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            progress.setVisibility(View.GONE);
            btsts.setText("Bluetooth not enable");
            btsts.setVisibility(View.VISIBLE);
            LinearBTEnable.setVisibility(View.GONE);
            hideViews();

        }
    };

    /**
     * Bluetooth on: forgets the selected device, shows the device controls and hides the status
     * text.
     */
    BroadcastReceiver brodad_BT_Enable = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            progress.setVisibility(View.GONE);
            btsts.setText("Bluetooth enable");
            btsts.setVisibility(View.GONE);
            mBTDevice = null;
            LinearBTEnable.setVisibility(View.VISIBLE);
            hideViews();
            // As onResume does with Bluetooth on, the paired devices are listed.
            updateListView();

        }
    };

    /**
     * After this, the user must tap a device again before the connect button will work.
     */
    BroadcastReceiver brodad_BT_Connection_issue = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            progress.setVisibility(View.GONE);
            txt_bt_sts_connected.setText("Bluetooth Disconnected");
            mBTDevice = null;

            hideViews();

        }
    };

    /**
     * A missing BT_Name extra appears as the text null after the fixed prefix, through string
     * concatenation.
     */
    BroadcastReceiver brodad_BT_Connected = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            progress.setVisibility(View.GONE);
            txt_bt_sts_connected.setText(" Bluetooth Connected  " + intent.getStringExtra("BT_Name"));
            hideViews();

        }
    };

    /**
     * Starts a scan and registers mDiscoveryReceiver for ACTION_FOUND. A scan that is already
     * running is cancelled and started again, so each press begins a fresh scan. The adapter's
     * items are cleared on the UI thread before any result broadcast can arrive, so the list then
     * grows only with devices found by this scan.
     */
    public void btnDiscover() {
        Log.d(TAG, "btnDiscover: Looking for unpaired devices.");
        progress.setVisibility(View.VISIBLE);

        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
            Log.d(TAG, "btnDiscover: Canceling discovery.");

            //check BT permissions in manifest
            checkBTPermissions();

            mBluetoothAdapter.startDiscovery();
            IntentFilter discoverDevicesIntent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            getActivity().registerReceiver(mDiscoveryReceiver, discoverDevicesIntent);
        }
        if (!mBluetoothAdapter.isDiscovering()) {

            //check BT permissions in manifest
            checkBTPermissions();

            mBluetoothAdapter.startDiscovery();
            IntentFilter discoverDevicesIntent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            getActivity().registerReceiver(mDiscoveryReceiver, discoverDevicesIntent);
        }
        if (mDeviceListAdapter != null)
            mDeviceListAdapter.clear();

    }

    /**
     * Any existing connection is reset first. The progress bar shown here stays until a later
     * broadcast or the receiver hides it.
     */
    public void startConnection() {
        ((NavigationDrawerActivity) getActivity()).resetConnection();
        // Only a list tap sets mBTDevice, and on API 18 or lower a tap does not set it. In those
        // cases the user gets the toast instead.
        if (mBTDevice != null) {
            progress.setVisibility(View.VISIBLE);
            ((NavigationDrawerActivity) getActivity()).ConnectBT(mBTDevice);
        } else {
            progress.setVisibility(View.GONE);
            mBTDevice = null;
            Toast.makeText(getActivity(), "Please Select Device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Newer devices need location permissions for discovery.
     */
    private void checkBTPermissions() {
        // For devices later that lolipop android 5.0, need to check the permissions
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            // checkSelfPermission returns 0 when granted and -1 when denied, so the sum is
            // non-zero if either permission is missing. For example, fine granted and coarse
            // denied gives 0 + -1 = -1, which triggers the request.
            int permissionCheck = 0;
            // On API 22, above Lollipop but below Marshmallow, permissionCheck stays 0 and no
            // request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionCheck = getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionCheck += getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            //if permissions are not granted
            if (permissionCheck != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1001); // Any number
            }
        } else {
            Log.d(TAG, "checkBTPermissions: No need to check permissions. SDK version < LOLLIPOP.");
        }
    }


    @Override
    public void onClick(View view) {// Define what occurs after button is clicked
        // Every button first hides the reading section, so stale values are not shown while a new
        // request, scan or connection runs.
        switch (view.getId()) {
            case R.id.btnCoolerDebug:// if send button is clicked
                hideViews();
                CheckCoolerData();
                break;

            // Discovery first drops the current connection through the host activity and marks the
            // label disconnected, whether or not Bluetooth is on.
            case R.id.btn_discover_devices:
                hideViews();
                ((NavigationDrawerActivity) getActivity()).resetConnection();
                txt_bt_sts_connected.setText("Bluetooth Disconneted");
                if (mBluetoothAdapter.isEnabled() == false) {
                    BluetoothDisabled(); // if bluetooth not enabled
                } else {
                    btnDiscover();// else discover devices nearby
                }

                break;

            case R.id.txtconnect:// if devices listed and want to connect then this
                hideViews();
                if (mBluetoothAdapter.isEnabled() == false) {
                    BluetoothDisabled();
                } else {

                    startConnection();
                }

                break;
            default:
                break;//nothing
        }

    }

    /**
     * Each ACTION_FOUND result with a non-empty device name is appended to the current list
     * adapter, and unnamed devices are skipped. Any exception inside, for example from a null
     * adapter, is only logged.
     */
    private BroadcastReceiver mDiscoveryReceiver = new BroadcastReceiver() {// broadcast receiver asper android framework
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                Log.d(TAG, "onReceive: ACTION FOUND.");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The first broadcast received hides the progress bar shown by btnDiscover.
                progress.setVisibility(View.GONE);
                if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                    // getName can return null, so it is checked before its length is read.
                    if (device.getName() != null && device.getName().length() > 0 && !device.getName().isEmpty()) {
                        Log.d(TAG, "onReceive: " + device.getName() + ": " + device.getName());
                        mDeviceListAdapter.addItem(device);
                        mDeviceListAdapter.notifyDataSetChanged();


                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "exception==" + e.toString());
            }
        }
    };

    /**
     * Sends the fixed packet only when Bluetooth is on and the host activity reports a connection.
     * Otherwise it shows the Bluetooth-disabled warning or a toast.
     */
    private void CheckCoolerData() {// send message function
        if (mBluetoothAdapter.isEnabled() == false) {
            BluetoothDisabled();// if not bluetooth enabled
        } else { // bluetooth enabled then check connection
            if (((NavigationDrawerActivity) getActivity()).btconnected()) {
                progress.setVisibility(View.GONE);
                if (((NavigationDrawerActivity) getActivity()).btconnected()) {// if connection is ok
                    // getBytes uses the platform default charset; for this plain ASCII text, each
                    // character becomes one byte.
                    byte[] packet = "***U,1234,GREC,".getBytes();
                    ((NavigationDrawerActivity) getActivity()).sendData(packet);// send actual data over stream
                }
            } else {
                Toast.makeText(getActivity(), "Bluetooth not connected", Toast.LENGTH_SHORT).show();//not connected to device yet
            }
        }
    }


    /**
     * Parses one reply into three labels. The text before the first '<' gives the unit label. The
     * text after it, minus its last character, is split on commas into fields. If any check fails,
     * the method logs and returns before touching the labels.
     */
    private void ParseMessage(String mesage) {
        if (mesage == null) {
            Log.e("TAG", "message is empty");
            return;
        }
        String[] messageArray = mesage.split(Pattern.quote("<"));
        System.out.println("\n" + "messageArray is ==" + Arrays.toString(messageArray));
        // Only the first two parts are read, so text after a second '<' is ignored. An empty
        // second part is rejected.
        if (messageArray.length < 2 || messageArray[1].isEmpty()) {
            Log.e("TAG", "unexpected message format");
            return;
        }

        String[] datatu = messageArray[0].split(Pattern.quote(","));
        System.out.println("\n" + "datatu is ==" + Arrays.toString(datatu));
        if (datatu.length < 1) {
            Log.e("TAG", "unexpected message format");
            return;
        }

        // Drops the final character before splitting; for example, 'a,b,cX' gives the fields a, b
        // and c. split discards trailing empty strings, so empty fields at the end do not count
        // toward the 17 required below.
        String[] DATA = messageArray[1].substring(0, messageArray[1].length() - 1).split(Pattern.quote(","));
        System.out.println("\n" + "DATA is ==" + Arrays.toString(DATA));
        // Fields 8, 15 and 16 are read below, so at least 17 are required. Field 8 needs two
        // characters because its first two are skipped.
        if (DATA.length < 17 || DATA[8].length() < 2) {
            Log.e("TAG", "unexpected message format");
            return;
        }
        System.out.println("Device info" + DATA[1]);
        for (int s = 0; s < DATA.length; s++) {
            System.out.println("\nDATA is" + s + "]  " + DATA[s]);
        }

        // The first comma field before '<' builds the unit label. A leading '1' adds LS, a second
        // '1' adds A, every character from index 2 is copied, and GP is appended. For example,
        // '11045' gives LSA045GP and '01045' gives A045GP.
        char[] array = datatu[0].toCharArray();
        if (array.length < 2) {
            Log.e("TAG", "unexpected message format");
            return;
        }
        String tunoS = "";
        String tunosD = "";
        if (array[0] == '1') {
            tunoS = "LS";

        }
        if (array[1] == '1') {
            tunoS = tunoS + "A";

        }
        for (int i = 0; i < array.length; i++) {
            if (i > 1) {
                tunosD = tunosD + array[i];
            }
        }
        tunoS = tunoS + tunosD + "GP";
        Log.e("TAg", "finaltuno==" + tunoS);

        txt_tu_no.setText(tunoS);
        // Shows field 8 from its third character on; for example, 'ab25' shows 25.
        txt_temp.setText(DATA[8].substring(2, DATA[8].length()));
        text_date_time.setText(DATA[15] + " " + DATA[16]);
    }

    /**
     * Bluetooth state is re-read on every resume, and then the five status receivers are
     * registered. They must stay paired one-to-one with the unregister calls in onPause, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onResume() {
        Log.e("TAG", "onresum called");
        // When Bluetooth is off, btenable(false) also forgets the selected device.
        if (((NavigationDrawerActivity) getActivity()).btcheck()) {
            btenable(true);
            updateListView();
        } else {
            btenable(false);
        }
        getActivity().registerReceiver(broadcastRead, new IntentFilter("READ_DONE"));
        getActivity().registerReceiver(brodad_BT_Disable, new IntentFilter("BT_Disable"));
        getActivity().registerReceiver(brodad_BT_Enable, new IntentFilter("BT_Enable"));
        getActivity().registerReceiver(brodad_BT_Connection_issue, new IntentFilter("BT_Connection_Issue"));
        getActivity().registerReceiver(brodad_BT_Connected, new IntentFilter("BT_Connected"));


        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(broadcastRead);
        getActivity().unregisterReceiver(brodad_BT_Disable);
        getActivity().unregisterReceiver(brodad_BT_Enable);
        getActivity().unregisterReceiver(brodad_BT_Connection_issue);
        getActivity().unregisterReceiver(brodad_BT_Connected);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The discovery receiver, registered by the first search, stays until the screen closes.
        try {
            getActivity().unregisterReceiver(mDiscoveryReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "no search was made");
        }
        super.onDestroy();
    }

    /**
     * Only warns the user. It does not ask the system to turn Bluetooth on, and it leaves the
     * status text's visibility unchanged.
     */
    public void BluetoothDisabled() {// alert if bluetooth not enabled
        btsts.setText("Bluetooth not enable");
        Toast.makeText(getActivity(), "Please enable bluetooth for further process.", Toast.LENGTH_SHORT).show();
        System.out.println("Bluetooth is disabled");
    }

    public void hideViews() {
        scroll.setVisibility(View.GONE);

    }

    public void showViews() {

        scroll.setVisibility(View.VISIBLE);
    }

    /**
     * Switches between the on layout, with device controls shown and status text hidden, and the
     * off layout. Only the off case clears mBTDevice.
     */
    public void btenable(boolean flag) {
        if (flag) {
            btsts.setVisibility(View.GONE);
            LinearBTEnable.setVisibility(View.VISIBLE);
        } else {
            mBTDevice = null;
            btsts.setText("Bluetooth not enable");
            btsts.setVisibility(View.VISIBLE);
            LinearBTEnable.setVisibility(View.GONE);
        }

    }


    /**
     * A tap stops any running scan and drops the current connection. On API 19 and above, where
     * createBond exists, it also starts bonding with the tapped device and remembers that device
     * for the connect button.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        mBluetoothAdapter.cancelDiscovery();
        progress.setVisibility(View.GONE);
        Log.d(TAG, "onItemClick: You Clicked on a device.");
        String deviceName = mBTDevices.get(position).getName();
        String deviceAddress = mBTDevices.get(position).getAddress();

        Log.d(TAG, "onItemClick: deviceName = " + deviceName);
        Log.d(TAG, "onItemClick: deviceAddress = " + deviceAddress);
        ((NavigationDrawerActivity) getActivity()).resetConnection();
        //create the bond.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.d(TAG, "Trying to pair with " + deviceName);

            // createBond only starts pairing. The device is remembered at once without waiting for
            // pairing to finish.
            mBTDevices.get(position).createBond();

            mBTDevice = mBTDevices.get(position);

        }
    }
}
