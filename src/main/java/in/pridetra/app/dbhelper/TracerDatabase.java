/*
 * Keeps the app's local SQLite store in tracer.db with three tables: one for login details, one
 * for executive names and one for dashboard shop rows. The platform calls onCreate to build all
 * three on a fresh install, or onUpgrade to bring an older store up to version 2. After that, most
 * public methods open their own database handle, run one insert, update, delete or select, and
 * close the handle in a finally block. Shop rows stored by addDashboardData are read back by
 * getDashboardDetails, which filters them by one or two status codes and an optional make name.
 * resetAllTables empties all three tables and so clears everything the add methods wrote.
 */
package in.pridetra.app.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.pridetra.app.model.DashboardPojo;
import in.pridetra.app.model.LoginPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the platform decides whether onCreate or onUpgrade runs on first
 * open, based on whether tracer.db exists and on DATABASE_VERSION.
 */
public class TracerDatabase extends SQLiteOpenHelper {

    /**
     * Both onCreate and onUpgrade run this statement, so a fresh install and a store upgraded to
     * version 2 end up with the same executive table.
     */
    String QUERY_EXECUTIVE = "CREATE TABLE TB_Executive(id INTEGER PRIMARY KEY  , username VARCHAR(255) )";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on stores built with a lower one;
     * onUpgrade acts only when the target version is 2.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "tracer.db";
    public static final String TABLE_LOGIN = "TB_Login";
    public static final String TABLE_DASHBOARD = "TB_Dashboard";
    public static final String TABLE_EXECUTIVE = "TB_Executive";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_USERID = "userid";
    public static final String COLUMN_USERTYPE = "usertype";
    public static final String COLUMN_PROFILEID = "profileid";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_ACTIVITY_TIME = "activity_time";
    public static final String COLUMN_BRANCH = "branch";
    public static final String COLUMN_shop_rcs = "shop_rcs";
    public static final String COLUMN_LINKNAME = "linkname";
    public static final String COLUMN_LBLCRNAME = "lblcrname";
    public static final String COLUMN_LBLSENNAME = "lblsenname";
    public static final String COLUMN_CUSTLOGO = "custlogo";
    public static final String COLUMN_PROFILINGEN = "profilingen";
    public static final String COLUMN_APPVER = "appver";
    public static final String COLUMN_sr_no = "sr_no";
    public static final String COLUMN_shop_id = "shop_id";
    public static final String COLUMN_shop_name = "shop_name";
    public static final String COLUMN_shop_sify = "shop_sify";
    public static final String COLUMN_wd_id = "wd_id";
    public static final String COLUMN_wd_code = "wd_code";
    public static final String COLUMN_wd_name = "wd_name";
    public static final String COLUMN_dev_sts = "dev_sts";
    public static final String COLUMN_ds_name = "ds_name";
    public static final String COLUMN_tl_name = "tl_name";
    public static final String COLUMN_ae_name = "ae_name";
    public static final String COLUMN_am_name = "am_name";
    public static final String COLUMN_asm_name = "asm_name";
    public static final String COLUMN_bm_name = "bm_name";
    public static final String COLUMN_temp_deg = "temp_deg";
    public static final String COLUMN_time_stamp = "time_stamp";
    public static final String COLUMN_sts = "sts";
    public static final String COLUMN_sts_str = "sts_str";
    public static final String COLUMN_timestamp_epoch = "timestamp_epoch";
    public static final String COLUMN_d_mode = "d_mode";
    public static final String COLUMN_make = "make";
    public static final String COLUMN_model = "model";
    /**
     * From here to the SMS and mail columns, the stored names carry suffixes the Java names lack
     * (COLUMN_sms_SK is sms_sk_30), so SQL must go through these constants.
     */
    public static final String COLUMN_sms_SK = "sms_sk_30";
    public static final String COLUMN_mail_cc = "mail_cc_60";
    public static final String COLUMN_sms_ds = "sms_ds_150";
    public static final String COLUMN_sms_t1 = "sms_t1_240";
    public static final String COLUMN_sms_ae_4 = "sms_ae_4";
    public static final String COLUMN_sms_ae_7 = "sms_ae_7";
    public static final String COLUMN_sms_eamil_am_8 = "sms_email_am_8";
    public static final String COLUMN_shopLat = "shop_Lat";
    public static final String COLUMN_shopLon = "shop_Lon";
    public static final String COLUMN_skmobileno = "skmobileno";
    Context mContext = null;
    /**
     * id is INTEGER PRIMARY KEY, so it aliases the rowid and SQLite fills it in when addLoginData
     * inserts without it; every other column holds text.
     */
    private final static String QUERY_LOGIN = "CREATE TABLE " + TABLE_LOGIN + "(" +
            COLUMN_ID + " INTEGER PRIMARY KEY  , " +
            COLUMN_USERNAME + " VARCHAR(255) ," +
            COLUMN_USERID + " VARCHAR(255) ," +
            COLUMN_USERTYPE + " VARCHAR(255) ," +
            COLUMN_PROFILEID + " VARCHAR(255) ," +
            COLUMN_TOKEN + " VARCHAR(255) ," +
            COLUMN_ACTIVITY_TIME + " VARCHAR(255) ," +
            COLUMN_BRANCH + " VARCHAR(255) ," +
            COLUMN_LINKNAME + " VARCHAR(255) ," +
            COLUMN_LBLCRNAME + " VARCHAR(255) ," +
            COLUMN_LBLSENNAME + " VARCHAR(255) ," +
            COLUMN_CUSTLOGO + " VARCHAR(255) ," +
            COLUMN_PROFILINGEN + " VARCHAR(255) ," +
            COLUMN_APPVER + " VARCHAR(255) " +
            ")";

