package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import in.pridetra.app.activity.LoginActivity;
import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.session.UtilsSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private TrackerServer server;

    @Before
    public void setUp() {
        Host.prepare();
        server = Host.tracker(Host.DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginOpensDrawerWithTheDashboardShops() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtusername)).setText("exec1");
        ((EditText) login.findViewById(R.id.edtpassword)).setText("pass123");
        login.findViewById(R.id.btnlogin).performClick();

        final Intent[] next = new Intent[1];
        Host.waitFor("the drawer to open", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(NavigationDrawerActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(new TracerDatabase(login).getLoginDetails().getToken());
        assertTrue(new UtilsSessionManager(login).isLoggedIn());

        final NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class, next[0]).setup().get();
        final RecyclerView shops = (RecyclerView) drawer.findViewById(R.id.rv_dash);
        Host.waitFor("the shops", () -> shops.getAdapter() != null && shops.getAdapter().getItemCount() == 3);
        shops.measure(0, 0);
        shops.layout(0, 0, 1080, 1920);
        TextView firstStatus = (TextView) shops.getChildAt(0).findViewById(R.id.txtStatus);
        assertEquals("Online", firstStatus.getText().toString());
        assertEquals("3", ((TextView) drawer.findViewById(R.id.txtTotalCount)).getText().toString());
    }
}
