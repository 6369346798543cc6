package in.pridetra.app.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import in.pridetra.app.activity.LoginActivity;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * sessionmanager class for shared-preference used (User login details save)
 */
public class UtilsSessionManager {
    // Sharedpref file name
    private static final String PREF_NAME = "LEMSOFT";
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = 0;
    Context _context;

    // Constructor
    public UtilsSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    //set user login details for future sharepreference used
    public void createLoginSession(String name, String password) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // Storing name in pref
        editor.putString("username", name);
        // Storing only a SHA-256 hash of the password in pref, never the password itself
        try {
            editor.putString("password", Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // user name
        user.put("username", pref.getString("username", null));
        // hash of the user password
        user.put("password", pref.getString("password", null));
        // return user
        return user;
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
        Intent i = new Intent(_context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        _context.startActivity(i);
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    //Redirect to Login Activity when the user is not logged in
    public boolean checkLogin() {
        // Check login status
        if (this.isLoggedIn()) {
            return false;
        } else {
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            _context.startActivity(i);
            return true;
        }
    }

}
