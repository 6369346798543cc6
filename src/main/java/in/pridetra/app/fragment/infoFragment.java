/*
 * Shows one shop's details, lets the user open the dialer on the shop's mobile number, and loads
 * that shop's feedback history into a list. newInstance stores the shop in a static field, and
 * onCreateView then reads it to fill the text views, register a call-state listener and start the
 * history request. The request's callback decides whether the list or the no-history text is
 * shown, and hides the progress bar. Two broadcast receivers, live only between onResume and
 * onPause, switch to the no-history state on "EMPTY" or "ERROR". onDestroyView removes the
 * call-state listener using the same instance that onCreateView added.
 */
package in.pridetra.app.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.pridetra.app.R;
import in.pridetra.app.adapter.feedbackHistoryAdapter;
import in.pridetra.app.dbhelper.TracerDatabase;
import in.pridetra.app.interfaces.VolleyCallback;
import in.pridetra.app.model.DashboardPojo;
import in.pridetra.app.model.feedbackHistoryPojo;
import in.pridetra.app.volley.TracerRequestCreator;
import in.pridetra.app.volley.TracerRequestListener;
import in.pridetra.app.volley.TracerRequestManager;

import org.json.JSONObject;

/*
 * <h1>  InfoFragment </h1>
 * <p> Shows a shop's details and its feedback (call) history.
 */
public class infoFragment extends Fragment implements View.OnClickListener {

    /**
     * Public and static, so every instance shares it and other classes can read it. callingSkFunc
     * sets it to true as soon as the dialog opens, even if the user then cancels, and nothing in
     * this class sets it back.
     */
    public static boolean CheckPhoneFlag = false;
    private static final String TAG = "infoFragment";
    //Declaration of view...
    ImageView imgcallShop;
    Typeface myTypeface1;
    TextView shopnametxt, shopcodetxt, dsnametxt, wdnametxt, wdcodetxt, tlnametxt, txtskmobileno, txt_nocallhistory;
    /**
     * Static and shared by all instances: any instance shows the shop from the latest newInstance
     * call when it builds its view. onCreateView fails with a null pointer if newInstance never
     * ran.
     */
    static DashboardPojo.ShopDatum dashPojo;
    /**
     * Starts as an empty object, so getFeedbackhistory has something to return before any reply
     * has replaced it.
     */
    feedbackHistoryPojo FeedHistorypojo = new feedbackHistoryPojo();
    feedbackHistoryAdapter feedAdapter;
    ProgressBar progress;
    RecyclerView rv_feedback;
    public TracerRequestListener requestListener = null;
    TracerRequestManager jsonResponse;
    TracerRequestCreator jsonForRequest;
    TracerDatabase database;
    EndCallListener callListener;

    /**
     * Keeps the shop in the static field rather than in the fragment's arguments, then returns a
     * new fragment with no arguments.
     */
    public static infoFragment newInstance(DashboardPojo.ShopDatum obj) {
        dashPojo = obj;
        return new infoFragment();
    }

    //Overriding onCreateView method to initialise the view...
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        myTypeface1 = Typeface.createFromAsset(getActivity().getAssets(),
                "robotocondensed_regular.ttf");
        requestListener = new TracerRequestListener();
        shopnametxt = (TextView) view.findViewById(R.id.txtshopname);
        shopcodetxt = (TextView) view.findViewById(R.id.txtShopCode);
        txtskmobileno = (TextView) view.findViewById(R.id.txtskmobileno);
        wdnametxt = (TextView) view.findViewById(R.id.txtWDName);
        wdcodetxt = (TextView) view.findViewById(R.id.txtWDCode);
        dsnametxt = (TextView) view.findViewById(R.id.txtDSName);
        tlnametxt = (TextView) view.findViewById(R.id.txtTLName);
        imgcallShop = (ImageView) view.findViewById(R.id.imgcall);
        rv_feedback = (RecyclerView) view.findViewById(R.id.rv_feedback);
        // Every view is bound before getFeedbackhistory runs, because it shows the progress bar at
        // once and its callback touches the list and the no-history text.
        progress = (ProgressBar) view.findViewById(R.id.progress);
        txt_nocallhistory = (TextView) view.findViewById(R.id.txt_nocallhistory);

        //Calling method to get call history details...
        getFeedbackhistory();

        //Setting font-style...
        shopnametxt.setTypeface(myTypeface1);
        shopcodetxt.setTypeface(myTypeface1);
        txtskmobileno.setTypeface(myTypeface1);
        wdnametxt.setTypeface(myTypeface1);
        wdcodetxt.setTypeface(myTypeface1);
        dsnametxt.setTypeface(myTypeface1);
        tlnametxt.setTypeface(myTypeface1);
        shopnametxt.setText(dashPojo.getShopName());
        shopcodetxt.setText(dashPojo.getShopSify());
        txtskmobileno.setText(dashPojo.getSkMobNo());
        wdnametxt.setText(dashPojo.getWdName());
        wdcodetxt.setText(dashPojo.getWdCode());
        // The DS and TL lines get a label prefix, and a null name prints as text, giving " DS -
        // null".
        dsnametxt.setText(" DS - " + dashPojo.getDsName());
        tlnametxt.setText(" TL - " + dashPojo.getTlName());


