/*
 * Covers three ways a logged-in drawer session can end or survive: confirming logout, cancelling
 * it, and a server that no longer knows the token. Each test starts from a fresh login. It either
 * opens the logout prompt from the drawer list or triggers a dashboard request, then checks the
 * next started activity and the stored state. An ended session means no stored token, no dashboard
 * rows and the session manager reporting logged out; after a confirmed logout the executive table
 * is also empty.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import in.pridetra.app.activity.LoginActivity;
import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.fragment.DashboardFragment;
import in.pridetra.app.session.UtilsSessionManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionEndTest extends TrackerTestBase {

    private NavigationDrawerActivity drawer;

    @Before
    public void setUp() {
        drawer = Host.loginToDrawer().get();
    }

    private AlertDialog tapLogout() {
        RecyclerView menu = (RecyclerView) drawer.findViewById(R.id.drawerList);
        // The fifth row of the drawer list opens the logout prompt; 300 ms of looper time lets the
        // dialog appear.
        menu.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to logout?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private void assertSessionEnded() {
        // A session counts as ended only when the token, the dashboard rows for list [3] with
        // filter "All", and the logged-in flag are all cleared.
        TracerDatabase db = new TracerDatabase(drawer);
        assertNull(db.getLoginDetails().getToken());
        assertTrue(db.getDashboardDetails(Collections.singletonList(3), "All").isEmpty());
        assertFalse(new UtilsSessionManager(drawer).isLoggedIn());
    }

    private Intent nextActivity() {
        // The one-slot array lets the lambda keep the intent, because getNextStartedActivity
        // removes it from the queue and a second call would return null.
        final Intent[] next = new Intent[1];
        Host.waitFor("an activity to start", () -> (next[0] = shadowOf(drawer).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void logoutYesEndsTheSessionAndOpensLogin() {
        // An executive row is stored first so the test can prove that logout clears that table
        // too.
        new TracerDatabase(drawer).addExecutiveData("Ravi");
        tapLogout().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The logout must be the test server's most recent request and carry the "c":"2" pair.
        assertTrue(server.requests().get(server.requests().size() - 1).contains("\"c\":\"2\""));
        assertSessionEnded();
        assertTrue(new TracerDatabase(drawer).getExecutiveData().isEmpty());
    }

    @Test
    public void logoutNoKeepsTheSessionAndCanBeAskedAgain() {
        tapLogout().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitFor("a moment", () -> true);
        // Cancelling starts no activity and keeps both the stored token and the logged-in flag.
        assertNull(shadowOf(drawer).getNextStartedActivity());
        assertNotNull(new TracerDatabase(drawer).getLoginDetails().getToken());
        assertTrue(new UtilsSessionManager(drawer).isLoggedIn());
        // The prompt must open again after a cancel, so cancelling leaves the menu row working.
        assertTrue(tapLogout().isShowing());
    }

    @Test
    public void anExpiredSessionEndsLikeLogout() throws Exception {
        // The request reuses the "c":"2" payload that logout sends, with the app's live token, so
        // the app is left holding a token that is no longer valid.
        String token = new TracerDatabase(drawer).getLoginDetails().getToken();
        // the server forgets the token (the user logged out elsewhere)
        URL url = new URL("http://app.tracker.example/backend/getinfo.php?&controller=login&data="
                + "{%22c%22:%222%22,%22p%22:{},%22t%22:%220%22,%22tok%22:%22" + token + "%22}");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Reading the response makes the connection actually run; only the 200 status is checked.
        try (InputStream in = connection.getInputStream()) {
            assertEquals(200, connection.getResponseCode());
        }

        DashboardFragment dashboard = (DashboardFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The next dashboard request carries the forgotten token, and the app must react exactly
        // as it does to a logout.
        dashboard.callToserver();
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertSessionEnded();
    }
}
