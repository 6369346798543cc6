/*
 * Drives network calls and stores their results. Each public method builds a URL with
 * TracerRequestCreator and sends it through TracerRequestManager with a VolleyCallback. On a
 * response, the callback parses it with TracerResponseParser and writes the result into
 * TracerDatabase. Login success and a stored dashboard are announced by the broadcasts
 * "ACTION_DONE" and "Dashboard_DONE". Logout clears the tables and the login session. The helper
 * and database fields are reassigned by each public method and read later by the callbacks and by
 * the inner ServerRequest task.
 */
package in.pridetra.app.volley;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.fragment.DashboardFragment;
import in.pridetra.app.interfaces.VolleyCallback;
import in.pridetra.app.model.CoolerDataModel;
import in.pridetra.app.model.DashboardPojo;
import in.pridetra.app.model.LoginPojo;
import in.pridetra.app.session.UtilsSessionManager;
import in.pridetra.app.session.UtilsSessionManagerDashboard;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TracerRequestListener {
    public TracerRequestCreator jsonForRequest = null;
    public TracerRequestManager jsonResponse;
    public TracerResponseParser parseJson = null;
    /**
     * Set from the outcome of the last database insert made for a login or dashboard response.
     */
    public boolean status = false;
    public TracerDatabase database;
    boolean resultflag = false;
    private LoginPojo loginPojo;
    private DashboardPojo dashboardPojo;
    private CoolerDataModel coolerDataModel;

    /*
     *This method is for gettig data from volley method
     * which is getting  Json response from server and then response is passed to listener method for further parsing and storig into
     * LoginPojo class which is further save into local-database
     */
    public boolean login(final Context context, String userName, String password, String pushToken) {

        loginPojo = new LoginPojo();
        database = new TracerDatabase(context);
        jsonForRequest = new TracerRequestCreator();
        jsonResponse = new TracerRequestManager();
        parseJson = new TracerResponseParser();

        // The label and URL go to the manager, and the callback runs once a response string
        // arrives.
        jsonResponse.getData(context, jsonForRequest.makeLoginJson(userName, password, pushToken), "LOGIN REQ:", new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                // The response is parsed into a LoginPojo and stored. The broadcast is sent only
                // when the insert reports success, so receivers can read the stored login row.
                loginPojo = parseJson.parseLoginResponse(context, result);
                status = database.addLoginData(loginPojo);
                if (status == true) {
                    Intent broadcastIntent = new Intent("ACTION_DONE");
                    broadcastIntent.putExtra("LOGIN_DONE", "1");
                    context.sendBroadcast(broadcastIntent);
                }
            }
        });

        return status;
    }

    /*
     *This method is getting  Json response from server and then response is passed to listener method for further parsing and storig into
     * LoginPojo class.
     */
    public void logout(final Context context) {
        final UtilsSessionManager sessionlogin = new UtilsSessionManager(context);
        String token = "";

        database = new TracerDatabase(context);
        loginPojo = new LoginPojo();
        // A stored login row is required, because its token is read at once to build the logout
        // URL.
        loginPojo = database.getLoginDetails();
        token = loginPojo.getToken();
        jsonForRequest = new TracerRequestCreator();
        jsonResponse = new TracerRequestManager();
        parseJson = new TracerResponseParser();
        final String logoutReqUrl = jsonForRequest.makeLogoutJson(token);

        try {
            jsonResponse.makeLogoutFunction(context, logoutReqUrl, token, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    Log.e("Logout final Response", result.toString());

                    // jsonParserLogout returns 1 only for s = 0 and r = 1. Every branch below
                    // resets all tables and ends the session if one is active, so local data is
                    // cleared whatever the server answers.
                    if (jsonParserLogout(result) == 1) {
                        List<Integer> shopNameStatus = new ArrayList<>();
                        // A list holding 3, used with "All", is the filter passed to
                        // getDashboardDetails; here it only checks that no dashboard rows remain.
                        shopNameStatus.add(3);
                        database.resetAllTables();
                        if (database.getLoginDetails() == null && database.getDashboardDetails(shopNameStatus, "All").size() == 0) {
                            // logoutUser clears the login preferences and starts LoginActivity;
                            // the isLoggedIn check skips that when no session is stored.
                            if (sessionlogin.isLoggedIn())
                                sessionlogin.logoutUser();
                        } else {
                            // Reached when the check finds data left, so the tables are reset a
                            // second time before logging out.
                            database.resetAllTables();
                            if (sessionlogin.isLoggedIn())
                                sessionlogin.logoutUser();
                        }
                    } else {
                        database.resetAllTables();
                        if (sessionlogin.isLoggedIn())
                            sessionlogin.logoutUser();
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     *This method is for gettig data from volley method and then server data is saved into local-database for
     * dashboard shop-details
     */

    public boolean DashboardRequest(final Context context) {


        DashboardFragment cooler = new DashboardFragment();

        database = new TracerDatabase(context);
        jsonForRequest = new TracerRequestCreator();
        jsonResponse = new TracerRequestManager();
        parseJson = new TracerResponseParser();
        LoginPojo login = new LoginPojo();
        login = database.getLoginDetails();


        // The token comes from the stored login row, which must exist before a dashboard request
        // is built.
        String token = login.getToken();

        jsonResponse.getData(context, jsonForRequest.makeDashboardJson(token), "DASHBOARD REQ:", new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {

                // The response is handed to ServerRequest so that parsing and database writes run
                // off the main thread.
                new ServerRequest(context,result).execute();
            }


        });
        return status;
    }


    /**
     * Reads the integer fields "r" and "s". For example, {"r":1,"s":0} gives 1 and {"r":1,"s":2}
     * gives 0. A reply missing "r" or "s", or one that is not JSON, throws JSONException and gives
     * 0.
     */
    public int jsonParserLogout(String result) {
        JSONObject jObj;
        int statusCode = 0, responseCode = 0;

        try {
            jObj = new JSONObject(result);
            responseCode = jObj.getInt("r");
            statusCode = jObj.getInt("s");

            if (statusCode == 0 && responseCode == 1) {
                return 1;
            } else {
                return 0;
            }
        } catch (JSONException e1) {
            Log.e("Logout json", e1.getMessage());
            return 0;
        } catch (Exception e) {
            Log.e("Error Logout :", e.getMessage());
            return 0;
        }


    }


    //***************** AsyncTask that parses the dashboard response and stores it into the local-database ***//
    private class ServerRequest extends AsyncTask<String, Void, String> {

        /**
         * Raw response captured when the task is created; doInBackground ignores its params and
         * uses this instead.
         */
        String result;
        Context context;

        public ServerRequest(Context context, String result) {

            this.context = context;
            this.result = result;

        }

        @Override
        protected void onPreExecute() {
            Log.e("TAG", "TracerRequest on pre execute");

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(String... param) {


            // Uses the outer instance's parseJson and database, which DashboardRequest assigned
            // before sending the request.
            dashboardPojo = parseJson.parseDashboardResponse(context, result);
            List<Integer> shopNameStatus = new ArrayList<>();
            shopNameStatus.add(3);
            // Existing dashboard rows are cleared only when the "All" query with filter 3 finds
            // any, so the new rows replace the old ones instead of adding to them.
            if (database.getDashboardDetails(shopNameStatus, "All").size() > 0) {
                database.resetDashboardTable();
            }
            // The status of this insert decides whether the timestamp is saved and the broadcast
            // sent.
            status = database.addDashboardData(dashboardPojo.getShopData());
            if (status == true) {

                try {
                    Date date = new Date();
                    UtilsSessionManagerDashboard session = new UtilsSessionManagerDashboard(context);

                    // Formats 12-hour time with a locale-dependent marker, which the replace chain
                    // below normalises, for example "p.m." or "pm" to "PM" and "a.m." or "am" to
                    // "AM".
                    DateFormat f = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.getDefault());

                        // The preferences file is cleared first, and the new time is written only
                        // if the key then reads back as absent.
                        if (session.resetDailyPerform() == true) {
                            session.createSessionManagerDaily(f.format(date).replace("a.m.", "AM").replace("p.m.", "PM").replace("pm","PM").replace("am","AM"));
                        } else {
                            Toast.makeText(context, "SharePreference is not reset", Toast.LENGTH_SHORT).show();
                        }

                    Log.e("TAG","today hashmaptime==="+f.format(date));
                    // Sent after both the rows and the time are saved, so receivers can read both.
                    Intent broadcastIntent = new Intent("Dashboard_DONE");
                    context.sendBroadcast(broadcastIntent);

                } catch (Exception e) {
                    Log.e("TAG", "error dashboard json=" + e.toString());
                }

            }

            // Always returns "true"; onPostExecute ignores the value apart from logging.
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("TAg", "progressbar on post execute");
        }

    }

}
