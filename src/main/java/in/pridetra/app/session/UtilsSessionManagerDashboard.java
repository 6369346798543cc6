package in.pridetra.app.session;

import android.content.Context;
import android.content.SharedPreferences;

/*
This is the sessionManager class used for storing DailyPerformance status and time data
*/
public class UtilsSessionManagerDashboard {

    // Sharedpref file name
    public static final String KEY_PREF_NAME = "DAILY_REQUEST";
    public static final String KEY_DAILY_PERFORM = "dailyPerform";
    public static final String KEY_DAILY_PERFORM_STATUS = "dailyPerformStatus";
    public boolean status = false;
    int PRIVATE_MODE = 0;
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    // Constructor
    public UtilsSessionManagerDashboard(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(KEY_PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    //This method received daily performance current dateTime for storing into sharedpreference
    public void createSessionManagerDaily(String time) {
        editor.putString(KEY_DAILY_PERFORM, time);
        editor.commit();
    }

    public String lastDailyPerformanceStatus() {
        String time;
        time = pref.getString(KEY_DAILY_PERFORM, null);
        return time;
    }

    //This method clears the last daily performance status
    public boolean resetDailyPerform() {
        editor.clear();
        editor.commit();
        String time;
        time = pref.getString(KEY_DAILY_PERFORM, null);
        if (time == null) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

}
