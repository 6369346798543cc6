/*
 * Checks what the splash screen opens and when. It covers a first-launch privacy dialog that only
 * its Continue button closes, a permission request when a permission is missing, and a delayed
 * move to login or to the drawer depending on whether a session exists. Tests advance main-looper
 * time by three seconds and read the recorded next activity. Setting keyTutorial to PROMPTED in
 * the app's preferences marks the dialog as already shown.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import in.pridetra.app.activity.LoginActivity;
import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.activity.SplashActivity;
import in.pridetra.app.session.UtilsSessionManager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    private Application app;

    @Before
    public void grant() {
        // Host.prepare supplies the application each test uses; the permission test changes grants
        // on it.
        app = Host.prepare();
    }

    private Intent nextAfterThreeSeconds(SplashActivity splash) {
        // Three seconds of looper time lets the splash's delayed start run; returns null when
        // nothing was started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsPrivacyOnceThenLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Back must not dismiss the dialog, and while it shows nothing opens even after three
        // seconds.
        privacy.onBackPressed();
        assertTrue("Back does not dismiss it", privacy.isShowing());
        assertNull("nothing opens before Continue", nextAfterThreeSeconds(splash));

        privacy.findViewById(R.id.btncontinue).performClick();
        // Idling without advancing time runs what Continue posted but not the three-second delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("not before 3 s", shadowOf(splash).getNextStartedActivity());
        Intent next = nextAfterThreeSeconds(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Clearing the recorded dialogs lets the second launch prove it shows none, since Continue
        // was already pressed once.
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull("privacy dialog only on the first launch", ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), nextAfterThreeSeconds(again).getComponent().getClassName());
    }

    @Test
    public void withoutGrantsItAsksThenContinuesOnceGranted() {
        // With CAMERA denied, the splash asks for it and holds the privacy dialog back until the
        // result arrives.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Delivering a granted result by hand acts as the user accepting, after which the dialog
        // appears.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_ID_MULTIPLE_PERMISSIONS,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(R.id.btncontinue).performClick();
        assertEquals(LoginActivity.class.getName(), nextAfterThreeSeconds(splash).getComponent().getClassName());
    }

    @Test
    public void leavingWithinThreeSecondsOpensNothing() {
        // Marks the privacy dialog as already seen so this test skips it.
        app.getSharedPreferences("YOUR.OWN.APPLICATION.PACKAGENAME.COM", 0).edit()
                .putString("keyTutorial", "PROMPTED").commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Destroying the screen one second in must leave nothing opened once the rest of the delay
        // passes.
        splash.pause().stop().destroy();
        assertNull(nextAfterThreeSeconds(splash.get()));
    }

    @Test
    public void launchWithSessionOpensDrawer() {
        app.getSharedPreferences("YOUR.OWN.APPLICATION.PACKAGENAME.COM", 0).edit()
                .putString("keyTutorial", "PROMPTED").commit();
        // A stored login session sends the splash to the drawer instead of to login.
        new UtilsSessionManager(app).createLoginSession("exec1", "secret");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(NavigationDrawerActivity.class.getName(),
                nextAfterThreeSeconds(splash).getComponent().getClassName());
    }
}
