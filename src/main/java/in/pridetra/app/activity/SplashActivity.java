/*
 * Shows the splash screen, starts and binds the BlueComms service, and gets the runtime
 * permissions before moving on. onCreate() checks camera, storage and fine-location grants. If any
 * are missing, the system request runs and the flow continues in onRequestPermissionsResult().
 * From there it may also go through a rationale dialog that asks again, or through the app
 * settings page, which returns in onActivityResult(). Each path that finds every grant in place
 * calls promptTutorial(). On the first run that shows a dialog whose button calls init(); on later
 * runs init() is called directly. init() posts this activity as a Runnable, and after 3 s run()
 * opens the main or login screen by session state.
 */
package in.pridetra.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.pridetra.app.R;
import in.pridetra.app.common.BlueComms;
import in.pridetra.app.session.UtilsSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Runnable so that init() can post the activity itself to the Handler, and onDestroy()
 * can cancel it through the same reference.
 */
public class SplashActivity extends AppCompatActivity implements Runnable {
    /**
     * Private preferences file that holds the one-time prompt marker read and written by
     * promptTutorial() and saveKey().
     */
    SharedPreferences Prefs;
    private String TAG = "tag";
    private Typeface fontMedium;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Set from the binder in onServiceConnected() and cleared in onServiceDisconnected(). It stays
     * null until the connection callback runs.
     */
    public BlueComms mServer;
    /**
     * True only between onServiceConnected() and either onServiceDisconnected() or onDestroy().
     */
    boolean mBounded;
    UtilsSessionManager sessionManager;
    /**
     * Stays null until init() runs, which is why onDestroy() checks it before removing callbacks.
     */
    private Handler handler;

    @Override
    public void run() {
        // sessionManager is assigned in init() just before this Runnable is posted, so it is set
        // by the time run() executes. finish() below takes the splash off the back stack, so Back
        // from the next screen does not return here.
        if (sessionManager.isLoggedIn()) {
            Intent i = new Intent(SplashActivity.this, NavigationDrawerActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(i);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent mIntent = new Intent(this, BlueComms.class);
        startService(mIntent);
        // startService() keeps the service running apart from this binding. bindService() with
        // BIND_AUTO_CREATE creates the service if needed and delivers its binder to mConnection.
        bindService(mIntent,mConnection,BIND_AUTO_CREATE);
        fontMedium = Typeface.createFromAsset(getApplicationContext().getAssets(), "roboto_medium.ttf");
        // Prefs must be assigned before promptTutorial() runs on the next lines.
        Prefs = getSharedPreferences("YOUR.OWN.APPLICATION.PACKAGENAME.COM", MODE_PRIVATE);
        // A false result means the system permission request was just launched, and the flow
        // resumes in onRequestPermissionsResult().
        if (checkAndRequestPermissions()) {
            if (promptTutorial()) {
                showDialog();
            } else
                init();
        }
    }

    public void init() {
        sessionManager = new UtilsSessionManager(SplashActivity.this);
        handler = new Handler();
        // Runs run() on the main thread after 3000 ms, unless onDestroy() removes it first.
        handler.postDelayed(this, 3000);
    }

    public SplashActivity() {

    }
    @Override
    protected void onDestroy() {
        Log.d("TAG", "onDestroy: called.");
        // A splash left within the 3 s opens no screen.
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        // onCreate() bound mConnection, connected or not, so it is always released here.
        unbindService(mConnection);
        mBounded = false;
        super.onDestroy();
    }
    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBounded = false;
            mServer = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBounded = true;
            // The cast relies on BlueComms returning its own LocalBinder from onBind.
            BlueComms.LocalBinder mLocalBinder = (BlueComms.LocalBinder)service;
            mServer = mLocalBinder.getServerInstance();
        }
    };

    public void showDialog() {
        final Dialog dialog = new Dialog(SplashActivity.this);
        dialog.setContentView(R.layout.custom_privacy_policy_layout);
        dialog.setTitle("Title...");
        // Neither Back nor touches outside the dialog can dismiss it. Continue is the path that
        // reaches init().
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView privacyText = (TextView) dialog.findViewById(R.id.privacytv);
        privacyText.setTypeface(fontMedium);
        Button btnContinue = (Button) dialog.findViewById(R.id.btncontinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                init();
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when the stored value still contains the default, which happens when the
     * key was never written. It writes "PROMPTED" before returning true, so every later call
     * returns false. The marker is saved before the dialog is shown, so closing the app before
     * Continue does not bring the dialog back.
     */
    private boolean promptTutorial() {
        String keyName = "keyTutorial";
        String dataDef = "NullTutorial";
        String keyChild = Prefs.getString(keyName, dataDef);
        Log.d("TAG", "Shared Pref read: [" + keyName + ": " + keyChild + "]");
        if (keyChild.contains(dataDef)) {
            saveKey(keyName, "PROMPTED");
            return true;
        }
        return false;
    }

    private void saveKey(String keyName, String dataValue) {
        SharedPreferences.Editor editor = Prefs.edit();
        Log.d("TAG", "Shared Prefs Write [" + keyName + ":" + dataValue + "]");
        editor.putString(keyName, dataValue);
        // commit() writes synchronously, so the marker is stored before promptTutorial() returns.
        editor.commit();
    }

    /**
     * Builds a list of only the ungranted permissions. For example, if only camera is granted, the
     * request holds storage and fine location. It returns true only when the list is empty;
     * otherwise it starts the asynchronous request and returns false.
     */
    private boolean checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Every permission is preset to GRANTED, and then the returned results overwrite
                // the ones that were requested. Because checkAndRequestPermissions() asks for at
                // most camera, storage and fine location, the other five keep their preset value.
                // Example: permissions [CAMERA, ACCESS_FINE_LOCATION] with results [GRANTED,
                // DENIED] make the fine-location test fail, and the else branch runs.
                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECEIVE_BOOT_COMPLETED, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

                // With an empty result array, such as an interrupted request, no branch runs and
                // no dialog or screen opens.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "sms & location services permission granted");
                        // Same continuation as the all-granted path in onCreate().
                        if (promptTutorial()) {
                            showDialog();
                        } else
                            init();

                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_NETWORK_STATE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_BOOT_COMPLETED)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                            showDialogOK("Some Permissions are required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // One listener serves both buttons of showDialogOK(),
                                            // so which tells them apart. OK requests again and the
                                            // answer comes back to this method; Cancel closes the
                                            // splash.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked) shouldShowRequestPermissionRationale will return false
                        else {
                            explain("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                        }
                    }
                }
            }
        }

    }

    /**
     * Both buttons share okListener, and the listener's which argument distinguishes them.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Back from the settings page that explain() opened, the grants are checked again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, and the grants are read again instead. If some are still
        // missing, checkAndRequestPermissions() launches the system request again and the flow
        // continues in onRequestPermissionsResult().
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && checkAndRequestPermissions()) {
            if (promptTutorial()) {
                showDialog();
            } else
                init();
        }
    }

    private void explain(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Opens this app's details page in system settings. The request code lets
                        // onActivityResult() recognise the return.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getApplicationContext().getPackageName())), REQUEST_ID_MULTIPLE_PERMISSIONS);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Declining to open settings ends the activity, so no screen is opened.
                        finish();
                    }
                });
        dialog.show();
    }
}
