package in.pridetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;

import in.pridetra.app.common.BlueComms;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the device gives the app before its code runs, played by Robolectric: the grants a user
 * gives at the start, and the bound BlueComms service.
 */
public final class Host {

    private Host() {
    }

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        BlueComms service = Robolectric.setupService(BlueComms.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BlueComms.class), service.onBind(null));
        return app;
    }
}
