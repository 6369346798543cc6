/*
 * Lets the user store a single executive name in TracerDatabase and change it once per visit. On
 * open, the first stored row, if there is one, is shown in a label and prefilled in the edit box,
 * and flag becomes edit; otherwise flag stays add. Save adds a row when none exists, updates when
 * one exists and flag is edit, and otherwise only reports that the name is already set. A
 * successful save rereads the list, so the row count that onClick checks stays current.
 */
package in.pridetra.app.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.pridetra.app.R;
import in.pridetra.app.dbhelper.TracerDatabase;

import java.util.ArrayList;
import java.util.List;

public class executive_setting_activity extends AppCompatActivity implements View.OnClickListener {
    TracerDatabase db;
    List<String> listexecutive;
    Toolbar toolbar;
    EditText edtexecutivename;
    Button btnsave;
    /**
     * Holds add or edit. After one update, onClick sets it back to add, so later saves in the same
     * visit are refused.
     */
    String flag = "add";
    LinearLayout linrv_exe;
    TextView txt_exe_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_executive_setting_activity);
        toolbar = (Toolbar) findViewById(R.id.customtoolbar);
        toolbar.setTitle("Executive Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edtexecutivename = (EditText) findViewById(R.id.edtexecutivename);
        btnsave = (Button) findViewById(R.id.btnsave);
        linrv_exe = (LinearLayout) findViewById(R.id.linrv_exe);
        txt_exe_name = (TextView) findViewById(R.id.txt_exe_name);
        db = new TracerDatabase(this);

        listexecutive = new ArrayList<String>();
        listexecutive = db.getExecutiveData();
if(listexecutive.size()>0){
         flag="edit";
        final  String name = listexecutive.get(0);
        txt_exe_name.setText(name);
        linrv_exe.setVisibility(View.VISIBLE);
        Log.e("TAG","executive name="+name);
edtexecutivename.setText(name);
        edtexecutivename.setSelection(name.length());
}
else{
    flag="add";
    linrv_exe.setVisibility(View.GONE);
}
        btnsave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnsave) {
            Log.e("TAG","falg=="+flag);
            // For example, on a first visit with no row, Save adds one. The list then has one row
            // while flag is still add, so a second Save only shows the toast.
            if(listexecutive.size()==0){
                addExecutiveToDB(1);
            }else if(listexecutive.size()==1){
                if(flag.equalsIgnoreCase("edit")){
                    addExecutiveToDB(2);
                    flag="add";
                }
               else{

                    Toast.makeText(executive_setting_activity.this, "Executive name already set", Toast.LENGTH_SHORT).show();
                }
            }else{

                Toast.makeText(executive_setting_activity.this, "Executive name already set", Toast.LENGTH_SHORT).show();
            }




        }
    }

    /**
     * The parameter hides the field of the same name: 1 adds a row, and any other value updates
     * the stored name. The text is trimmed, so a name of only spaces gets the error on the field.
     */
    private void addExecutiveToDB(int flag) {
        String exe_name = edtexecutivename.getText().toString().trim();

        if (exe_name != null && exe_name.length() > 0 && !exe_name.isEmpty()) {
            boolean result_exe = false;
            if(flag==1){
                result_exe = db.addExecutiveData(exe_name);
            }
            else{
                 result_exe =   db.updateExecutiveData(exe_name);
            }


            Log.e("TAG", "addexe=" + result_exe);
            // On a false result nothing is shown, and the box keeps the typed text.
            if (result_exe) {
                // Keeps onClick's row count true, so a second Save does not add a second row.
                listexecutive = db.getExecutiveData();
                Toast.makeText(executive_setting_activity.this, "Executive name saved", Toast.LENGTH_SHORT).show();
                linrv_exe.setVisibility(View.VISIBLE);
                txt_exe_name.setText(exe_name);
                edtexecutivename.setText("");
                edtexecutivename.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtexecutivename.getWindowToken(), 0);

            }
        } else {
            edtexecutivename.setError("Please Enter Name");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate behaves like the Back button.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