        //setup a onclick listener on calling button...
        imgcallShop.setOnClickListener(this);
        //phone call listener
        callListener = new EndCallListener(getActivity(), dashPojo);
        // Registers the listener built above for call-state changes. onDestroyView unregisters
        // this same object, so the field must not be replaced between the two.
        TelephonyManager mTM = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        mTM.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        Log.e("TAG", "lat= " + dashPojo.getLat() + "\t lon==" + dashPojo.getLon());

        return view;
    }

    /**
     * The call listener registered with this view stops with it, so a shop left behind handles no
     * later call.
     */
    @Override
    public void onDestroyView() {
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Only the call image is handled; any other view given this listener does nothing.
        if (view.getId() == R.id.imgcall) {
            callingSkFunc();
        }
    }

    public void callingSkFunc() {
        // Set before the dialog appears, so it is already true if the user presses Cancel.
        CheckPhoneFlag = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to Call ?");
        // The back key and a touch outside cannot close the dialog; only one of its two buttons
        // can.
        builder.setCancelable(false);
        builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in, and the user still
                // places the call. A null number yields "tel:null".
                Uri number = Uri.parse("tel:" + dashPojo.getSkMobNo());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(callIntent);
            }
        });
        builder.setNegativeButton("Cancel",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Puts the screen in the no-history state: the list and progress bar are hidden and the
     * message is shown. broadcastReceiverError below does exactly the same on "ERROR".
     */
    BroadcastReceiver BRemptyData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rv_feedback.setVisibility(View.GONE);
            txt_nocallhistory.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    };

    BroadcastReceiver broadcastReceiverError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rv_feedback.setVisibility(View.GONE);
            txt_nocallhistory.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        // Registered on each resume and unregistered on each pause, so the pair must stay
        // balanced. Unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(BRemptyData, new IntentFilter("EMPTY"));
        getActivity().registerReceiver(broadcastReceiverError, new IntentFilter("ERROR"));
        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(BRemptyData);
        getActivity().unregisterReceiver(broadcastReceiverError);
        super.onPause();
    }

    /**
     * Shows the progress bar, reads the login token from the local database, builds the request
     * body with the shop id, and sends it tagged "Feedback_History_Request". The callback handles
     * the reply by filling FeedHistorypojo and the list. The method returns whatever the field
     * holds when getEventReport returns, which is the earlier value unless the callback has
     * already run.
     */
    public feedbackHistoryPojo getFeedbackhistory() {
        progress.setVisibility(View.VISIBLE);
        Log.e("TAG", "error");
        jsonResponse = new TracerRequestManager();
        jsonForRequest = new TracerRequestCreator();
        database = new TracerDatabase(getActivity());
        String token = database.getLoginDetails().getToken();
        // String.valueOf takes its Object overload for the Integer id, so a missing id is sent as
        // the text "null" rather than throwing.
        String FeedbackHistories = jsonForRequest.makeFeedbackHistoryJson("", "", String.valueOf(dashPojo.getShopId()), "1");

        jsonResponse.getEventReport(getActivity(), FeedbackHistories, token, "Feedback_History_Request", new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                Log.e("TAG", "parseloginResponse");
                try {
                    JSONObject j = null;
                    j = new JSONObject(result);
                    // The history is read from the "p" object. A reply without that key throws and
                    // lands in the catch below, which hides the progress bar.
                    JSONObject loginDetails = j.getJSONObject("p");

                    // The date pattern only affects fields that Gson reads as dates: month and day
                    // without padding, a two-digit year, then 12-hour time with an AM/PM marker.
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                    Gson gson = gsonBuilder.create();
                    // Replaces the field outright, dropping the earlier object, including the
                    // initial empty one.
                    FeedHistorypojo = gson.fromJson(loginDetails.toString(), feedbackHistoryPojo.class);

                    // A new layout manager is set on every reply, before the size check, so it is
                    // in place for either branch.
                    rv_feedback.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // An empty list shows the no-history text. A null list throws here and is
                    // caught below.
                    if (FeedHistorypojo.getArrData().size() > 0) {
                        feedAdapter = new feedbackHistoryAdapter(getActivity(), FeedHistorypojo.getArrData());
                        rv_feedback.setAdapter(feedAdapter);
                        rv_feedback.setVisibility(View.VISIBLE);
                        txt_nocallhistory.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    } else {
                        txt_nocallhistory.setVisibility(View.VISIBLE);
                        rv_feedback.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    }

                    Log.e("TAG", "FeedHistorypojo==" + FeedHistorypojo.getArrData());
                } catch (Exception e) {
                    // Only the progress bar is hidden here; the list and the no-history text keep
                    // whatever visibility they had before the reply.
                    progress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
        return FeedHistorypojo;
    }
}
