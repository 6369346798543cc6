package in.pridetra.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import in.pridetra.app.R;
import in.pridetra.app.session.SharePreferenceSearchFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a filter dialog stored as six ints in a fixed order: all, online, offline, no-data,
 * godrejCheck, westernCheck. 1 means checked and 0 means unchecked.
 */
public class DialogMenu implements View.OnClickListener {

    private Dialog dialog;
    private OnDialogMenuListener listener;
    Switch switchall, switchOnline, switchOffline, switchNodata, godrejCheck, westernCheck;
    ImageView imgsave;
    /**
     * Everything starts at 1. saveData leaves the two make values untouched when both makes are
     * checked, so in that case they are saved as 1.
     */
    int valueAll = 1, valueOn = 1, valueoff = 1, valuenodata = 1,valueGodrej=1,valueWestern=1;
    SharePreferenceSearchFilter sharePreferenceSearchFilter;
    TextView txtselectmake, txtselectstatus;

    //Used For Store the previous list value..
    List<Integer> searchdb = new ArrayList<>();


    public DialogMenu(Context context) {

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.popup_item);
        sharePreferenceSearchFilter = new SharePreferenceSearchFilter(context);
        switchall = (Switch) dialog.findViewById(R.id.switchall);


        imgsave = (ImageView) dialog.findViewById(R.id.imgsave);
        switchOffline = (Switch) dialog.findViewById(R.id.switchOffline);

        switchOnline = (Switch) dialog.findViewById(R.id.switchOnline);
        switchNodata = (Switch) dialog.findViewById(R.id.switchNodata);
        godrejCheck = (Switch) dialog.findViewById(R.id.godrejCheck);
        westernCheck = (Switch) dialog.findViewById(R.id.westernCheck);

        txtselectmake = (TextView) dialog.findViewById(R.id.txtselectmake);
        txtselectstatus = (TextView) dialog.findViewById(R.id.txtselectstatus);


        //We Are Resetting the data when no filter is stored

        if (sharePreferenceSearchFilter.getSearchFilter().size() > 0) {
            Log.e("TAg", "1 time");
        } else {
            Log.e("TAg", "reset data");
            resetdata();
        }

        // Indices 0 to 5 are read below, so any non-empty stored filter must hold at least six
        // entries.
        searchdb = sharePreferenceSearchFilter.getSearchFilter();
        if (searchdb.size() > 0) {
            // Index 0 equal to 1 means "all". All status switches are checked regardless of
            // indices 1 to 3, because saveData stores those as 0 whenever "all" is on.
            if (searchdb.get(0) == 1) {
                switchall.setChecked(true);
                switchOnline.setChecked(true);
                switchOffline.setChecked(true);
                switchNodata.setChecked(true);

            } else {
                if (searchdb.get(1) == 1) {
                    switchOnline.setChecked(true);
                } else {
                    switchOnline.setChecked(false);
                }

                if (searchdb.get(2) == 1) {
                    switchOffline.setChecked(true);
                } else {
                    switchOffline.setChecked(false);
                }

                if (searchdb.get(3) == 1) {
                    switchNodata.setChecked(true);
                } else {
                    switchNodata.setChecked(false);
                }


                if (searchdb.get(0) == 0 && searchdb.get(1) == 0 && searchdb.get(2) == 0 && searchdb.get(3) == 0) {

                    //if All Switch Unchecked
                    switchall.setChecked(false);
                    switchOnline.setChecked(false);
                    switchOffline.setChecked(false);
                    switchNodata.setChecked(false);

                }
            }

            if (searchdb.get(4) == 1){
                godrejCheck.setChecked(true);
            }else {
                godrejCheck.setChecked(false);
            }

            if (searchdb.get(5) == 1){
                westernCheck.setChecked(true);
            }else {
                westernCheck.setChecked(false);
            }

        } else {
            //All Switch checked by default
            switchall.setChecked(true);
            switchOnline.setChecked(true);
            switchOffline.setChecked(true);
            switchNodata.setChecked(true);
            godrejCheck.setChecked(true);
            westernCheck.setChecked(true);

        }



        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();


