/*
 * Checks the toolbar wifi icon on the drawer and on the About screen. The icon must follow the
 * connectivity state, and tapping it must show or hide a tooltip that reports when data was last
 * fetched. Each check reads the drawable the icon came from, clicks the menu item and advances the
 * main looper by a second so posted UI work runs before the assert.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;

import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.fragment.AboutFragment;
import in.pridetra.app.session.UtilsSessionManagerDashboard;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NetworkIconJobTest extends TrackerTestBase {

    /**
     * Returns the drawable resource id the wifi item's current icon was inflated from, so it can
     * be compared with R.drawable ids; the toolbar id differs per screen.
     */
    private static int wifiIcon(Activity screen, int toolbar) {
        return shadowOf(((Toolbar) screen.findViewById(toolbar)).getMenu().findItem(R.id.wifi).getIcon()).getCreatedFromResId();
    }

    private static void tapWifi(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.wifi);
        // Advancing the looper lets the tooltip show or hide before the caller reads it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void drawerIconFollowsTheNetworkAndItsTooltipTogglesTheLastUpdate() throws Exception {
        NavigationDrawerActivity drawer = Host.loginToDrawer().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.ic_wifi_available, wifiIcon(drawer, R.id.toolbar));

        tapWifi(drawer);
        // The expected text is built from the status the session store holds, so the test does not
        // depend on the stored value itself.
        String stored = new UtilsSessionManagerDashboard(drawer).lastDailyPerformanceStatus();
        assertEquals("Last Updated - " + stored, Host.tooltipText(drawer));
        // A second tap on the same item removes the tooltip, so the item toggles it.
        tapWifi(drawer);
        assertNull(Host.tooltipText(drawer));

        ConnectivityManager connectivity = (ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and a connectivity broadcast, the drawer must switch to the
        // not-available icon once the looper runs.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        drawer.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.ic_wifi_not_available, wifiIcon(drawer, R.id.toolbar));
    }

    @Test
    public void aboutScreenSaysNotUpdatedYetBeforeAnyFetch() throws Exception {
        AboutFragment about = Robolectric.buildActivity(AboutFragment.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.ic_wifi_available, wifiIcon(about, R.id.toolbar_about));
        tapWifi(about);
        // With no fetch done on this screen, the tooltip shows a fixed message instead of a time.
        assertEquals("Not updated yet", Host.tooltipText(about));
    }
}
