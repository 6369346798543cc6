/*
 * Robolectric tests of the drawer's Bluetooth debug screen (drawer item 2) working with BlueComms.
 * setUp pairs one shadow device named Cooler-1, enables the adapter, logs in through Host and
 * opens the screen. The tests drive the UI with clicks and drive the screen with the broadcasts
 * that BlueComms or the system would send. The main looper is idled after each step so receivers
 * and posted work run. Connecting and reading happen on BlueComms's worker thread, so those steps
 * poll with Host.waitFor instead of idling for a fixed time.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.pridetra.app.activity.NavigationDrawerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDebugJobTest extends TrackerTestBase {

    /**
     * A whole reply: a five-digit prefix, "OK<", seventeen comma-separated fields and a closing
     * '>', which BlueComms treats as the end of a reply. The ninth field carries the temperature
     * after its colon, and the last two fields are shown joined by a space. Prefix 11123 yields
     * LSA123GP.
     */
    private static final String REPLY = "11123,OK<a,b,c,d,e,f,g,h,T:4.5,j,k,l,m,n,o,17-12-2026,10:15:00>";

    private NavigationDrawerActivity drawer;
    private BluetoothDevice cooler;
    private View screen;

    @Before
    public void setUp() {
        cooler = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(cooler).setName("Cooler-1");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // With exactly one bonded device, the screen's device list starts with one row.
        shadowOf(adapter).setBondedDevices(Collections.singleton(cooler));
        drawer = Host.loginToDrawer().get();
        // Every test starts on the debug screen.
        open(2);
    }

    /**
     * getChildAt uses the index among visible rows, which equals the drawer position here.
     */
    private void open(int drawerItem) {
        ((RecyclerView) drawer.findViewById(R.id.drawerList)).getChildAt(drawerItem).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Fetched again after every open, because each open puts a new fragment in container_body.
        screen = drawer.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Idling for 100 ms lets the click's posted UI work and toasts run before the test
        // asserts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Must use the same UUID that the screen connects with; the test reads from and feeds the
     * socket obtained this way as the one BlueComms holds.
     */
    private BluetoothSocket socket() throws IOException {
        return cooler.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    private void connect() {
        ListView devices = (ListView) screen.findViewById(R.id.listBT);
        // Selects the first and only row and then presses connect.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        click(R.id.txtconnect);
    }

    private void read(String reply) {
        // Skips the socket and sends READ_DONE directly, as BlueComms does for a whole reply, so
        // reply parsing is tested without a connection.
        drawer.sendBroadcast(new Intent("READ_DONE").putExtra("readData", reply));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void connectToAPairedCoolerSendTheRequestAndShowItsReply() throws Exception {
        // The adapter is on from setUp, so the Bluetooth panel is visible and the paired list has
        // one row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LinearBTEnable).getVisibility());
        ListView devices = (ListView) screen.findViewById(R.id.listBT);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("Cooler-1", ((TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.btname)).getText().toString());

        // Sending the debug request before connecting, and connecting before choosing a device,
        // are both refused with toasts.
        click(R.id.btnCoolerDebug);
        assertEquals("Bluetooth not connected", ShadowToast.getTextOfLatestToast());
        click(R.id.txtconnect);
        assertEquals("Please Select Device", ShadowToast.getTextOfLatestToast());

        connect();
        // The status text set on BT_Connected has a leading space and two spaces before the device
        // name.
        Host.waitFor("the connection", () -> text(R.id.txt_bt_sts_connected).equals(" Bluetooth Connected  Cooler-1"));
        click(R.id.btnCoolerDebug);
        InputStream sent = shadowOf(socket()).getOutputStreamSink();
        // Only the first 15 bytes of what the screen wrote are checked.
        byte[] request = new byte[15];
        assertEquals(15, sent.read(request));
        assertEquals("***U,1234,GREC,", new String(request, "US-ASCII"));

        // Feeding bytes through the socket exercises BlueComms.read itself; the trailing '>'
        // triggers READ_DONE.
        shadowOf(socket()).getInputStreamFeeder().write(REPLY.getBytes("US-ASCII"));
        Host.waitFor("the reply", () -> screen.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
        assertEquals("LSA123GP", text(R.id.txt_tu_no));
        assertEquals("4.5", text(R.id.txt_temp));
        assertEquals("17-12-2026 10:15:00", text(R.id.text_date_time));
    }

    @Test
    public void aFailedConnectionSaysDisconnected() throws Exception {
        // the cooler's module does not answer: its socket refuses the connection
        socket().close();
        // Because the socket was closed first, connect throws, and BlueComms sends
        // BT_Connection_Issue and clears isBTConnected.
        connect();
        Host.waitFor("the failure", () -> text(R.id.txt_bt_sts_connected).equals("Bluetooth Disconnected"));
        // btname reports a link that is not connected as the string "false".
        assertEquals("false", drawer.btname());
    }

    @Test
    public void theReplysTuNumberRuleAndItsRefusals() {
        // The prefix rule in worked examples: 01987 gives A987GP (second digit 1 adds A), 10555
        // gives LS555GP (first digit 1 adds LS), 00042 gives 042GP. In every case the last three
        // digits come before GP.
        read("01987,OK<a,b,c,d,e,f,g,h,T:7,j,k,l,m,n,o,01-01-2026,09:00:00>");
        assertEquals("A987GP", text(R.id.txt_tu_no));
        read("10555,OK<a,b,c,d,e,f,g,h,T:8,j,k,l,m,n,o,02-01-2026,09:00:00>");
        assertEquals("LS555GP", text(R.id.txt_tu_no));
        read("00042,OK<a,b,c,d,e,f,g,h,T:9,j,k,l,m,n,o,03-01-2026,09:00:00>");
        assertEquals("042GP", text(R.id.txt_tu_no));

        // The refused replies have no '<' marker, too few fields, a prefix that is not five
        // digits, a temperature field without a colon, or an empty body. Each refusal leaves the
        // last accepted values (042GP and 9) on screen.
        for (String refused : new String[]{"no marker here", "11123,OK<a,b,c>", "1,OK<a,b,c,d,e,f,g,h,T:1,j,k,l,m,n,o,04-01-2026,09:00:00>",
                "11123,OK<a,b,c,d,e,f,g,h,T,j,k,l,m,n,o,04-01-2026,09:00:00>", "11123,OK<>"}) {
            read(refused);
            assertEquals("042GP", text(R.id.txt_tu_no));
            assertEquals("9", text(R.id.txt_temp));
        }
    }

    @Test
    public void btnameTellsDisconnectedConnectedAndNameless() {
        // Sets the service fields directly, without a connection. btname gives "false" when not
        // connected, the name when connected, and null when connected with an empty name.
        drawer.mServer.isBTConnected = false;
        assertEquals("false", drawer.btname());
        drawer.mServer.isBTConnected = true;
        drawer.mServer.BTName = "Cooler-1";
        assertEquals("Cooler-1", drawer.btname());
        drawer.mServer.BTName = "";
        assertNull(drawer.btname());
    }

    @Test
    public void theScreenFollowsTheAdapterStateAndDiscoversNamedDevices() {
        // STATE_OFF hides the panel and shows the status text, and STATE_ON reverses both.
        drawer.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, screen.findViewById(R.id.LinearBTEnable).getVisibility());
        assertEquals("Bluetooth not enable", text(R.id.btsts));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btsts).getVisibility());
        drawer.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LinearBTEnable).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btsts).getVisibility());

        // Starting discovery empties the list. Of the two found devices, only the named one is
        // added, so the count goes from 0 to 1.
        click(R.id.btn_discover_devices);
        ListView devices = (ListView) screen.findViewById(R.id.listBT);
        assertEquals(0, devices.getAdapter().getCount());
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(found).setName("Cooler-2");
        BluetoothDevice nameless = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77");
        for (BluetoothDevice device : new BluetoothDevice[]{found, nameless}) {
            drawer.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("Cooler-2", ((TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.btname)).getText().toString());
    }

    @Test
    public void bluetoothTurnedOnAfterOpeningStillDiscoversAndTheSearchEndsWithTheScreen() {
        // Leaves the screen and reopens it with the adapter off, checking that a screen opened in
        // that state still discovers devices after STATE_ON.
        open(0);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open(2);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        drawer.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        click(R.id.btn_discover_devices);
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(found).setName("Cooler-2");
        drawer.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView devices = (ListView) screen.findViewById(R.id.listBT);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("Cooler-2", ((TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.btname)).getText().toString());

        // Leaving the screen must unregister its ACTION_FOUND receiver; every receiver registered
        // on the application is checked.
        open(0);
        for (ShadowApplication.Wrapper registered : shadowOf(drawer.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.intentFilter.hasAction(BluetoothDevice.ACTION_FOUND));
        }
    }
}
