/*
 * Watches phone call state changes and, when a call that went off-hook returns to idle, reopens
 * the shop details screen with the shop record given to the constructor. prev_state carries the
 * last ringing or off-hook state between callbacks. The reopen only happens while
 * infoFragment.CheckPhoneFlag is true. If ShopDetailsActivity.staticcontext is still null, this
 * listener's context is stored there instead of launching anything.
 */
package in.pridetra.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import in.pridetra.app.model.DashboardPojo;

class EndCallListener extends PhoneStateListener {
    private static final String LOG_TAG = "EndCall";
    Context context;
    /**
     * Starts at 0, the platform's CALL_STATE_IDLE value. Example: RINGING, then OFFHOOK, then IDLE
     * leaves prev_state at OFFHOOK when IDLE arrives, so the call counts as answered and ended;
     * RINGING followed directly by IDLE only resets prev_state.
     */
    private int prev_state;
    DashboardPojo.ShopDatum dashboardPojo;

    public EndCallListener(Context context, DashboardPojo.ShopDatum dashboardPojo) {
        this.context = context;
        this.dashboardPojo = dashboardPojo;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        if (TelephonyManager.CALL_STATE_RINGING == state) {
            Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            prev_state = state;
        }
        if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            Log.i(LOG_TAG, "OFFHOOK");
            prev_state = state;

        }
        if (TelephonyManager.CALL_STATE_IDLE == state) {
            Log.i(LOG_TAG, "IDLE");

            if ((prev_state == TelephonyManager.CALL_STATE_OFFHOOK)) {
                prev_state = state;
                //Answered Call which is ended
                if (infoFragment.CheckPhoneFlag) {

                    if (ShopDetailsActivity.staticcontext != null) {

                        Log.e("TAG", "staticconetext not null");
                        Intent startMain = new Intent(new Intent(context, ShopDetailsActivity.class));
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        infoFragment.CheckPhoneFlag = true;


                        // The shop record travels under the key CallShop, alongside a fixed flag
                        // extra.
                        startMain.putExtra("flag", "flag");
                        startMain.putExtra("CallShop", dashboardPojo);
                        context.startActivity(startMain);



                    } else {
                        infoFragment.CheckPhoneFlag = true;
                        ShopDetailsActivity.staticcontext = context;
                        if (ShopDetailsActivity.staticcontext != null) {
                            Log.e("TAG", "phonelistner not nul");

                        }
                        Log.e("TAG", "call disconnectedd and context is null");
                    }

                }

            }
            if ((prev_state == TelephonyManager.CALL_STATE_RINGING)) {
                prev_state = state;
                //Rejected or Missed call
            }

        }
    }

}