    /**
     * skmobileno is part of this statement, so a fresh install at version 2 gets the column here,
     * and only older stores need the ALTER in onUpgrade.
     */
    private final static String QUERY_CREATE_DASHBOARD = "CREATE TABLE " + TABLE_DASHBOARD + "(" +
            COLUMN_ID + " INTEGER PRIMARY KEY  , " +
            COLUMN_sr_no + " VARCHAR(255) ," +
            COLUMN_shop_id + " VARCHAR(255) ," +
            COLUMN_shop_name + " VARCHAR(255) ," +
            COLUMN_shop_sify + " VARCHAR(255) ," +
            COLUMN_shop_rcs + " VARCHAR(255) ," +
            COLUMN_wd_id + " VARCHAR(255) ," +
            COLUMN_wd_code + " VARCHAR(255) ," +
            COLUMN_wd_name + " VARCHAR(255) ," +
            COLUMN_ds_name + " VARCHAR(255) ," +
            COLUMN_tl_name + " VARCHAR(255) ," +
            COLUMN_ae_name + " VARCHAR(255) ," +
            COLUMN_am_name + " VARCHAR(255) ," +
            COLUMN_asm_name + " VARCHAR(255) ," +
            COLUMN_bm_name + " VARCHAR(255) ," +
            COLUMN_temp_deg + " VARCHAR(255) ," +
            COLUMN_time_stamp + " VARCHAR(255) ," +
            COLUMN_sts + " VARCHAR(255) ," +
            COLUMN_sts_str + " VARCHAR(255) ," +
            COLUMN_timestamp_epoch + " VARCHAR(255) ," +
            COLUMN_dev_sts + " VARCHAR(255) ," +
            COLUMN_d_mode + " VARCHAR(255) ," +
            COLUMN_make + " VARCHAR(255) ," +
            COLUMN_model + " VARCHAR(255) ," +
            COLUMN_sms_SK + " VARCHAR(255) ," +
            COLUMN_mail_cc + " VARCHAR(255) ," +
            COLUMN_sms_ds + " VARCHAR(255) ," +
            COLUMN_sms_t1 + " VARCHAR(255) ," +
            COLUMN_sms_ae_4 + " VARCHAR(255) ," +
            COLUMN_sms_ae_7 + " VARCHAR(255) ," +
            COLUMN_shopLat + " VARCHAR(255) ," +
            COLUMN_shopLon + " VARCHAR(255) ," +
            COLUMN_sms_eamil_am_8 + " VARCHAR(255) ," +
            COLUMN_skmobileno + " VARCHAR(255) " +
            ")";


