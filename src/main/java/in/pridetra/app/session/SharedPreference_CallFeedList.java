/*
 * Stores one string under a single key in a dedicated preferences file and reads it back. On reset
 * it clears the whole file. All three methods share the editor created in the constructor.
 */
package in.pridetra.app.session;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference_CallFeedList {
    public static final String KEY_PREF_CALL_LIST = "Key_search_call_list";
    public static final String KEY_CALL_List = "key_call_fb_list";
    public boolean status = false;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = 0;
    Context context;

    public SharedPreference_CallFeedList(Context mContext) {
        this.context = mContext;
        pref = context.getSharedPreferences(KEY_PREF_CALL_LIST, PRIVATE_MODE);
        editor = pref.edit();
    }

    //set call feedback list for future sharepreference used
    public void createSessionFor_CallingFBList(String all) {

        editor.putString(KEY_CALL_List, all);
        editor.commit();
    }

    public String getCallingList() {
        //get call feedback list
        String all;
        // An empty string, not null, comes back when nothing is stored or after a reset, so
        // callers should test for emptiness.
        all = pref.getString(KEY_CALL_List, "");
        return all;
    }

    //This method clears the call feedback list and reports whether it was cleared
    public boolean resetCallingList() {
        editor.clear();
        editor.commit();
        String all;
        // Here the default is null, so a key left absent by the clear sets status true.
        all = pref.getString(KEY_CALL_List, null);
        if (all == null) {
            status = true;

        } else {
            status = false;
        }
        return status;
    }

}
