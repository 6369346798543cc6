/*
 * Persists six integer search-filter flags in their own preferences file and reads them back as a
 * list in a fixed order: all, online, offline, no-data, then the last two keys. The constructor
 * opens the file once and keeps a single editor. Every write and the reset go through that shared
 * editor and are committed synchronously.
 */
package in.pridetra.app.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharePreferenceSearchFilter {
    public static final String KEY_PREF_SEARCH_FILTER = "Key_SearchFilter";
    public static final String KEY_ALL = "key_all";
    public static final String KEY_ONlINE = "key_online";
    public static final String KEY_OFFLINE = "key_offline";
    public static final String KEY_NODATA = "key_nodata";
    public static final String KEY_godrej = "key_godrej";
    public static final String KEY_western = "key_western";
    /**
     * Holds the outcome of the most recent resetSearchFilter call; it starts false and is public,
     * so callers can read it after a reset.
     */
    public boolean status = false;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = 0;
    Context context;

    public SharePreferenceSearchFilter(Context mContext) {
        this.context = mContext;
        pref = context.getSharedPreferences(KEY_PREF_SEARCH_FILTER, PRIVATE_MODE);
        editor = pref.edit();
    }

    //set search filter values for future sharepreference used
    public void createSessionForSearchFilter(int all, int online, int offline, int nodata, int godrej, int western) {

        // The six puts are only staged on the shared editor and become visible to getSearchFilter
        // once the commit below runs.
        editor.putInt(KEY_ALL, all);
        editor.putInt(KEY_ONlINE, online);
        editor.putInt(KEY_OFFLINE, offline);
        editor.putInt(KEY_NODATA, nodata);
        editor.putInt(KEY_godrej, godrej);
        editor.putInt(KEY_western, western);
        editor.commit();
    }

    public List<Integer> getSearchFilter() {
        //get search filter values, each defaulting to 1
        List<Integer> searchfilterlist = new ArrayList<>();
        // List positions follow the put order in createSessionForSearchFilter, so index 0 is the
        // all flag and index 5 the last key; on a fresh file the list is [1, 1, 1, 1, 1, 1].
        searchfilterlist.add(pref.getInt(KEY_ALL, 1));
        searchfilterlist.add(pref.getInt(KEY_ONlINE, 1));
        searchfilterlist.add(pref.getInt(KEY_OFFLINE, 1));
        searchfilterlist.add(pref.getInt(KEY_NODATA, 1));
        searchfilterlist.add(pref.getInt(KEY_godrej, 1));
        searchfilterlist.add(pref.getInt(KEY_western, 1));
        return searchfilterlist;
    }

    //This method clears the last search filter and reports whether it was cleared
    public boolean resetSearchFilter() {
        // Clearing through the editor removes every key in this preferences file, not only the six
        // filter keys.
        editor.clear();
        editor.commit();
        String all, online, offline, nodata;
        // After the committed clear the key is absent, so the lookup returns the null default and
        // status is set true.
        all = pref.getString(KEY_ALL, null);
        if (all == null) {
            status = true;
            online = pref.getString(KEY_ONlINE, null);
            offline = pref.getString(KEY_OFFLINE, null);
            nodata = pref.getString(KEY_NODATA, null);

        } else {
            status = false;
        }
        return status;
    }

}
