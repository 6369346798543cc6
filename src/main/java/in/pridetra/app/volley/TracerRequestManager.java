/*
 * Builds Volley GET requests with JsonObjectRequest, puts them on the app-wide queue from
 * App.getInstance(), and routes each reply by the integer pair s and r at the top level of the
 * JSON. A reply with s 0 and r 1 goes to the caller's VolleyCallback as the full raw JSON string.
 * A reply with s 1 and r 99 sends a local LOGOUT broadcast. Other pairs become broadcasts or
 * toasts, and network failures become a broadcast plus a toast chosen by VolleyError subtype. Each
 * method returns before the reply arrives, so callers must take results from the callback and
 * never from the return value.
 */
package in.pridetra.app.volley;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import in.pridetra.app.common.App;
import in.pridetra.app.interfaces.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TracerRequestManager {

    /**
     * The last parsed reply and its r and s codes. Every response listener on this instance
     * overwrites them, so they only ever hold the most recent reply handled.
     */
    private JSONObject jsonObjectParent;
    private int response_r, response_s;
    private String TAG = TracerRequestManager.class.getSimpleName();
    private String value;

    /**
     * Sends a GET with no Authorization header, unlike the other methods, and hands a successful
     * reply to callback. urlName is used only as the log tag for url.
     */
    public String getData(final Context mContext, final String url, String urlName, final VolleyCallback callback) {

        Log.e("", "----------------------------------------------------0x0x0x0x0x0x0xx-------------------------------------------------------------");
        Log.e(urlName, url);

        // Only spaces are escaped, so "a b" becomes "a%20b" and other reserved characters pass
        // through unchanged. The null body makes this a plain GET with no payload.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.replaceAll(" ", "%20"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Re-parses the response from its string form into the shared field.
                            // getInt throws if r or s is missing, which skips every branch below.
                            jsonObjectParent = new JSONObject(response.toString());
                            response_r = jsonObjectParent.getInt("r");
                            response_s = jsonObjectParent.getInt("s");
                            // p is read before the status check, so even a success reply needs a p
                            // object. Without it JSONException is thrown and callback is never
                            // called.
                            JSONObject jsonObject = jsonObjectParent.getJSONObject("p");

                            // For example, {"s":0,"r":1,"p":{...}} passes the whole reply text to
                            // the callback, not just p.
                            if (response_s == 0 && response_r == 1) {
                                callback.onSuccessResponse(response.toString());
                            } else if (response_s == 1 && response_r == 99) {
                                // Sent through LocalBroadcastManager, so only receivers registered
                                // with it in this process see LOGOUT. LOGIN_MSG and the error
                                // broadcasts go through the Context instead.
                                Intent local = new Intent("LOGOUT");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(local);
                            } else {
                                // Any other pair shows p.message. A missing message key throws
                                // before LOGIN_MSG is sent.
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                mContext.sendBroadcast(new Intent("LOGIN_MSG"));
                            }

                        } catch (JSONException e) {
                            // Parse failures are only printed, so the caller gets neither a
                            // callback nor a broadcast.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // ERRR_MSG is sent before the subtype is checked, so receivers hear it for
                        // every failure, including parse errors that show no toast.
                        mContext.sendBroadcast(new Intent("ERRR_MSG"));
                        // Order matters here. In Volley, NoConnectionError is a subclass of
                        // NetworkError, so testing it first makes a missing connection show
                        // Network Timeout rather than Network Problem.
                        if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                            Toast.makeText(mContext,"Network Timeout",Toast.LENGTH_SHORT).show();
                        } else if (e instanceof AuthFailureError) {
                            Toast.makeText(mContext,"AuthFailureError",Toast.LENGTH_SHORT).show();
                            VolleyLog.e(TAG,"AuthFailureError"+ e.toString());
                        } else if (e instanceof ServerError) {
                            Toast.makeText(mContext,"ServerError",Toast.LENGTH_SHORT).show();
                            VolleyLog.e(TAG,"ServerError"+ e.getMessage());
                        } else if (e instanceof NetworkError) {
                            Toast.makeText(mContext,"Network Problem",Toast.LENGTH_SHORT).show();
                            VolleyLog.e(TAG,"Network Problem"+ e.getMessage());
                        } else if (e instanceof ParseError) {
                            // Parse errors are only logged at debug level, and the user sees no
                            // toast for them.
                            VolleyLog.d(TAG, "Parse Problem inside class="+e.getMessage());
                        }
                    }
                }
        );

        // The initial timeout is 0 ms and the maximum retry count is -1. After the first failure
        // Volley's retry check finds no attempt left, so the request is sent once and any failure
        // goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Log.e("TAG", "jsonobjectrequest==" + jsonObjectRequest);
        // The listeners above run later, on the thread the queue delivers results to, which is the
        // main thread for a default Volley queue.
        App.getInstance().addToRequestQueue(jsonObjectRequest);
        // Returns at once while the request is still pending, so the reply reaches the caller only
        // through callback.
        return this.value;
    }

    /**
     * Sends an authorized GET and, besides the success and logout pairs, signals two list states
     * by broadcast. s 0 with r 3 sends EMPTY, and s 0 with r 14 sends DATA_LOADED plus an "All
     * records loaded" toast. Neither of these calls the callback.
     */
    public String getEventReport(final Context mContext, String url, final String sessionId, String urlName, final VolleyCallback callback) {


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.replaceAll(" ", "%20"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            jsonObjectParent = new JSONObject(response.toString());
                            response_r = jsonObjectParent.getInt("r");
                            response_s = jsonObjectParent.getInt("s");

                            if (response_s == 0 && response_r == 1) {//SUCCESSS_STATUS && Logged_In
                                callback.onSuccessResponse(response.toString());
                            } else if (response_s == 1 && response_r == 99) {//session expired
                                Intent local = new Intent("LOGOUT");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(local);

                            } else if (response_s == 0 && response_r == 3) {

                                mContext.sendBroadcast(new Intent("EMPTY"));

                            } else if (response_s == 0 && response_r == 14) {

                                mContext.sendBroadcast(new Intent("DATA_LOADED"));
                                Toast.makeText(mContext, "All records loaded", Toast.LENGTH_LONG).show();

                            } else {
                                // Fallback for any other pair. Reading p and its message in a
                                // nested try means a missing p or message only prints a stack
                                // trace instead of ending the outer handler.
                                JSONObject jsonObject = null;

                                try {
                                    jsonObject = jsonObjectParent.getJSONObject("p");
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // The whole error path is wrapped, so a failure while broadcasting or
                        // toasting is printed instead of thrown on the delivery thread.
                        try {
                            // getData sends ERRR_MSG, but the header-authorized methods broadcast
                            // ERROR. Screens must listen for the action that matches the method
                            // they call.
                            Intent local = new Intent("ERROR");
                            mContext.sendBroadcast(local);

                            if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                                Toast.makeText(mContext, "Network Timeout", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(),"Network Timeout"+  e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof AuthFailureError) {
                                Toast.makeText(mContext, "AuthFailureError", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(), "AuthFailureError"+ e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof ServerError) {
                                Toast.makeText(mContext, "ServerError", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(), "ServerError"+ e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof NetworkError) {
                                Toast.makeText(mContext, "Network Problem", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(), "Network Problem"+ e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof ParseError) {
                                VolleyLog.d(TracerRequestManager.class.getSimpleName(), "Parse Problem" + e.getMessage());
                                e.printStackTrace();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", sessionId);
                return params;
            }
        };

        // Same single-attempt policy as getData.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(jsonObjectRequest);
        return this.value;
    }

    /**
     * Same request, header and error handling as getEventReport, except that an s 0, r 3 reply is
     * treated like success and passed to callback. The callback must therefore recognise an empty
     * result itself rather than wait for an EMPTY broadcast.
     */
    public String getFeedbackResponse(final Context mContext, String url, final String sessionId, String urlName, final VolleyCallback callback) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.replaceAll(" ", "%20"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            jsonObjectParent = new JSONObject(response.toString());
                            response_r = jsonObjectParent.getInt("r");
                            response_s = jsonObjectParent.getInt("s");

                            if (response_s == 0 && response_r == 1) {//SUCCESSS_STATUS && Logged_In
                                callback.onSuccessResponse(response.toString());
                            } else if (response_s == 1 && response_r == 99) {//session expired
                                Intent local = new Intent("LOGOUT");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(local);

                            } else if (response_s == 0 && response_r == 3) {

                                // The r 3 reply reaches the callback unchanged, in the same raw
                                // form as a normal success.
                                callback.onSuccessResponse(response.toString());

                            } else if (response_s == 0 && response_r == 14) {

                                // r 14 still ends with a broadcast and toast rather than a
                                // callback, so the callback never learns that the last page was
                                // reached.
                                mContext.sendBroadcast(new Intent("DATA_LOADED"));
                                Toast.makeText(mContext, "All records loaded", Toast.LENGTH_LONG).show();
                            } else {
                                JSONObject jsonObject = null;

                                try {

                                    jsonObject = jsonObjectParent.getJSONObject("p");
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        try {
                            Intent local = new Intent("ERROR");
                            mContext.sendBroadcast(local);

                            if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                                Toast.makeText(mContext, "Network Timeout", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(),"Network Timeout"+  e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof AuthFailureError) {
                                Toast.makeText(mContext, "AuthFailureError", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(), "AuthFailureError"+ e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof ServerError) {
                                Toast.makeText(mContext, "ServerError", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(), "ServerError"+ e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof NetworkError) {
                                Toast.makeText(mContext, "Network Problem", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(), "Network Problem"+ e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof ParseError) {
                                VolleyLog.d(TracerRequestManager.class.getSimpleName(), "Parse Problem" + e.getMessage());
                                e.printStackTrace();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", sessionId);
                return params;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(jsonObjectRequest);
        return this.value;
    }

    /**
     * Behaves the same as getFeedbackResponse. s 0 with r 1 or r 3 reaches callback, s 0 with r 14
     * broadcasts DATA_LOADED, s 1 with r 99 logs out, and anything else toasts p.message.
     */
    public String getChartData(final Context mContext, String url, final String sessionId, String urlName, final VolleyCallback callback) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.replaceAll(" ", "%20"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            jsonObjectParent = new JSONObject(response.toString());
                            response_r = jsonObjectParent.getInt("r");
                            response_s = jsonObjectParent.getInt("s");

                            if (response_s == 0 && response_r == 1) {//SUCCESSS_STATUS && Logged_In
                                callback.onSuccessResponse(response.toString());
                            } else if (response_s == 1 && response_r == 99) {//session expired
                                Intent local = new Intent("LOGOUT");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(local);

                            } else if (response_s == 0 && response_r == 3) {

                                callback.onSuccessResponse(response.toString());

                            } else if (response_s == 0 && response_r == 14) {

                                mContext.sendBroadcast(new Intent("DATA_LOADED"));
                                Toast.makeText(mContext, "All records loaded", Toast.LENGTH_LONG).show();

                            } else {
                                JSONObject jsonObject = null;

                                try {
                                    jsonObject = jsonObjectParent.getJSONObject("p");
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        try {
                            // Chart failures also broadcast ERROR, so one receiver can serve this
                            // method and the two before it.
                            Intent local = new Intent("ERROR");
                            mContext.sendBroadcast(local);

                            if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                                Toast.makeText(mContext, "Network Timeout", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(),"Network Timeout"+  e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof AuthFailureError) {
                                Toast.makeText(mContext, "AuthFailureError", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(), "AuthFailureError"+ e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof ServerError) {
                                Toast.makeText(mContext, "ServerError", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(), "ServerError"+ e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof NetworkError) {
                                Toast.makeText(mContext, "Network Problem", Toast.LENGTH_LONG).show();
                                VolleyLog.e(TracerRequestManager.class.getSimpleName(), "Network Problem"+ e.getMessage());
                                e.printStackTrace();
                            } else if (e instanceof ParseError) {
                                VolleyLog.d(TracerRequestManager.class.getSimpleName(), "Parse Problem" + e.getMessage());
                                e.printStackTrace();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", sessionId);
                return params;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(jsonObjectRequest);
        return this.value;
    }

    /**
     * Shows a blocking progress dialog, sends an authorized GET to url, and on any successful HTTP
     * reply passes the raw text to callback without checking r or s. context must be able to host
     * a dialog window, such as an Activity.
     */
    public void makeLogoutFunction(final Context context, final String url, final String sessionId, final VolleyCallback callback){
        final ProgressDialog dialogLogout = new ProgressDialog(context);
        dialogLogout.setTitle("Processing...");
        dialogLogout.setMessage("Please Wait...");
        dialogLogout.setIndeterminate(true);
        // Not cancelable, so the user cannot close it. Only the two listeners below dismiss it,
        // and each does so as its first step, so every outcome clears it.
        dialogLogout.setCancelable(false);
        dialogLogout.show();

        JsonObjectRequest logOut = new JsonObjectRequest(Request.Method.GET, url.replaceAll(" ", "%20"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialogLogout.dismiss();

                        // url was captured as final so it can be logged here, once the reply has
                        // arrived.
                        Log.e("LOGOUT REQUEST:", url);
                        Log.i("LOGOUT RESPONSE:", response.toString());
                        Log.e("", "-----------------------------------------------------------------------------------------------------------------");

                        callback.onSuccessResponse(response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Dismissed before the subtype chain, so the dialog closes even for
                        // failure types that no branch below matches.
                        dialogLogout.dismiss();

                        if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                            Toast.makeText(context,"Network Timeout",Toast.LENGTH_LONG).show();
                            VolleyLog.e(TAG,"Error is"+ e.getMessage());
                        } else if (e instanceof AuthFailureError) {
                            Toast.makeText(context,"AuthFailureError",Toast.LENGTH_LONG).show();
                            VolleyLog.e(TAG,"Error is"+ e.getMessage());
                        } else if (e instanceof ServerError) {
                            Toast.makeText(context,"ServerError",Toast.LENGTH_LONG).show();
                            VolleyLog.e(TAG,"Error is"+ e.getMessage());
                        } else if (e instanceof NetworkError) {
                            Toast.makeText(context,"Network Problem",Toast.LENGTH_LONG).show();
                            VolleyLog.e(TAG,"Error is"+ e.getMessage());
                        } else if (e instanceof ParseError) {
                            VolleyLog.d(TAG, "Error is"+e.getMessage());
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String>  params = new HashMap<>();
                params.put("Authorization", sessionId);
                return params;
            }
        };

        // With no retries, a failed logout is reported once and nothing is resent automatically.
        logOut.setRetryPolicy(new DefaultRetryPolicy(0, -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(logOut);
    }

}
