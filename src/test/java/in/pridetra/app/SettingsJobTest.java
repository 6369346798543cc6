/*
 * Drives the settings screen reached from the drawer: the About card and its links, the
 * executive-name card, and the executive table behind it. Cards are clicked in the drawer, and the
 * intent each one records is replayed with Robolectric to build the target screen, because started
 * activities are only recorded, not launched. The name tests check that the first save adds a row
 * and that a second save on the same screen is refused. They also check that a reopened screen
 * edits that row instead of adding another.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.pridetra.app.activity.NavigationDrawerActivity;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.fragment.AboutFragment;
import in.pridetra.app.fragment.executive_setting_activity;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends TrackerTestBase {

    private NavigationDrawerActivity drawer;

    @Before
    public void setUp() {
        // Logs in, then clicks row index 3 of the drawer list to open the settings view whose
        // cards the tests click; a second of looper time lets it attach.
        drawer = Host.loginToDrawer().get();
        ((RecyclerView) drawer.findViewById(R.id.drawerList)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Intent openCard(int card) {
        // Returns the recorded intent, or null when the click started nothing.
        drawer.findViewById(card).performClick();
        return shadowOf(drawer).getNextStartedActivity();
    }

    @Test
    public void aboutOpensItsLinksThroughAChooserOnlyWhenOnline() {
        Intent intent = openCard(R.id.card1);
        // The About screen is built from the card's intent so it receives whatever extras the card
        // set.
        AboutFragment about = Robolectric.buildActivity(AboutFragment.class, intent).setup().get();
        assertEquals("About", about.getSupportActionBar().getTitle().toString());

        // Links open through a chooser that wraps the view intent, so the link's address is read
        // from EXTRA_INTENT and not from the chooser itself.
        about.findViewById(R.id.websiteLink).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://www.vendor.example/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        about.findViewById(R.id.privacypolicyurl).performClick();
        chooser = shadowOf(about).getNextStartedActivity();
        assertEquals("http://vendor.example/Mobappprivacy.aspx", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the same click shows a toast and records no started activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        about.findViewById(R.id.websiteLink).performClick();
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(about).getNextStartedActivity());

        // The home button in the action bar finishes the screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    private static String text(executive_setting_activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Types the name into the field and presses save; the outcome shows up in toasts, field errors
     * and views.
     */
    private static void save(executive_setting_activity screen, String name) {
        ((EditText) screen.findViewById(R.id.edtexecutivename)).setText(name);
        screen.findViewById(R.id.btnsave).performClick();
    }

    @Test
    public void theExecutiveNameIsAddedOnceThenEditedOnReopening() {
        Intent intent = openCard(R.id.cardExecutive);
        executive_setting_activity screen = Robolectric.buildActivity(executive_setting_activity.class, intent).setup().get();
        // Before any name is stored, the saved-name row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.linrv_exe).getVisibility());
        // A name made only of a space counts as empty and sets an error on the field.
        save(screen, " ");
        assertEquals("Please Enter Name", ((EditText) screen.findViewById(R.id.edtexecutivename)).getError().toString());

        save(screen, "Ravi");
        assertEquals("Executive name saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi", text(screen, R.id.txt_exe_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linrv_exe).getVisibility());
        // A second save on the same screen is refused, and the table keeps the first name.
        save(screen, "Ravi K");
        assertEquals("Executive name already set", ShadowToast.getTextOfLatestToast());
        TracerDatabase db = new TracerDatabase(drawer);
        assertEquals(Collections.singletonList("Ravi"), db.getExecutiveData());

        // Reopening from the same intent prefills the field, and saving there replaces the stored
        // name instead of adding a row.
        executive_setting_activity again = Robolectric.buildActivity(executive_setting_activity.class, intent).setup().get();
        assertEquals("Ravi", text(again, R.id.edtexecutivename));
        save(again, "Ravi Kumar");
        assertEquals("Executive name saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi Kumar", text(again, R.id.txt_exe_name));
        assertEquals(Collections.singletonList("Ravi Kumar"), db.getExecutiveData());
    }

    @Test
    public void executiveRowsAreAddedAndTheFirstIsUpdated() {
        TracerDatabase db = new TracerDatabase(drawer);
        assertTrue(db.getExecutiveData().isEmpty());
        // Updating the single row renames it in place, so adding C afterwards gives [B, C] rather
        // than three rows.
        assertTrue(db.addExecutiveData("A"));
        assertTrue(db.updateExecutiveData("B"));
        assertTrue(db.addExecutiveData("C"));
        assertEquals(Arrays.asList("B", "C"), db.getExecutiveData());
        // After a reset the table starts over: D is added and then overwritten, leaving one row.
        db.resetExecutiveTable();
        db.addExecutiveData("D");
        db.updateExecutiveData("E");
        assertEquals(Collections.singletonList("E"), db.getExecutiveData());
    }
}
