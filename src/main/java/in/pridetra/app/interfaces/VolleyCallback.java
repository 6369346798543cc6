/*
 * Receives a successful response as a string; infoFragment parses feedback history from it.
 */
package in.pridetra.app.interfaces;

public interface VolleyCallback {
    void onSuccessResponse(String result);
}
