/*
 * Opens the first shop from the dashboard list and checks the shop screen end to end. That covers
 * the info tab's fields, the chart tab's day view and its date picker, the call flow that ends in
 * a feedback dialog, and rebuilding the screen after its state is lost. The shop screen is built
 * with Robolectric from the intent the dashboard card records. A call is simulated by driving the
 * phone's call state from off-hook back to idle, which makes the screen start itself again with a
 * "flag" extra that opens the feedback dialog. Waits cover data that arrives from the test server
 * after the screen is up.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.common.MyMarkerView;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.fragment.ShopDetailsActivity;
import in.pridetra.app.fragment.chartFragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailsJobTest extends TrackerTestBase {

    private NavigationDrawerActivity drawer;

    @Before
    public void setUp() {
        drawer = Host.loginToDrawer().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the card of the first dashboard row, takes the intent it recorded and builds the shop
     * screen through create, start and resume. The controller is returned so tests can also save,
     * stop and destroy the screen.
     */
    private ActivityController<ShopDetailsActivity> shopScreen() {
        RecyclerView shops = (RecyclerView) drawer.findViewById(R.id.rv_dash);
        shops.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        return Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup();
    }

    private ShopDetailsActivity openFirstShop() {
        return shopScreen().get();
    }


    @Test
    public void infoTabShowsTheShopAndChartTabDrawsItsLastDay() {
        final ShopDetailsActivity shop = openFirstShop();
        assertEquals("Alpha Stores", shop.getSupportActionBar().getTitle().toString());
        View root = shop.getWindow().getDecorView();
        // The single row of expected texts lines up by position with the view ids below; for
        // example, index 2 is the mobile number shown in txtskmobileno.
        String[][] fields = {{"Alpha Stores", "SF11", "9800000011", "WD 11", "W11", " DS - DS 11", " TL - TL 11"}};
        int[] ids = {R.id.txtshopname, R.id.txtShopCode, R.id.txtskmobileno, R.id.txtWDName, R.id.txtWDCode, R.id.txtDSName, R.id.txtTLName};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(fields[0][i], text(root, ids[i]));
        }
        // An empty call history shows the no-history text once loading finishes.
        Host.waitFor("no history yet", () -> shop.findViewById(R.id.txt_nocallhistory).getVisibility() == View.VISIBLE);

        final LineChart chart = openChartTab(shop);
        assertTrue(chart.getData().getDataSetByIndex(0).getEntryCount() >= 1);
        assertTrue(chart.getMarkerView() instanceof MyMarkerView);
        CalendarView calendar = (CalendarView) shop.findViewById(R.id.calendarView);
        // Record timestamps are in seconds, so they are multiplied by 1000 to match the calendar's
        // millisecond dates. Only the dd-MM-yyyy day is compared, so the time of day does not
        // affect the check.
        long lastRecord = new TracerDatabase(shop).getDashboardDetails(Collections.singletonList(1), "Godrej")
                .get(0).getTimestampEpoch() * 1000L;
        String lastDay = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(lastRecord));
        assertEquals(lastDay, new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(calendar.getMaxDate())));
        // The picker opens on its latest allowed day.
        assertEquals(calendar.getMaxDate(), calendar.getDate());

        final chartFragment chartTab = (chartFragment) shop.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // CalendarView months are zero-based, so month 0 with day 5 is sent as 05-01 in the
        // dd-MM-yyyy rec_dttime value, which the last-request check below confirms.
        chartTab.onSelectedDayChange(calendar, 2026, 0, 5);
        Host.waitFor("no data that day", () -> "Data not available".equals(text(shop.getWindow().getDecorView(), R.id.nodata))
                && shop.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // A day without readings hides the chart and shows the message instead.
        assertEquals(View.GONE, chart.getVisibility());
        assertTrue(server.requests().get(server.requests().size() - 1).contains("\"rec_dttime\":\"05-01-2026\""));
    }

    /**
     * Switches the bottom bar to the menu_map item, which puts the chart fragment in the frame.
     * Idling runs the fragment transaction before the chart view is looked up, and the wait ends
     * once the chart holds data and is visible.
     */
    private static LineChart openChartTab(final ShopDetailsActivity shop) {
        ((BottomNavigationView) shop.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_map);
        shadowOf(Looper.getMainLooper()).idle();
        final LineChart chart = (LineChart) shop.findViewById(R.id.chart1);
        Host.waitFor("the day's readings", () -> chart.getData() != null && chart.getVisibility() == View.VISIBLE);
        return chart;
    }

    @Test
    public void chartPairsEachTimeWithItsTemperatureAndSkipsMissingOnes() {
        ShopDetailsActivity shop = openFirstShop();
        LineChart chart = openChartTab(shop);
        chartFragment chartTab = (chartFragment) shop.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // The reply carries three readings, the middle one with the text null, plus min, max and
        // avg values; the second argument is the day being shown.
        chartTab.getData("{\"s\":0,\"r\":1,\"p\":{\"arr_data\":{\"grph_arr\":[[\"2026-01-05 10:00:00\",\"4\"],"
                + "[\"2026-01-05 11:30:00\",\"null\"],[\"2026-01-05 12:15:00\",\"6.5\"]],\"min\":\"4\",\"max\":\"6.5\",\"avg\":\"5.3\"}}}", "05-01-2026");
        // Every time keeps its label, shortened to HH:mm, even when its reading is missing.
        assertEquals(Arrays.asList("10:00", "11:30", "12:15"), chart.getData().getXVals());
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        // The missing reading makes no entry, and the 6.5 reading keeps x index 2 rather than 1,
        // so each point stays over its own time label and 11:30 is left as a gap.
        assertEquals(2, set.getEntryCount());
        assertEquals(4f, set.getEntryForIndex(0).getVal(), 0f);
        assertEquals(0, set.getEntryForIndex(0).getXIndex());
        assertEquals(6.5f, set.getEntryForIndex(1).getVal(), 0f);
        assertEquals(2, set.getEntryForIndex(1).getXIndex());

        // An empty reading list hides the chart and shows the no-data text.
        chartTab.getData("{\"s\":0,\"r\":1,\"p\":{\"arr_data\":{\"grph_arr\":[]}}}", "06-01-2026");
        assertEquals(View.GONE, chart.getVisibility());
        assertEquals("Data not available", text(shop.getWindow().getDecorView(), R.id.nodata));
    }

    @Test
    public void anAnsweredCallEndsInTheFeedbackDialogAndItsSaveShowsInTheHistory() {
        ShopDetailsActivity shop = openFirstShop();
        shop.findViewById(R.id.imgcall).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Call ?", shadowOf(ask).getMessage().toString());
        // Confirming posts the dial intent, and idling the looper lets it be recorded.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number is the shop's mobile number from the info tab.
        assertEquals("tel:9800000011", dial.getData().toString());

        TelephonyManager phone = (TelephonyManager) shop.getSystemService(Context.TELEPHONY_SERVICE);
        // Off-hook followed by idle counts as an answered call; the screen then starts itself
        // again with the "flag" extra.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Intent back = shadowOf(shop).getNextStartedActivity();
        assertEquals("flag", back.getStringExtra("flag"));
        // Building a second shop screen from that intent brings up the feedback dialog.
        final ShopDetailsActivity feedbackScreen = Robolectric.buildActivity(ShopDetailsActivity.class, back).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup options = (RadioGroup) dialog.findViewById(R.id.rgoptions);
        // Two options are offered and the first is preselected; picking the second reveals the
        // comment field.
        assertEquals(2, options.getChildCount());
        RadioButton first = (RadioButton) options.getChildAt(0);
        assertEquals("Power cut at shop", first.getText().toString());
        assertTrue(first.isChecked());
        RadioButton other = (RadioButton) options.getChildAt(1);
        other.performClick();
        EditText comment = (EditText) dialog.findViewById(R.id.edtcomment);
        assertEquals(View.VISIBLE, comment.getVisibility());

        // With the second option chosen, an empty comment is rejected with a field error and the
        // dialog stays open.
        dialog.findViewById(R.id.btnsave).performClick();
        assertEquals("Please enter comment", comment.getError().toString());
        assertTrue(dialog.isShowing());
        // The comment holds #, & and %, so the test also checks that these characters survive the
        // save and come back unchanged in the history.
        comment.setText("Shop #4 closed at noon & 50% sold");
        dialog.findViewById(R.id.btnsave).performClick();
        assertTrue(!dialog.isShowing());

        final RecyclerView history = (RecyclerView) feedbackScreen.findViewById(R.id.rv_feedback);
        Host.waitFor("the saved feedback", () -> history.getVisibility() == View.VISIBLE
                && history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        // The list is measured and laid out by hand so its row views exist before their text is
        // read; the row shows the label of the chosen option.
        history.measure(0, 0);
        history.layout(0, 0, 1080, 1000);
        assertEquals("Other", text(history.getChildAt(0), R.id.txtfeedback));
        assertEquals("Shop #4 closed at noon & 50% sold", text(history.getChildAt(0), R.id.txtcomment));
    }

    @Test
    public void theChartTabRecreatedInANewProcessStillOpens() throws Exception {
        ActivityController<ShopDetailsActivity> screen = shopScreen();
        openChartTab(screen.get());
        Bundle saved = new Bundle();
        // The test saves the state and destroys the screen, then clears chartFragment's static
        // fields. Only the saved bundle is left, as after the process has gone.
        screen.saveInstanceState(saved).pause().stop().destroy();
        for (String staticField : new String[]{"dashboardPojo", "rec_time", "shop_Id", "actualdate"}) {
            Field field = chartFragment.class.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The screen rebuilt from the saved bundle and its original intent must still come up and
        // show the shop's title.
        ShopDetailsActivity recreated = Robolectric.buildActivity(ShopDetailsActivity.class, screen.getIntent()).setup(saved).get();
        assertEquals("Alpha Stores", recreated.getSupportActionBar().getTitle().toString());
    }

    /** Taps the call button, confirms, and returns the phone once the dialer has opened. */
    private static TelephonyManager call(ShopDetailsActivity shop) {
        shop.findViewById(R.id.imgcall).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the dial intent here means later getNextStartedActivity calls see only what the
        // end of the call starts.
        assertNotNull(shadowOf(shop).getNextStartedActivity());
        return (TelephonyManager) shop.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void aShopReopenedAsksForFeedbackOnce() {
        // A first screen is opened and destroyed before the one that places the call.
        shopScreen().pause().stop().destroy();
        ShopDetailsActivity shop = openFirstShop();
        TelephonyManager phone = call(shop);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("flag", shadowOf(shop).getNextStartedActivity().getStringExtra("flag"));
        // Only one feedback launch is recorded, so the destroyed screen adds none.
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void aMissedCallOpensNothing() {
        ShopDetailsActivity shop = openFirstShop();
        TelephonyManager phone = call(shop);
        // Ringing then idle, with no off-hook in between, is a call that was not answered.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(shadowOf(shop).getNextStartedActivity());
    }
}
