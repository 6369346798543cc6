/*
 * Drives the dashboard end to end after a real login, checking the shop rows, the counters and
 * pie, the search box, the filter dialog and the refresh-on-resume timing. The checks run against
 * the requests recorded by the inherited `server`. `setUp` keeps the activity controller so that
 * tests can pause and resume the same drawer. `listedShops` forces a layout pass so the
 * RecyclerView has child rows to read, and every list assertion goes through it.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.fragment.DashboardFragment;
import in.pridetra.app.session.SharePreferenceSearchFilter;
import in.pridetra.app.session.UtilsSessionManagerDashboard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobTest extends TrackerTestBase {

    /**
     * Kept alongside the activity so tests can run pause/resume cycles, which is when the
     * dashboard decides whether to fetch again.
     */
    private ActivityController<NavigationDrawerActivity> controller;
    private NavigationDrawerActivity drawer;
    private RecyclerView list;

    @Before
    public void setUp() {
        controller = Host.loginToDrawer();
        drawer = controller.get();
        // `rv_dash` is the shop list; it is already filled here, because `loginToDrawer` waits
        // until its adapter has items.
        list = (RecyclerView) drawer.findViewById(R.id.rv_dash);
    }

    /**
     * An id missing under `root` gives null from `findViewById`, so the call fails with a
     * NullPointerException on `getText`.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private List<String> listedShops() {
        // An exact measure and layout at 1080 by 5000 pixels makes the RecyclerView bind rows for
        // its current adapter contents. The tall height leaves room for every fixture row, so the
        // names follow the adapter rather than what fits on a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        // Children are read top to bottom, so the returned order is the displayed order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.txtshopnamerow));
        }
        return names;
    }

    @Test
    public void listsTheServersShopsWithStatusAndCounts() {
        // Host.DATA gives C-11 a reading ten minutes old, C-12 only one 200 minutes old, and C-13
        // none, which lines up with rows Online, Offline and No Data.
        assertEquals(Arrays.asList("Alpha Stores", "Beta Mart", "Gamma Kirana"), listedShops());
        View online = list.getChildAt(0), offline = list.getChildAt(1), noData = list.getChildAt(2);
        // The newest C-11 reading (4 degrees, ten minutes ago) is shown, not the 40-minute one at
        // 6.
        assertEquals("4\u00b0C", text(online, R.id.txttemp));
        assertEquals("Online", text(online, R.id.txtStatus));
        // Make and model M11 are joined with " , ".
        assertEquals("Godrej , M11", text(online, R.id.txtCoolerModel));
        assertEquals(drawer.getResources().getColor(R.color.Online_color), ((TextView) online.findViewById(R.id.txtStatus)).getCurrentTextColor());
        assertEquals("Offline", text(offline, R.id.txtStatus));
        assertEquals(drawer.getResources().getColor(R.color.Offline_color), ((TextView) offline.findViewById(R.id.txtStatus)).getCurrentTextColor());
        // A shop with no reading shows "NC" instead of a temperature.
        assertEquals("NC", text(noData, R.id.txttemp));
        assertEquals("No Data", text(noData, R.id.txtStatus));
        // Only the dd-MM-yyyy day prefix is compared, since the time part depends on when the
        // server turns minutes_ago into a timestamp.
        String lastUpdate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        assertTrue(text(online, R.id.txtlastupdate).startsWith(lastUpdate));

        assertEquals("3", text(drawer.getWindow().getDecorView(), R.id.txtTotalCount));
        // Row 0 holds the status labels and row 1 the count views; with one shop per status, all
        // six read "1".
        String[][] counts = {{"1", "1", "1"}, {"1", "1", "1"}};
        int[][] ids = {{R.id.txtOnline, R.id.txtOffline, R.id.txtnodata},
                {R.id.txtOnlineCount, R.id.txtOfflineCount, R.id.txtNodataCount}};
        for (int row = 0; row < 2; row++) {
            for (int i = 0; i < 3; i++) {
                assertEquals(counts[row][i], text(drawer.getWindow().getDecorView(), ids[row][i]));
            }
        }
        // Alpha Stores and Gamma Kirana are Godrej, giving 2; Beta Mart is Western Ref, giving 1.
        // The id is spelled txtGoderejCount as it stands.
        assertEquals("2", text(drawer.getWindow().getDecorView(), R.id.txtGoderejCount));
        assertEquals("1", text(drawer.getWindow().getDecorView(), R.id.txtWesternCount));
        DashboardFragment dashboard = (DashboardFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The pie centre shows the total number of shops.
        assertEquals("3", dashboard.pieChart.getCenterText().toString());
        // A completed load stores a last refresh time in the dashboard session, which the resume
        // test depends on.
        assertNotNull(new UtilsSessionManagerDashboard(drawer).lastDailyPerformanceStatus());
    }

    @Test
    public void searchKeepsMatchingNamesInAnyCaseAndCloseShowsAll() {
        SearchView search = (SearchView) drawer.findViewById(R.id.search);
        // Passing false means no submit, so the list filters on the text change alone; "mArT"
        // still matches "Beta Mart", showing the match ignores case.
        search.setQuery("mArT", false);
        assertEquals(Arrays.asList("Beta Mart"), listedShops());
        // The close button is a framework-internal id, so it is looked up by name at run time;
        // clicking it clears the query and brings back all three shops.
        int closeId = search.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ((ImageView) search.findViewById(closeId)).performClick();
        assertEquals(3, listedShops().size());
    }

    @Test
    public void filterDialogFiltersByStatusAndMakeAndIsRemembered() {
        drawer.findViewById(R.id.LinSearchFilterMain).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View all = dialog.findViewById(R.id.switchall);
        // A click on All carries its new state to the three status switches; they end up all off
        // here, so All has been switched off.
        all.performClick();
        for (int id : new int[]{R.id.switchOnline, R.id.switchOffline, R.id.switchNodata}) {
            assertTrue("All drives the others", !((android.widget.Switch) dialog.findViewById(id)).isChecked());
        }
        // Saving with no status shows the txtselectstatus warning instead of closing.
        dialog.findViewById(R.id.imgsave).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtselectstatus).getVisibility());
        assertTrue("no status: the dialog stays open", dialog.isShowing());

        // Offline and No Data are switched on. One click on each make check turns both off,
        // because the later expectations show they start checked, so the save now fails on the
        // make.
        dialog.findViewById(R.id.switchOffline).performClick();
        dialog.findViewById(R.id.switchNodata).performClick();
        dialog.findViewById(R.id.godrejCheck).performClick();
        dialog.findViewById(R.id.westernCheck).performClick();
        dialog.findViewById(R.id.imgsave).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtselectmake).getVisibility());
        assertTrue("no make: the dialog stays open", dialog.isShowing());

        dialog.findViewById(R.id.westernCheck).performClick();
        // With Offline and No Data already on, turning Online on makes all three true, and All
        // follows to checked; the next click turns Online off again.
        dialog.findViewById(R.id.switchOnline).performClick();
        assertTrue("the three statuses drive All", ((android.widget.Switch) all).isChecked());
        dialog.findViewById(R.id.switchOnline).performClick();
        dialog.findViewById(R.id.imgsave).performClick();
        assertTrue(!dialog.isShowing());
        // Saved values follow the order All, Online, Offline, No Data, Godrej, Western as 1/0,
        // matching `ids` below.
        assertEquals(Arrays.asList(0, 0, 1, 1, 0, 1), new SharePreferenceSearchFilter(drawer).getSearchFilter());
        // Offline or No Data combined with Western Ref leaves only Beta Mart; Gamma Kirana is No
        // Data but Godrej.
        assertEquals(Arrays.asList("Beta Mart"), listedShops());

        // Reopening the dialog restores the saved states onto the switches and checks.
        drawer.findViewById(R.id.LinSearchFilterMain).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        boolean[] expected = {false, false, true, true, false, true};
        int[] ids = {R.id.switchall, R.id.switchOnline, R.id.switchOffline, R.id.switchNodata, R.id.godrejCheck, R.id.westernCheck};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((android.widget.Switch) again.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void aResumeMoreThanFiveMinutesAfterTheStoredTimeFetchesAgain() {
        // Must match the stored time's format; hh with "a" is a 12-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        UtilsSessionManagerDashboard stored = new UtilsSessionManagerDashboard(drawer);
        // Login and the first dashboard load have already made requests, so only requests after
        // this count.
        int before = server.requests().size();

        // A stored time three minutes back is within five minutes, so resuming sends nothing.
        stored.createSessionManagerDaily(format.format(new Date(System.currentTimeMillis() - 3 * 60000)));
        controller.pause().resume();
        // A condition that is already true runs the main looper once, letting any queued request
        // go out before the count is compared.
        Host.waitFor("a moment", () -> true);
        assertEquals(before, server.requests().size());

        final String sevenMinutesAgo = format.format(new Date(System.currentTimeMillis() - 7 * 60000));
        stored.createSessionManagerDaily(sevenMinutesAgo);
        controller.pause().resume();
        Host.waitFor("the dashboard request", () -> server.requests().size() > before);
        // The first new request is the dashboard fetch, recognised by its "c" field being "8".
        assertTrue(server.requests().get(before).contains("\"c\":\"8\""));

        // The test waits until the reply has rewritten the stored time, so that reply cannot later
        // overwrite the 63-minute value set next.
        Host.waitFor("the refresh time", () -> !sevenMinutesAgo.equals(stored.lastDailyPerformanceStatus()));
        // At 63 minutes the minute fields are only 3 apart, so a new request proves the comparison
        // uses the whole time, not the minute of the hour.
        stored.createSessionManagerDaily(format.format(new Date(System.currentTimeMillis() - 63 * 60000)));
        controller.pause().resume();
        Host.waitFor("the request an hour and three minutes later", () -> server.requests().size() > before + 1);
    }

    @Test
    public void aFailedRefreshEndsTheLoadingWithTheStoredShops() {
        // With the server stopped, the refresh forced by a seven-minute-old stored time has to
        // fail.
        server.stop();
        new UtilsSessionManagerDashboard(drawer).createSessionManagerDaily(
                new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(new Date(System.currentTimeMillis() - 7 * 60000)));
        controller.pause().resume();
        final View progress = drawer.findViewById(R.id.progressbar);
        // The progress bar is already showing straight after resume, before the failure arrives.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Host.waitFor("the end of loading", () -> progress.getVisibility() != View.VISIBLE);
        // After the failure, the list still shows the three shops stored locally from the login
        // load.
        assertEquals(3, listedShops().size());
    }
}