        // setListener must be called before the user taps save, because saveData calls the
        // listener without a null check.
        switchall.setOnClickListener(this);
        switchOnline.setOnClickListener(this);
        switchOffline.setOnClickListener(this);
        switchNodata.setOnClickListener(this);
        imgsave.setOnClickListener(this);
        westernCheck.setOnClickListener(this);
        godrejCheck.setOnClickListener(this);


    }

    public void setListener(OnDialogMenuListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // setChecked does not fire OnClickListener, so cascading checks between switches cannot
        // loop.
        switch (v.getId()) {
            // The "all" switch checks or unchecks the three status switches together.
            case R.id.switchall:
                //if All switch Checked Then Other switch Checked
                if (switchall.isChecked()) {
                    txtselectstatus.setVisibility(View.GONE);
                    switchOnline.setChecked(true);
                    switchOffline.setChecked(true);
                    switchNodata.setChecked(true);

                    Log.e("TAg", "switchall if");
                } else {
                    //if All switch Unchecked Then Other switch UnChecked
                    switchOnline.setChecked(false);
                    switchOffline.setChecked(false);
                    switchNodata.setChecked(false);
                    Log.e("TAg", "switchall else");
                }

                break;
            // Each status switch re-derives "all", which is checked exactly when online, offline
            // and no-data are all checked.
            case R.id.switchOnline:
                //if CheckBox is checked..
                if (switchOnline.isChecked()) {
                    // Checking any status hides the "select a status" warning.
                    txtselectstatus.setVisibility(View.GONE);
                    switchOnline.setChecked(true);
                } else {
                    //if CheckBox is unChecked..
                    switchOnline.setChecked(false);
                }
                //Here We are checking that if All the switch is checked Then Checked the All Switch
                if (switchOnline.isChecked() && switchOffline.isChecked() && switchNodata.isChecked()) {
                    txtselectstatus.setVisibility(View.GONE);
                    switchall.setChecked(true);
                } else {
                    switchall.setChecked(false);
                }


                break;
            case R.id.switchOffline:

                //if CheckBox is checked..
                if (switchOffline.isChecked()) {
                    txtselectstatus.setVisibility(View.GONE);
                    switchOffline.setChecked(true);
                } else {
                    //if CheckBox is unChecked..
                    switchOffline.setChecked(false);
                }

                //Here We are checking that if All the switch is checked Then Checked the All Switch
                if (switchOnline.isChecked() && switchOffline.isChecked() && switchNodata.isChecked()) {
                    txtselectstatus.setVisibility(View.GONE);
                    switchall.setChecked(true);
                } else {
                    switchall.setChecked(false);
                }

                break;
            case R.id.switchNodata:
                //if CheckBox is checked..
                if (switchNodata.isChecked()) {
                    txtselectstatus.setVisibility(View.GONE);
                    switchNodata.setChecked(true);
                } else {
                    //if CheckBox is unChecked..
                    switchNodata.setChecked(false);
                }



                //Here We are checking that if All the switch is checked Then Checked the All Switch
                if (switchOnline.isChecked() && switchOffline.isChecked() && switchNodata.isChecked()) {
                    txtselectstatus.setVisibility(View.GONE);
                    switchall.setChecked(true);
                } else {
                    switchall.setChecked(false);
                }

                break;



            case R.id.imgsave:
                saveData();

                break;

            // The make switches have no "all" switch; checking either one hides the "select a
            // make" warning.
            case R.id.godrejCheck:
                //if CheckBox is checked..

                if (godrejCheck.isChecked()) {
                    txtselectmake.setVisibility(View.GONE);
                    godrejCheck.setChecked(true);
                } else {
                    //if CheckBox is unChecked..
                    godrejCheck.setChecked(false);
                }

                break;
            case R.id.westernCheck:

                //if CheckBox is checked..

                if (westernCheck.isChecked()) {
                    westernCheck.setChecked(true);
                    txtselectmake.setVisibility(View.GONE);
                } else {
                    //if CheckBox is unChecked..
                    westernCheck.setChecked(false);

                }

                break;

        }

    }

    /**
     * Nothing is saved unless at least one make and one status are checked. Otherwise a warning is
     * shown and the dialog stays open.
     */
    public void saveData() {


        //here we will check which cooler make the user want to show
        if (westernCheck.isChecked() || godrejCheck.isChecked()) {

            txtselectmake.setVisibility(View.GONE);


            //Here We Will check Which type of cooler And It's status is selected..
            if (switchall.isChecked() || switchOnline.isChecked() || switchOffline.isChecked() || switchNodata.isChecked()) {

                txtselectstatus.setVisibility(View.GONE);
                //the Value of All/online/offline has -
                //// 1 means all status is checked and others are unchecked
                //// 0 means unchecked


                if (switchall.isChecked()) {
                    //All Switch is checked, so only the All value is set
                    valueAll = 1;
                    // With "all" checked, the individual statuses are saved as 0, giving 1,0,0,0
                    // for indices 0 to 3.
                    valueOn = 0;
                    valueoff = 0;
                    valuenodata=0;



                } else if (switchOnline.isChecked() || switchOffline.isChecked() || switchNodata.isChecked()) {
                    //Here we are checking value of the ONLINE. OFFLINE AND NODATA...
                    if (switchOnline.isChecked()) {
                        // Any checked individual status forces "all" to 0. For example, online
                        // plus no-data saves as 0,1,0,1.
                        valueAll = 0;
                        valueOn = 1;
                        Log.e("saveData", "switchon if");

                    } else {
                        valueOn = 0;
                    }

                    if (switchOffline.isChecked()) {
                        valueAll = 0;
                        valueoff = 1;
                        Log.e("saveData", "switchoff if");
                    } else {
                        valueoff = 0;
                    }

                    if (switchNodata.isChecked()){
                        valueAll = 0;
                        valuenodata = 1;
                        Log.e("saveData", "switchno if");
                    }else {
                        valuenodata = 0;
                    }

                } else {
                    //if no sitch is checked User has to select atleast a switch...
                    txtselectstatus.setVisibility(View.VISIBLE);


                    valueAll = 0;
                    valueOn = 0;
                    valueoff = 0;
                    valuenodata=0;


                }





                //Here We are Checking For Cooler's...
            if (godrejCheck.isChecked() && westernCheck.isChecked()) {
                //Both are Checked
                txtselectmake.setVisibility(View.GONE);


            } else if (godrejCheck.isChecked() ||westernCheck.isChecked()){


                //Update the Value..
                if (godrejCheck.isChecked()) {
                    // With only one make checked, its value is 1 and the other's is 0. For
                    // example, only westernCheck saves indices 4 and 5 as 0,1.
                    valueGodrej =1;
                    txtselectmake.setVisibility(View.GONE);
                }else {
                    valueGodrej =0;
                }

                if (westernCheck.isChecked()) {
                    valueWestern =1;
                    txtselectmake.setVisibility(View.GONE);
                }else {
                    valueWestern=0;
                }





            } else {

                //No make is selected
                txtselectmake.setVisibility(View.VISIBLE);


            }



               //resting the Search Filter And Making New Search Filter
                sharePreferenceSearchFilter.resetSearchFilter();
                // The stored filter is replaced, not merged. It is cleared before the new six
                // values are written.
                resetdata();
                sharePreferenceSearchFilter.createSessionForSearchFilter(valueAll, valueOn, valueoff,valuenodata,valueGodrej,valueWestern);
                // The listener receives only the four status values; the make values are only
                // persisted.
                listener.onswitchClickListner(valueAll, valueOn, valueoff,valuenodata);

                //Dismiss THe Dailog after Saving..
                if (dialog != null)
                    dialog.dismiss();

            } else {
                //if no sitch is checked User has to select atleast a switch...
                txtselectstatus.setVisibility(View.VISIBLE);


            }
        }else {
            //if no make is checked User has to select atleast one...
            txtselectmake.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Checks all six switches, matching the default "show everything" filter.
     */
    public void resetdata() {
        //All Switch checked.....
        switchall.setChecked(true);
        switchOnline.setChecked(true);
        switchOffline.setChecked(true);
        switchNodata.setChecked(true);
        godrejCheck.setChecked(true);
        westernCheck.setChecked(true);

    }


    //Callback for the saved status filter values
    public interface OnDialogMenuListener {
        /**
         * The values are 0 or 1, in the same order as indices 0 to 3 of the stored filter.
         */
        void onswitchClickListner(int valueAll, int valueOn, int valueOff,int valueNoData);
    }
}
