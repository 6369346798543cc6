/*
 * Checks the navigation drawer after a login: its five menu rows, the fragment and action bar
 * title each row puts in `container_body`, back returning to the dashboard, and the double press
 * needed to leave. `tap` opens the drawer, runs the main looper so the rows are ready, clicks a
 * row, runs the looper again, and requires the drawer to have closed.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.fragment.CoolerDataFragment;
import in.pridetra.app.fragment.DashboardFragment;
import in.pridetra.app.fragment.SettingFragment;
import in.pridetra.app.fragment.coolerDebugFr;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest extends TrackerTestBase {

    private NavigationDrawerActivity drawer;

    @Before
    public void setUp() {
        drawer = Host.loginToDrawer().get();
    }

    /**
     * The fragment currently shown in the main container.
     */
    private Fragment shown() {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private void tap(int row) {
        DrawerLayout layout = (DrawerLayout) drawer.findViewById(R.id.drawer_layout);
        layout.openDrawer(Gravity.START);
        // One second of looper time lets the drawer finish opening before a row is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((RecyclerView) drawer.findViewById(R.id.drawerList)).getChildAt(row).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("the drawer closes", layout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void rowsSwapTheScreenAndTitleAndBackReturnsToTheDashboard() {
        RecyclerView menu = (RecyclerView) drawer.findViewById(R.id.drawerList);
        // The Logout row at index 4 is only checked by label, never tapped.
        String[] labels = {"Dashboard", "Cooler Deployment", "Cooler Bluetooth Debug", "Settings", "Logout"};
        assertEquals(5, menu.getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) menu.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }

        // Each entry holds the row index, the expected fragment class and the expected title.
        Object[][] screens = {{1, CoolerDataFragment.class, "Cooler Deployment"},
                {2, coolerDebugFr.class, "Cooler Bluetooth Debug"}, {3, SettingFragment.class, "Settings"}};
        for (Object[] screen : screens) {
            tap((Integer) screen[0]);
            assertEquals(screen[1], shown().getClass());
            assertEquals(screen[2], drawer.getSupportActionBar().getTitle().toString());
        }

        // From Settings a single back returns to the Dashboard rather than to the previous screen.
        // The title has a trailing space as it stands.
        drawer.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(DashboardFragment.class, shown().getClass());
        assertEquals("Dashboard ", drawer.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void onTheDashboardBackNeedsTwoPressesWithinTwoSeconds() {
        // The first press only shows the toast; the second follows without advancing the clock, so
        // it falls inside the two seconds and finishes the activity.
        drawer.onBackPressed();
        assertEquals("Please click BACK again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.isFinishing());
        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }
}
