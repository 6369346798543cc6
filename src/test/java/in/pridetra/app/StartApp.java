/*
 * Runs the app end to end under Robolectric and leaves a text listing and a PNG of the screen it
 * lands on. A TrackerServer is loaded from a JSON file and started on the port that start(0)
 * returns. The JVM's http.proxyHost and http.proxyPort properties then point at that server, so
 * java.net sends the app's http requests there. SplashActivity is built, the privacy dialog is
 * passed, the main looper runs three seconds ahead, and the activity the splash started is built
 * and read. The server is stopped in the finally block even when any step fails.
 */
package in.pridetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.pridetra.app.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tracker.TrackerServer;

/**
 * Not a test: the README's start command. Starts the tracker stand-in on its sample data, runs
 * the app from SplashActivity as a user would (grants, Continue, 3 s), prints the screen it
 * reached and saves it as target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TrackerServer server = TrackerServer.fromFile("stubs/tracker/sample-data.json");
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            Host.prepare();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The dialog is clicked only when one exists and is showing, so the run goes on
            // whether or not it appeared.
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy != null && privacy.isShowing()) {
                privacy.findViewById(R.id.btncontinue).performClick();
            }
            // Moves the main looper's clock three seconds ahead, running every message posted with
            // a delay of up to three seconds.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // The splash must have started an activity by this point. Its class is loaded by name
            // and built with that same intent, so the intent's extras reach the new screen.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Runs whatever the new screen posted to the main looper during setup, so its texts
            // are in place before they are printed or drawn.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Screen: " + screen.getClass().getSimpleName());
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            // The decor view must already be laid out, since a zero width or height makes
            // createBitmap throw. NATIVE graphics mode is what makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/start.png");
            // Creates target/screenshots relative to the working directory if it is missing.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Saved " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order, and a view that is not VISIBLE hides its whole
     * subtree. Buttons and edit fields are TextViews too, so they are listed. A view with empty
     * text but a hint prints the hint in brackets, so a blank field hinted Search prints "
     * [Search]". A view with neither text nor hint prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "";
            if (shown.isEmpty() && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