    /**
     * The file is not opened here; SQLiteOpenHelper waits for the first getReadableDatabase or
     * getWritableDatabase call, which is when onCreate or onUpgrade runs.
     */
    public TracerDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("TAG", "query_Executive" + QUERY_EXECUTIVE);
        // The statements run in order inside one try, so if an earlier CREATE throws, the later
        // tables are not created and the error is only printed.
        try {
            db.execSQL(QUERY_LOGIN);
            db.execSQL(QUERY_CREATE_DASHBOARD);

            db.execSQL(QUERY_EXECUTIVE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Only an upgrade that targets version 2 does any work. The ALTER gives existing
            // dashboard rows a NULL skmobileno, and then the executive table is created. If the
            // ALTER throws, the CREATE after it is skipped.
            if (newVersion == 2) {
                try {
                    Log.e("TAG", "DBHELPER add mobile column=");
                    db.execSQL("ALTER TABLE " +  TABLE_DASHBOARD + " ADD COLUMN " + COLUMN_skmobileno + " VARCHAR(255) DEFAULT NULL");
                    db.execSQL(QUERY_EXECUTIVE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

        }
    }

    /**
     * Writes one login row from the pojo and returns true when insert reports a row id above zero;
     * insert returns -1 on failure. Each call adds a new row rather than replacing the old one,
     * and getLoginDetails reads only the first row its query returns, so earlier logins stay in
     * place until resetLoginTable clears them.
     */
    public boolean addLoginData(LoginPojo loginPojo) {
        // The handle is opened outside the try, so an open failure reaches the caller as an
        // exception instead of a false result; addExecutiveData and addDashboardData do the same.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean mStatus = false;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USERNAME, loginPojo.getUsername());
            values.put(COLUMN_USERID, loginPojo.getUserid());
            values.put(COLUMN_USERTYPE, loginPojo.getUsertype());
            values.put(COLUMN_PROFILEID, loginPojo.getProfileId());
            values.put(COLUMN_TOKEN, loginPojo.getToken());
            values.put(COLUMN_ACTIVITY_TIME, loginPojo.getActivityTime());
            values.put(COLUMN_BRANCH, loginPojo.getBranch());
            values.put(COLUMN_LINKNAME, loginPojo.getLinkName());
            values.put(COLUMN_LBLCRNAME, loginPojo.getLblCrName());
            values.put(COLUMN_LBLSENNAME, loginPojo.getLblSenName());
            values.put(COLUMN_CUSTLOGO, loginPojo.getCustLogo());
            values.put(COLUMN_PROFILINGEN, loginPojo.getProfilingEn());
            values.put(COLUMN_APPVER, loginPojo.getAppVer());
            long id = db.insert(TABLE_LOGIN, null, values);
            if (id > 0) {
                mStatus = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return mStatus;
    }


    /**
     * Appends one executive name. In an empty table the first row gets id 1, which is the only row
     * updateExecutiveData rewrites.
     */
    public boolean addExecutiveData(String username) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean mStatus = false;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USERNAME, username);
            long id = db.insert(TABLE_EXECUTIVE, null, values);
            if (id > 0) {
                mStatus = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.e("TAG", "addexe=" + mStatus);
        return mStatus;
    }

    /**
     * Rewrites the username of the row with id 1 and returns whether a row changed. If the table
     * is empty or has no row with id 1, nothing changes and false is returned. The name is bound
     * through the ? placeholder. This method leaves its database handle open.
     */
    public boolean updateExecutiveData(String username) {
        boolean mStatus = false;
        String query = "Update "+TABLE_EXECUTIVE+" "+" SET " +
                COLUMN_USERNAME +" = ?"+" where " +
                COLUMN_ID + "=1 ";

        Log.e("TAG", "query==" + query);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(username)});
        System.out.print("Count" + cursor.getCount());
        Log.e("TAG", "cursor.getCount()==" + cursor.getCount());
        if (cursor != null) {
            // changes() counts the rows the UPDATE, run by getCount() above, really changed.
            mStatus = DatabaseUtils.longForQuery(db, "SELECT changes()", null) > 0;
            cursor.moveToFirst();
        }
        cursor.close();

        return mStatus;
    }

    /**
     * The three results are ignored. Each reset opens and closes its own handle, so the tables are
     * cleared one after another and not inside one transaction.
     */
    public void resetAllTables() {
        resetLoginTable();
        resetDashboardTable();
        resetExecutiveTable();
    }

    /**
     * delete with a null where clause removes every row and returns how many it removed. So true
     * means at least one row existed; an empty table gives false, and so does any exception, which
     * is swallowed without a log.
     */
    public boolean resetLoginTable() {
        boolean mStatus = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            long id = db.delete(TABLE_LOGIN, null, null);
            if (id > 0) {
                mStatus = true;
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return mStatus;
    }

    /**
     * Works like resetLoginTable for the dashboard rows, so false can mean an empty table as well
     * as a failure.
     */
    public boolean resetDashboardTable() {
        boolean mStatus = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            long id = db.delete(TABLE_DASHBOARD, null, null);
            if (id > 0) {
                mStatus = true;
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return mStatus;
    }

    /**
     * Works like resetLoginTable for the executive names; after it runs, the next addExecutiveData
     * gets id 1 again.
     */
    public boolean resetExecutiveTable() {
        boolean mStatus = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            long id = db.delete(TABLE_EXECUTIVE, null, null);
            if (id > 0) {
                mStatus = true;
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return mStatus;
    }


    /**
     * Inserts one dashboard row per shop and returns only the result of the last insert. With
     * three shops where the second insert fails and the third succeeds, the method returns true.
     * An empty list inserts nothing and returns false. Rows are added to whatever the table
     * already holds; nothing here clears it first.
     */
    public boolean addDashboardData(List<DashboardPojo.ShopDatum> values) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean mStatus = false;
        // One ContentValues object serves every shop. Each pass puts the same set of keys, so each
        // of the previous shop's values is overwritten before the next insert.
        ContentValues contentvalues = new ContentValues();
        try {
            if (values.size() > 0) {
                for (int i = 0; i < values.size(); i++) {
                    contentvalues.put(COLUMN_shop_id, values.get(i).getShopId());
                    contentvalues.put(COLUMN_shop_name, values.get(i).getShopName());
                    contentvalues.put(COLUMN_shop_sify, values.get(i).getShopSify());
                    // These two values go through String.valueOf, so they are stored as text
                    // whatever type the getter returns.
                    contentvalues.put(COLUMN_shop_rcs, String.valueOf(values.get(i).getShopRcs()));
                    contentvalues.put(COLUMN_wd_id, values.get(i).getWdId());
                    contentvalues.put(COLUMN_wd_code, values.get(i).getWdCode());
                    contentvalues.put(COLUMN_wd_name, values.get(i).getWdName());

                    contentvalues.put(COLUMN_ds_name, values.get(i).getDsName());
                    contentvalues.put(COLUMN_tl_name, values.get(i).getTlName());
                    contentvalues.put(COLUMN_ae_name, values.get(i).getAeName());
                    contentvalues.put(COLUMN_am_name, values.get(i).getAmName());
                    contentvalues.put(COLUMN_asm_name, values.get(i).getAsmName());
                    contentvalues.put(COLUMN_bm_name, values.get(i).getBmName());

                    contentvalues.put(COLUMN_temp_deg, values.get(i).getTempDeg());
                    contentvalues.put(COLUMN_time_stamp, values.get(i).getTimeStamp());
                    contentvalues.put(COLUMN_sts, values.get(i).getSts());
                    contentvalues.put(COLUMN_sts_str, values.get(i).getStsStr());
                    contentvalues.put(COLUMN_timestamp_epoch, values.get(i).getTimestampEpoch());
                    contentvalues.put(COLUMN_dev_sts, values.get(i).getDevSts());
                    contentvalues.put(COLUMN_d_mode, values.get(i).getDMode());

                    contentvalues.put(COLUMN_make, values.get(i).getMake());
                    contentvalues.put(COLUMN_model, values.get(i).getModel());
                    contentvalues.put(COLUMN_sms_SK, values.get(i).getSmsSk30m());
                    contentvalues.put(COLUMN_mail_cc, String.valueOf(values.get(i).getMailCc60m()));
                    contentvalues.put(COLUMN_sms_ds, values.get(i).getSmsDs150m());
                    contentvalues.put(COLUMN_sms_t1, values.get(i).getSmsTl240m());
                    contentvalues.put(COLUMN_sms_ae_4, values.get(i).getSmsAe4pm());
                    contentvalues.put(COLUMN_sms_ae_7, values.get(i).getSmsAe7pm());
                    contentvalues.put(COLUMN_sms_eamil_am_8, values.get(i).getSmsEmailAm8pm());
                    contentvalues.put(COLUMN_skmobileno, values.get(i).getSkMobNo());

                    // A null or empty latitude is stored as the text a instead of null, and that
                    // marker is what getDashboardDetails later hands back in setLat. The longitude
                    // below follows the same rule.
                    if (values.get(i).getLat() != null && values.get(i).getLat().length() > 0 && !values.get(i).getLat().isEmpty()) {
                        contentvalues.put(COLUMN_shopLat, values.get(i).getLat());
                    } else {
                        contentvalues.put(COLUMN_shopLat, "a");
                    }
                    if (values.get(i).getLon() != null && values.get(i).getLon().length() > 0 && !values.get(i).getLon().isEmpty()) {
                        contentvalues.put(COLUMN_shopLon, values.get(i).getLon());
                    } else {
                        contentvalues.put(COLUMN_shopLon, "a");
                    }
                    // insert returns -1 on failure, so id > 0 means success; mStatus is
                    // overwritten on every pass, which is why only the last shop decides the
                    // result.
                    long id = db.insert(TABLE_DASHBOARD, null, contentvalues);
                    if (id > 0) {
                        mStatus = true;
                    } else {
                        mStatus = false;
                    }
                }
            }
        } catch (Exception ex) {
            // An exception ends the loop early. Rows already inserted stay, because no transaction
            // wraps them, and mStatus keeps the result of the last insert that finished.
            Log.e("TAG", ex.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return mStatus;
    }

    /**
     * Returns a pojo filled from the first row of the login table. If the table is empty or the
     * read fails, the pojo keeps its default values; the method does not return null.
     */
    public LoginPojo getLoginDetails() {
        LoginPojo pojo = new LoginPojo();
        SQLiteDatabase db = null;
        try {
            String query = " SELECT " + COLUMN_USERID + " , " +
                    COLUMN_USERNAME + " , " +
                    COLUMN_TOKEN + " FROM " + TABLE_LOGIN;
            db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                // userid is stored as VARCHAR but read with getInt, so SQLite converts the text: a
                // stored "42" comes back as 42.
                pojo.setUserid(cursor.getInt(0));
                pojo.setUsername(cursor.getString(1));
                pojo.setToken(cursor.getString(2));

            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return pojo;
    }

    /**
     * Returns every stored executive name in the order the query yields them; an empty table or a
     * failed read gives an empty list.
     */
    public List<String> getExecutiveData() {
        List<String> executiveList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            String query = " SELECT " + COLUMN_USERNAME + " FROM " + TABLE_EXECUTIVE;
            db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            // The do-while adds the current row before it moves on, so the count and moveToFirst
            // checks must put the cursor on a real row first.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    executiveList.add(cursor.getString(0));
                } while (cursor.moveToNext());


            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.e("TAG", "eexe list==" + executiveList.toString());
        return executiveList;
    }

    /**
     * Builds the FROM and WHERE part from the status codes and the make, then reads the matching
     * dashboard rows. A code above 2 means no status filter; with two codes, the filter is dropped
     * only when both are above 2. make is compared, ignoring case, with All and two fixed names,
     * and All or any other value adds no make filter. Only a list of one or two codes builds a
     * FROM clause.
     */
    public List<DashboardPojo.ShopDatum> getDashboardDetails(List<Integer> mStatus, String make) {
        String appendstring = null;
        List<DashboardPojo.ShopDatum> shopDatumList = new ArrayList<>();
        SQLiteDatabase db = null;

        if (mStatus.size() == 1) {
            Log.e("TAg", "column==" + String.valueOf(mStatus.get(0)));
            // Example: a single code 1 with make All gives " FROM TB_Dashboard where sts = 1".
            if (mStatus.get(0) <= 2) {

                String makestring = "";

                if (make.equalsIgnoreCase("All")) {
                    makestring = "";

                } else {
                    if (make.equalsIgnoreCase("Godrej")) {
                        // The matched name is joined on with AND because a status clause comes
                        // before it. The caller's own spelling goes into the SQL, and = compares
                        // text with case, so it matches only rows stored with exactly that casing.
                        makestring = " AND make = '" + make + "'";
                    } else if (make.equalsIgnoreCase("Western Ref")) {
                        makestring = " AND make = '" + make + "'";
                    }

                }


                // The code is concatenated as a bare number; sts has text affinity, so SQLite
                // compares it as text, and sts = 1 matches a stored "1".
                appendstring = " FROM " + TABLE_DASHBOARD + " where " + COLUMN_sts + " = " + String.valueOf(mStatus.get(0));
                // makestring is non-empty only when one of the two names matched; for All or an
                // unknown make, the status-only clause stands.
                if (makestring != null && makestring.length() > 0 && !makestring.isEmpty() && makestring != null) {
                    appendstring = appendstring + makestring;


                    Log.e("TAG", " appendstring==" + appendstring);
                }
            } else {

                String makestring = "";
                // A code above 2 reads every row, narrowed only by make. For example, code 3 with
                // make All leaves just " FROM TB_Dashboard".
                appendstring = " FROM " + TABLE_DASHBOARD;
                if (make.equalsIgnoreCase("All")) {
                    makestring = "";

                } else {
                    if (make.equalsIgnoreCase("Godrej")) {
                        // WHERE is used here instead of AND because no status clause comes before
                        // the make filter.
                        makestring = " where  make = '" + make + "'";
                    } else if (make.equalsIgnoreCase("Western Ref")) {
                        makestring = " where make = '" + make + "'";
                    }

                }

                if (makestring != null && makestring.length() > 0 && !makestring.isEmpty() && makestring != null) {
                    // Rebuilt from the table name so that the make filter's WHERE directly follows
                    // TB_Dashboard.
                    appendstring = " FROM " + TABLE_DASHBOARD + makestring;


                    Log.e("TAG", " appendstring==" + appendstring);
                }
            }

        } else if (mStatus.size() == 2) {
            Log.e("TAg", "column 0 ==" + String.valueOf(mStatus.get(0)));
            Log.e("TAg", "column 1 ==" + String.valueOf(mStatus.get(1)));
            // Both codes above 2, such as 3 and 4, act like one code above 2: all rows, with an
            // optional make filter.
            if (mStatus.get(0) > 2 && mStatus.get(1) > 2) {
                String makestring = "";
                appendstring = " FROM " + TABLE_DASHBOARD;
                if (make.equalsIgnoreCase("All")) {
                    makestring = "";

                } else {

                   if (make.equalsIgnoreCase("Godrej")) {
                        makestring = " where  make = '" + make + "'";
                    } else if (make.equalsIgnoreCase("Western Ref")) {
                        makestring = " where make = '" + make + "'";
                    }
                }

                if (makestring != null && makestring.length() > 0 && !makestring.isEmpty() && makestring != null) {
                    appendstring = " FROM " + TABLE_DASHBOARD + makestring;


                    Log.e("TAG", " appendstring==" + appendstring);
                }
            } else {

                String makestring = "";

                if (make.equalsIgnoreCase("All")) {
                    makestring = "";

                } else {

                    if (make.equalsIgnoreCase("Godrej")) {
                        makestring = " AND make = '" + make + "'";
                    } else if (make.equalsIgnoreCase("Western Ref")) {
                        makestring = " AND make = '" + make + "'";
                    }

                }


                // Otherwise both codes go into an IN list, even when one of them is above 2: the
                // codes 1 and 3 give " where sts IN(1,3)", followed by any AND make clause.
                appendstring = " FROM " + TABLE_DASHBOARD + " where " + COLUMN_sts + " IN(" + String.valueOf(mStatus.get(0)) + "," + String.valueOf(mStatus.get(1)) + ")";
                if (makestring != null && makestring.length() > 0 && !makestring.isEmpty() && makestring != null) {
                    appendstring = appendstring + makestring;


                    Log.e("TAG", " appendstring==" + appendstring);
                }
            }
        }

        try {
            // The order of this column list fixes the cursor indexes below: shop_id is 0 and
            // skmobileno is 19. Adding or moving a column shifts every later getInt or getString
            // index.
            String query = " SELECT " + COLUMN_shop_id + " , " +
                    COLUMN_shop_name + " , " +
                    COLUMN_sts_str + " , " +
                    COLUMN_sts + " , " +
                    COLUMN_temp_deg + " , " +
                    COLUMN_timestamp_epoch + " , " +
                    COLUMN_sms_SK + " , " +
                    COLUMN_sms_ds + " , " +
                    COLUMN_sms_t1 + " , " +
                    COLUMN_tl_name + " , " +
                    COLUMN_wd_name + " , " +
                    COLUMN_ds_name + " , " +
                    COLUMN_mail_cc + " , " +
                    COLUMN_make + " , " +
                    COLUMN_model + " , " +
                    COLUMN_shop_sify + " , " +
                    COLUMN_wd_code + " , " +
                    COLUMN_shopLat + " , " +
                    COLUMN_shopLon + " , " +
                    COLUMN_skmobileno +
                    appendstring;

            db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            // The count and moveToFirst checks keep the do-while from reading when no row matched.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    DashboardPojo.ShopDatum shopDatum = new DashboardPojo.ShopDatum();
                    // getInt converts the numeric text held in these VARCHAR columns; lat and lon
                    // may come back as the marker a written by addDashboardData.
                    shopDatum.setShopId(cursor.getInt(0));
                    shopDatum.setShopName(cursor.getString(1));
                    shopDatum.setStsStr(cursor.getString(2));
                    shopDatum.setSts(cursor.getInt(3));
                    shopDatum.setTempDeg(cursor.getInt(4));
                    shopDatum.setTimestampEpoch(cursor.getInt(5));
                    shopDatum.setSmsSk30m(cursor.getInt(6));
                    shopDatum.setSmsDs150m(cursor.getInt(7));
                    shopDatum.setSmsTl240m(cursor.getInt(8));
                    shopDatum.setTlName(cursor.getString(9));
                    shopDatum.setWdName(cursor.getString(10));
                    shopDatum.setDsName(cursor.getString(11));
                    shopDatum.setMailCc60m(cursor.getInt(12));
                    shopDatum.setMake(cursor.getString(13));
                    shopDatum.setModel(cursor.getString(14));
                    shopDatum.setShopSify(cursor.getString(15));
                    shopDatum.setWdCode(cursor.getString(16));
                    shopDatum.setLat(cursor.getString(17));
                    shopDatum.setLon(cursor.getString(18));
                    shopDatum.setSkMobNo(cursor.getString(19));
                    shopDatumList.add(shopDatum);

                } while (cursor.moveToNext());


            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        // An empty list comes back both when no row matches and when building or running the query
        // throws, because the exception is only printed.
        return shopDatumList;

    }
}
