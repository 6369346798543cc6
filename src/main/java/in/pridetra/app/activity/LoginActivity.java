/*
 * Login screen. onClick checks that both trimmed fields are non-empty, shows the progress bar and
 * hands the credentials to TracerRequestListener.login. The outcome arrives only by broadcast to
 * loginReceiver, which is registered from onResume to onPause. On ACTION_DONE the activity stores
 * the session, starts NavigationDrawerActivity and finishes, so Back does not return to the login
 * screen.
 */
package in.pridetra.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import in.pridetra.app.R;
import in.pridetra.app.session.UtilsSessionManager;
import in.pridetra.app.volley.TracerRequestListener;

/**
 * Sends the user name and password to the server. TracerRequestListener.login stores the reply
 * and broadcasts "ACTION_DONE", which creates the session and opens the drawer; "LOGIN_MSG" and
 * "ERRR_MSG" (a refusal or an error, already toasted) only hide the progress.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edtusername, edtpassword;
    Button btnlogin;
    ProgressBar progressbar;
    TracerRequestListener requestListener;
    UtilsSessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtusername = (EditText) findViewById(R.id.edtusername);
        edtpassword = (EditText) findViewById(R.id.edtpassword);
        btnlogin = (Button) findViewById(R.id.btnlogin);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        requestListener = new TracerRequestListener();
        sessionManager = new UtilsSessionManager(this);
        btnlogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String username = edtusername.getText().toString().trim();
        String password = edtpassword.getText().toString().trim();
        // The user name is checked first, so the password error appears only once a name is given.
        // Input made only of whitespace trims to empty and counts as missing.
        if (username.isEmpty()) {
            edtusername.setError("Please enter user name");
        } else if (password.isEmpty()) {
            edtpassword.setError("Please enter password");
        } else {
            progressbar.setVisibility(View.VISIBLE);
            requestListener.login(this, username, password, "");
        }
    }

    /**
     * The progress bar is hidden for every action in the filter; only ACTION_DONE moves on.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressbar.setVisibility(View.GONE);
            if ("ACTION_DONE".equals(intent.getAction())) {
                // The session stores the fields as they read when the reply arrives, trimmed the
                // same way as in onClick.
                sessionManager.createLoginSession(edtusername.getText().toString().trim(),
                        edtpassword.getText().toString().trim());
                startActivity(new Intent(LoginActivity.this, NavigationDrawerActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("ACTION_DONE");
        filter.addAction("LOGIN_MSG");
        filter.addAction("ERRR_MSG");
        // Each registerReceiver here must be paired with the unregisterReceiver in onPause.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(loginReceiver);
        super.onPause();
    }
}
