/*
 * Exercises the login screen against the tracker server from TrackerTestBase: a good login, a
 * refused password and empty fields. The success test checks what login leaves behind and the
 * first request's "ct" time. That means a token in TracerDatabase, a logged-in session and no
 * plain password in the LEMSOFT preferences. `tryLogin` builds a fresh LoginActivity for each
 * attempt and clicks login without waiting.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.pridetra.app.activity.LoginActivity;
import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.session.UtilsSessionManager;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends TrackerTestBase {

    @Test
    public void loginOpensDrawerWithTheDashboardShops() throws Exception {
        // Rounded down to whole seconds because "ct" carries second precision; a request sent in
        // that same second parses to exactly this value.
        long before = System.currentTimeMillis() / 1000 * 1000;
        NavigationDrawerActivity drawer = Host.loginToDrawer().get();
        assertNotNull(new TracerDatabase(drawer).getLoginDetails().getToken());
        assertTrue(new UtilsSessionManager(drawer).isLoggedIn());
        assertFalse("the password is not kept as typed", drawer.getSharedPreferences("LEMSOFT", 0).getAll().containsValue("pass123"));
        // The first recorded request is the login. The pattern quotes Z as a literal, so the text
        // is parsed in the JVM's default time zone.
        long sent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(new JSONObject(server.requests().get(0)).getString("ct")).getTime();
        assertTrue("the request time carries the seconds", sent >= before && sent <= System.currentTimeMillis());

        RecyclerView shops = (RecyclerView) drawer.findViewById(R.id.rv_dash);
        assertEquals(3, shops.getAdapter().getItemCount());
        // Row 0 is Alpha Stores, the shop with the recent reading.
        TextView firstStatus = (TextView) shops.getChildAt(0).findViewById(R.id.txtStatus);
        assertEquals("Online", firstStatus.getText().toString());
        assertEquals("3", ((TextView) drawer.findViewById(R.id.txtTotalCount)).getText().toString());
    }

    private LoginActivity tryLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtusername)).setText(user);
        ((EditText) login.findViewById(R.id.edtpassword)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        final LoginActivity login = tryLogin("exec1", "wrong");
        // The server's refusal text arrives as a toast once its reply has been delivered.
        Host.waitFor("the refusal", () -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar is hidden again after the refusal.
        assertEquals(View.GONE, login.findViewById(R.id.progressbar).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new UtilsSessionManager(login).isLoggedIn());
        assertNull(new TracerDatabase(login).getLoginDetails().getToken());
    }

    @Test
    public void anEmptyFieldGetsAnErrorAndNothingIsSent() {
        LoginActivity login = tryLogin("", "pass123");
        assertNotNull(((EditText) login.findViewById(R.id.edtusername)).getError());
        // A password of spaces is treated as empty and gets an error too.
        login = tryLogin("exec1", "  ");
        assertNotNull(((EditText) login.findViewById(R.id.edtpassword)).getError());
        // One looper pass lets any queued request go out before the server's record is checked.
        Host.waitFor("a moment", () -> true);
        // Neither attempt reached the server.
        assertTrue(server.requests().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
