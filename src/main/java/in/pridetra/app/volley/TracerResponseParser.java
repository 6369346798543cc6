/*
 * Turns the JSON text handed to a VolleyCallback into model objects with Gson. Each parser reads
 * p, r and s from the top level and maps p onto the model only when s is 0 and r is 1. Otherwise
 * it shows a toast and returns null, so callers must null-check the result. Malformed JSON, or a
 * missing p, r or s, is logged and also yields null.
 */
package in.pridetra.app.volley;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.pridetra.app.model.DashboardPojo;
import in.pridetra.app.model.LoginPojo;

import org.json.JSONException;
import org.json.JSONObject;

public class TracerResponseParser {

    String TAG = TracerResponseParser.class.getSimpleName();

    /**
     * The Gson date format lets date fields written as month/day/two-digit year, twelve-hour time
     * and AM/PM marker be read into Date fields of the model.
     */
    public LoginPojo parseLoginResponse(Context context, final String response) {
        Log.e("TAG", "parseloginResponse");
        LoginPojo loginPojo = null;
        try {
            JSONObject jsonObjectParent = new JSONObject(response);

            // p is read before the codes, so a reply without a p object fails here and returns
            // null even if its codes mean success.
            JSONObject jsonObject = jsonObjectParent.getJSONObject("p");
            int r = jsonObjectParent.getInt("r");
            int s = jsonObjectParent.getInt("s");

            if (s == 0 && r == 1) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                loginPojo = gson.fromJson(jsonObject.toString(), LoginPojo.class);
            } else if (s == 1 && r == 99) {
                Toast.makeText(context, "session Expired", Toast.LENGTH_SHORT).show();
            } else if (s == 1 && r == 3) {
                Toast.makeText(context, "Data Not Available", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Invalid Link", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Log.e(TAG, "JSON ERROR in:" + e.getMessage());
        }
        return loginPojo;

    }

    /**
     * Same flow, codes and date format as parseLoginResponse, with p mapped onto DashboardPojo.
     */
    public DashboardPojo parseDashboardResponse(Context context, String response) {
        Log.e("TAG", "parseDashboardResponse");
        DashboardPojo dashBoardPojo = null;
        try {
            JSONObject jsonObjectParent = new JSONObject(response);

            JSONObject jsonObject = jsonObjectParent.getJSONObject("p");
            int r = jsonObjectParent.getInt("r");
            int s = jsonObjectParent.getInt("s");

            if (s == 0 && r == 1) {
                dashBoardPojo = new DashboardPojo();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                dashBoardPojo = gson.fromJson(jsonObject.toString(), DashboardPojo.class);
            } else if (s == 1 && r == 99) {
                Toast.makeText(context, "session Expired", Toast.LENGTH_SHORT).show();
            } else if (s == 1 && r == 3) {
                Toast.makeText(context, "Data Not Available", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Invalid Link", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Log.e(TAG, "JSON ERROR in:" + e.getMessage());
        }
        // Null unless the s 0, r 1 branch ran and Gson produced an object.
        return dashBoardPojo;

    }

}
