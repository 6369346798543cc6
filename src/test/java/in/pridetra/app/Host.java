/*
 * Shared fixtures for the job tests: the JSON a TrackerServer serves, device setup for the
 * Robolectric application, a local server reached through the JVM proxy properties, a scripted
 * login that yields a running NavigationDrawerActivity, reflection into a screen's tooltip, and a
 * polling wait. `loginToDrawer` needs a tracker already answering, since it waits for the login
 * reply and then for the shop list.
 */
package in.pridetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import in.pridetra.app.activity.LoginActivity;
import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.common.BlueComms;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tracker.TrackerServer;

/**
 * What the device gives the app before its code runs, played by Robolectric: the grants a user
 * gives at the start, the bound BlueComms service, and the tracker stand-in reached through the
 * JVM's proxy setting.
 */
public final class Host {

    /** A user, three shops (online Godrej, offline Western Ref, no-data Godrej), two options. */
    public static final String DATA = "{\"users\":[{\"username\":\"exec1\",\"password\":\"pass123\",\"userid\":7,"
            + "\"usertype\":1,\"profile_id\":2,\"branch\":\"North\",\"app_ver\":\"1.0\"}],"
            + "\"shops\":["
            + shop(11, "Alpha Stores", "Godrej", "C-11") + ","
            + shop(12, "Beta Mart", "Western Ref", "C-12") + ","
            + shop(13, "Gamma Kirana", "Godrej", "C-13") + "],"
            + "\"readings\":[{\"cooler_no\":\"C-11\",\"minutes_ago\":10,\"temp_deg\":4},"
            + "{\"cooler_no\":\"C-11\",\"minutes_ago\":40,\"temp_deg\":6},"
            + "{\"cooler_no\":\"C-12\",\"minutes_ago\":200,\"temp_deg\":9}],"
            + "\"feedback_options\":[{\"feedback_id\":1,\"feedback_text\":\"Other\"},"
            + "{\"feedback_id\":2,\"feedback_text\":\"Power cut at shop\"}]}";

    /**
     * The id fills most fields as a prefix plus id; for example 11 gives shop_sify "SF11", model
     * "M11" and sk_mob_no "9800000011". Names are inserted without escaping, so they must not
     * contain quotes or backslashes.
     */
    private static String shop(int id, String name, String make, String cooler) {
        return "{\"shop_id\":" + id + ",\"shop_name\":\"" + name + "\",\"shop_sify\":\"SF" + id + "\","
                + "\"wd_name\":\"WD " + id + "\",\"wd_code\":\"W" + id + "\",\"ds_name\":\"DS " + id + "\","
                + "\"tl_name\":\"TL " + id + "\",\"make\":\"" + make + "\",\"model\":\"M" + id + "\","
                + "\"sms_sk_30m\":0,\"sk_mob_no\":\"98000000" + id + "\",\"cooler_no\":\"" + cooler + "\","
                + "\"device_no\":\"TU" + id + "\"}";
    }

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Host() {
    }

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so permission checks in the app pass without any request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        BlueComms service = Robolectric.setupService(BlueComms.class);
        // Registers the Robolectric-created service's binder, so the app's bindService for
        // BlueComms connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BlueComms.class), service.onBind(null));
        return app;
    }

    /** Starts the tracker stand-in on a free port and points the app's HTTP at it. */
    public static TrackerServer tracker(String data) {
        TrackerServer server = new TrackerServer(data);
        // Port 0 lets the server pick a free port, and the returned value is the one used.
        int port = server.start(0);
        // These are JVM-wide properties, so every later plain HTTP request in the process goes to
        // this server until they are changed.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return server;
    }

    /** Logs in as exec1 through the login screen and opens the drawer it starts, shops listed. */
    public static ActivityController<NavigationDrawerActivity> loginToDrawer() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtusername)).setText("exec1");
        ((EditText) login.findViewById(R.id.edtpassword)).setText("pass123");
        login.findViewById(R.id.btnlogin).performClick();
        // A one-element array lets the lambda hand the intent out.
        final Intent[] next = new Intent[1];
        // `getNextStartedActivity` removes the intent it returns, so it is captured on the first
        // non-null result.
        waitFor("the drawer to open", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // Built from the login's own intent, so any extras it carries reach the drawer.
        ActivityController<NavigationDrawerActivity> drawer = Robolectric.buildActivity(NavigationDrawerActivity.class, next[0]).setup();
        final RecyclerView shops = (RecyclerView) drawer.get().findViewById(R.id.rv_dash);
        waitFor("the shops", () -> shops.getAdapter() != null && shops.getAdapter().getItemCount() > 0);
        return drawer;
    }

    /** The text of the screen's wifi tooltip (its private mTooltip) while it shows, else null. */
    public static String tooltipText(Object screen) throws Exception {
        // `getDeclaredField` searches only the screen's own class, not its superclasses, and
        // throws NoSuchFieldException if the field is absent there.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("mTooltip");
        field.setAccessible(true);
        com.tooltip.Tooltip tooltip = (com.tooltip.Tooltip) field.get(screen);
        if (tooltip == null || !tooltip.isShowing()) {
            return null;
        }
        // The popup is found by field type rather than name; the first PopupWindow field found is
        // the one used.
        for (java.lang.reflect.Field f : tooltip.getClass().getDeclaredFields()) {
            if (f.getType() == android.widget.PopupWindow.class) {
                f.setAccessible(true);
                return findText(((android.widget.PopupWindow) f.get(tooltip)).getContentView());
            }
        }
        return null;
    }

    /**
     * A depth-first search that returns the first TextView's text, or null if there is none.
     */
    private static String findText(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = findText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (replies arrive on Volley's threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the tasks queued on the main thread, including replies posted back from
            // Volley's threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // A 20 ms sleep gives the background threads time before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
