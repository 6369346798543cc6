/*
 * Feeds raw reply strings to the login parser and to the logout reader and checks which shapes
 * count as success. A login reply yields a LoginPojo only with s 0, r 1 and a p object. Error
 * codes 99 and 2 each show their own toast and return null, and a reply with no p, or one that is
 * not JSON at all, returns null. The logout reader returns 1 only for the complete success shape
 * and 0 for everything else.
 */
package in.pridetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import in.pridetra.app.model.LoginPojo;
import in.pridetra.app.volley.TracerRequestListener;
import in.pridetra.app.volley.TracerResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    /**
     * The application context lets the parser show toasts, which ShadowToast records.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final TracerResponseParser parser = new TracerResponseParser();

    @Test
    public void loginReplyIsReadOnlyOnSuccess() {
        LoginPojo ok = parser.parseLoginResponse(context,
                "{\"s\":0,\"r\":1,\"p\":{\"username\":\"exec1\",\"userid\":7,\"token\":\"abc\"}}");
        assertEquals("abc", ok.getToken());
        assertEquals(Integer.valueOf(7), ok.getUserid());

        assertNull(parser.parseLoginResponse(context, "{\"s\":1,\"r\":99,\"p\":{}}"));
        assertEquals("session Expired", ShadowToast.getTextOfLatestToast());
        assertNull(parser.parseLoginResponse(context, "{\"s\":1,\"r\":2,\"p\":{\"message\":\"no\"}}"));
        assertEquals("Invalid Link", ShadowToast.getTextOfLatestToast());
        // A success code without p, and an HTML error page, must both give null rather than throw.
        assertNull(parser.parseLoginResponse(context, "{\"s\":0,\"r\":1}"));
        assertNull(parser.parseLoginResponse(context, "<html>502</html>"));
    }

    @Test
    public void logoutReplyCountsOnlySuccess() {
        TracerRequestListener listener = new TracerRequestListener();
        assertEquals(1, listener.jsonParserLogout("{\"s\":0,\"r\":1,\"p\":{\"message\":\"bye\"}}"));
        assertEquals(0, listener.jsonParserLogout("{\"s\":1,\"r\":99,\"p\":{}}"));
        assertEquals(0, listener.jsonParserLogout("{\"s\":0}"));
        assertEquals(0, listener.jsonParserLogout("not json"));
    }
}
