/*
 * Builds GET request URLs for one backend endpoint. Each method assembles a JSON envelope with a
 * command code under "c" and parameters under "p", URL-encodes its text as UTF-8 and appends it as
 * the data query value. Most methods also add "t", a token under "tok" and a creation time "ct",
 * but the set of keys varies per method. The two JSON objects are instance fields that every call
 * overwrites. On any exception the message is logged and an empty string is returned instead of a
 * URL.
 */
package in.pridetra.app.volley;

import android.util.Log;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TracerRequestCreator {
    // name of the class
    public static final String className = "TracerRequestCreator";
    /**
     * Outer envelope, rebuilt on each call and handed out only as its encoded string.
     */
    JSONObject jsonObj;
    /**
     * Parameter object placed under "p"; some methods leave it empty, while makeDashboardJson puts
     * an empty string under "p" instead.
     */
    JSONObject jsonObjP;
    // Log tag
    private String TAG = TracerRequestCreator.class.getSimpleName();

    /*
    *This method is used for make JSON for login request
    */
    public String makeLoginJson(String uName, String password, String token) {
        // Both start empty, so the method returns "" when building or encoding throws.
        String ct = "";
        String finalUrl = "";
        try {
            // No time zone is set on the formatter, so the time is written in the device's default
            // zone followed by the literal letter Z.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            ct = sdf1.format(new Date());
            jsonObjP = new JSONObject();
            jsonObjP.put("username", uName);
            jsonObjP.put("password", password);
            jsonObj = new JSONObject();
            jsonObj.put("c", "1");
            jsonObj.put("p", jsonObjP);
            jsonObj.put("t", "0");
            // Unlike the other builders, "tok" here is the constant "0" rather than a
            // caller-supplied token.
            jsonObj.put("tok", "0");
            jsonObj.put("ct", ct);

            // URLEncoder escapes the braces, quotes and colons and turns spaces into '+', so the
            // whole JSON text travels as one query value for the login controller.
            finalUrl = "http://app.tracker.example/backend/getinfo.php?&controller=login&data=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        return finalUrl;
    }

    /*
     *This method is used for makeing json for logout request
     */
    public String makeLogoutJson(String token) {
        String ct = "";
        String finalUrl = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            ct = sdf1.format(new Date());
            // Logout sends an empty parameter object and puts the caller's token under "tok".
            jsonObjP = new JSONObject();
            jsonObj = new JSONObject();
            jsonObj.put("c", "2");
            jsonObj.put("p", jsonObjP);
            jsonObj.put("t", "0");
            jsonObj.put("tok", token);
            jsonObj.put("ct", ct);

            // Goes to the same login controller as makeLoginJson and differs only in command code
            // and token.
            finalUrl = "http://app.tracker.example/backend/getinfo.php?&controller=login&data=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        return finalUrl;
    }

    /*
     *This method is used for makeing json for dashboard request
     */
    public String makeDashboardJson(String token) {
        String ct = "";
        String finalUrl = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            ct = sdf1.format(new Date());
            jsonObj = new JSONObject();
            jsonObj.put("c", "8");
            // "p" is an empty string here, so the server receives "p":"" rather than an empty
            // object.
            jsonObj.put("p", "");
            jsonObj.put("t", "0");
            jsonObj.put("tok", token);
            jsonObj.put("ct", ct);

            // Dashboard, cooler, map-graph, feedback and upload requests all target the itcdb
            // controller.
            finalUrl = "http://app.tracker.example/backend/getinfo.php?&controller=itcdb&data=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        return finalUrl;
    }

    /*
    *This method is used for makeing json for coolerData request
    */
    public String makeCoolerDataJson(String token, String cr_no) {
        String ct = "";
        String finalUrl = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            ct = sdf1.format(new Date());
            jsonObj = new JSONObject();
            jsonObjP = new JSONObject();
            jsonObjP.put("cr_no", cr_no);
            jsonObj.put("c", "7");
            jsonObj.put("p", jsonObjP);
            jsonObj.put("t", "0");
            // No "ct" key is added to this envelope, so it carries four top-level keys.
            jsonObj.put("tok", token);

            finalUrl = "http://app.tracker.example/backend/getinfo.php?&controller=itcdb&data=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        return finalUrl;
    }

    /*
    *This method is used for makeing json for map graph request
    */
    public String makeMapGraphJson(String shopId, String datetime, String token) {
        String ct = "";
        String finalUrl = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            ct = sdf1.format(new Date());
            jsonObjP = new JSONObject();
            jsonObjP.put("shop_id", shopId);
            jsonObjP.put("rec_dttime", datetime);
            // "isPrevDate" is always the string "0", and rec_dttime is forwarded exactly as the
            // caller passed it.
            jsonObjP.put("isPrevDate", "0");
            jsonObj = new JSONObject();
            jsonObj.put("c", "3");
            jsonObj.put("p", jsonObjP);
            jsonObj.put("t", "0");
            jsonObj.put("tok", token);
            jsonObj.put("ct", ct);

            finalUrl = "http://app.tracker.example/backend/getinfo.php?&controller=itcdb&data=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        return finalUrl;
    }

    /*
    *This method is used for makeing json for callfeedback request
    */
    public String makeCallFeedbackJson(String shopId, String feedbackId, String feedbackText, String token) {
        String ct = "";
        String finalUrl = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            ct = sdf1.format(new Date());
            jsonObjP = new JSONObject();
            jsonObjP.put("shop_id", shopId);
            jsonObjP.put("feedback_id", feedbackId);
            jsonObjP.put("feedback_text", feedbackText);
            jsonObj = new JSONObject();
            jsonObj.put("c", "6");
            // Only "c" and "p" are set here, so no token, "t" or creation time goes with this
            // request.
            jsonObj.put("p", jsonObjP);

            finalUrl = "http://app.tracker.example/backend/getinfo.php?&controller=itcdb&data=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        return finalUrl;
    }

    /**
     * Takes no arguments and sends command code 14 with an empty parameter object and "t" of "0",
     * without a token.
     */
    public String makeJsonRequestForCallFbList() {
        String ct = "";
        String finalUrl = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            ct = sdf1.format(new Date());
            jsonObjP = new JSONObject();
            jsonObj = new JSONObject();
            jsonObj.put("c", "14");
            jsonObj.put("p", jsonObjP);
            jsonObj.put("t", "0");

            finalUrl = "http://app.tracker.example/backend/getinfo.php?&controller=itcdb&data=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        return finalUrl;
    }

    /*
   *This method is used for makeing json for Feedback Request
   */
    public String makeFeedbackHistoryJson(String startDate, String endDate, String shopId, String optval) {

        // No creation time is built here. The finished URL is logged at error level on success,
        // and the exception message on failure.
        String finalUrl = "";
        try {
            jsonObjP = new JSONObject();
            // The dates, shop id and option value pass through as given; their formats are
            // whatever the caller supplies.
            jsonObjP.put("sdate", startDate);
            jsonObjP.put("edate", endDate);
            jsonObjP.put("shop_id", shopId);
            jsonObjP.put("opt_val", optval);
            jsonObj = new JSONObject();
            jsonObj.put("c", "11");
            jsonObj.put("p", jsonObjP);
            finalUrl = "http://app.tracker.example/backend/getinfo.php?&controller=itcdb&data=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
            Log.e("TAG", "requestURL==" + finalUrl);
        } catch (Exception e) {
            Log.e("TAG", "requestURL==" + e.getMessage());
            Log.i(TAG, e.getMessage());
        }
        return finalUrl;
    }

    /*
    *This method is used for makeing json for upload cooler image request
    */
    public String makeCoolerUploadImageJson() {
        // Sends command code 12 with an empty parameter object, so no image data is part of this
        // URL.
        String ct = "";
        String finalUrl = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            ct = sdf1.format(new Date());
            jsonObjP = new JSONObject();
            jsonObj = new JSONObject();
            jsonObj.put("c", "12");
            jsonObj.put("p", jsonObjP);
            jsonObj.put("t", "0");
            finalUrl = "http://app.tracker.example/backend/getinfo.php?&controller=itcdb&data=" + URLEncoder.encode(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        return finalUrl;
    }
}
