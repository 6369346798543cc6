/*
 * Bound service that holds one RFCOMM socket. startClient connects and then reads on a new worker
 * thread, write sends through the saved output stream, and reset closes the link. The link state
 * (isBTConnected, BTName, mSocket, mOutStream) is shared between that worker thread and the
 * callers' threads. mStateReceiver follows the adapter for the whole service lifetime, and when
 * the adapter turns off it resets the link before sending BT_Disable.
 */
package in.pridetra.app.common;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Keeps the Bluetooth link to a cooler's module. Started by SplashActivity and bound by the
 * drawer. It reports by broadcast: "BT_Connected" (extra BT_Name), "BT_Connection_Issue" when a
 * connection fails or drops, "READ_DONE" (extra readData) for each whole reply, which ends with
 * '>', and "BT_Enable" / "BT_Disable" when the adapter turns on or off.
 */
public class BlueComms extends Service {

    private static final String TAG = "BlueComms";
    /**
     * Set true only after a successful connect. It is cleared by reset, by a failed connect, or
     * when the current link's read loop ends. Bound clients read it directly.
     */
    public boolean isBTConnected = false;
    public String BTName;
    /**
     * The binder returns this service instance, so clients bound in the same process call its
     * methods directly.
     */
    private final IBinder mBinder = new LocalBinder();
    private BluetoothSocket mSocket;
    private OutputStream mOutStream;

    public class LocalBinder extends Binder {
        public BlueComms getServerInstance() {
            return BlueComms.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mStateReceiver);
        reset();
        super.onDestroy();
    }

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR is the default, so an intent without a state matches neither branch and is
            // ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                sendBroadcast(new Intent("BT_Enable"));
            } else if (state == BluetoothAdapter.STATE_OFF) {
                // The link is reset first, so receivers of BT_Disable already see isBTConnected as
                // false.
                reset();
                sendBroadcast(new Intent("BT_Disable"));
            }
        }
    };

    public boolean checkBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // False when the device has no Bluetooth adapter or the adapter is off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Connects on a background thread, then keeps reading replies on that thread until the link
     * closes.
     */
    public void startClient(final BluetoothDevice device, final UUID uuid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                    // connect blocks until the link is up or fails, which is why this runs off the
                    // caller's thread.
                    socket.connect();
                    // The fields are set only after connect succeeds. They are set before the
                    // broadcast, so receivers of BT_Connected can read BTName and isBTConnected.
                    mSocket = socket;
                    mOutStream = socket.getOutputStream();
                    BTName = device.getName();
                    isBTConnected = true;
                    Intent connected = new Intent("BT_Connected");
                    connected.putExtra("BT_Name", BTName);
                    sendBroadcast(connected);
                } catch (IOException e) {
                    Log.e(TAG, "connect failed: " + e.getMessage());
                    // The half-open socket is closed; mSocket is not changed on this path.
                    close(socket);
                    isBTConnected = false;
                    sendBroadcast(new Intent("BT_Connection_Issue"));
                    return;
                }
                // Reading continues on the same worker thread, so the thread lives as long as the
                // link.
                read(socket);
            }
        }).start();
    }

    private void read(BluetoothSocket socket) {
        StringBuilder reply = new StringBuilder();
        try {
            InputStream in = socket.getInputStream();
            int b;
            // Bytes are read one at a time and each becomes one char (0–255). For example, the
            // input "a,b>c" broadcasts "a,b>" and starts the next reply with "c".
            while ((b = in.read()) != -1) {
                reply.append((char) b);
                if (b == '>') {
                    Intent read = new Intent("READ_DONE");
                    read.putExtra("readData", reply.toString());
                    sendBroadcast(read);
                    // The buffer is cleared after each reply. Bytes after the last '>' are dropped
                    // when the stream ends.
                    reply.setLength(0);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "read stopped: " + e.getMessage());
        }
        // Only the end of the current link is reported. When reset has closed the socket, or a
        // newer connection has replaced it, mSocket no longer matches and no issue broadcast is
        // sent.
        if (socket == mSocket && isBTConnected) {
            isBTConnected = false;
            sendBroadcast(new Intent("BT_Connection_Issue"));
        }
    }

    public void write(byte[] bytes) {
        try {
            // Writes made while not connected are skipped, and write errors are only logged.
            if (mOutStream != null) {
                mOutStream.write(bytes);
                mOutStream.flush();
            }
        } catch (IOException e) {
            Log.e(TAG, "write failed: " + e.getMessage());
        }
    }

    /**
     * Closes the link; a reply still being read is dropped without a broadcast.
     */
    public void reset() {
        // The fields are cleared before the socket is closed, so the read loop's final check sees
        // this socket as no longer current. Closing also ends the blocked read with an
        // IOException.
        BluetoothSocket socket = mSocket;
        mSocket = null;
        mOutStream = null;
        isBTConnected = false;
        close(socket);
    }

    private void close(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e.getMessage());
            }
        }
    }
}
