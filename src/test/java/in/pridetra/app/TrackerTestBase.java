package in.pridetra.app;

import org.junit.After;
import org.junit.Before;

import tracker.TrackerServer;

/**
 * Job tests run the app against the tracker stand-in, started on Host.DATA for each test.
 */
public abstract class TrackerTestBase {

    protected TrackerServer server;

    @Before
    public void startTracker() {
        Host.prepare();
        server = Host.tracker(Host.DATA);
    }

    @After
    public void stopTracker() {
        server.stop();
    }
}
